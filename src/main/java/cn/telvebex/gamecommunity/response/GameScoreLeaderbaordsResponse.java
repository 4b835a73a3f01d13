/*
 * Holds a paged list of UserGame records. The one-argument getUserGames overload stores the list
 * and acts as the setter, while the no-argument form reads it. getResourceClass registers
 * "gameScoreLeaderbaordsResponse" with a factory and a "userGames" array attribute on mUserGames.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.UserGame;

import java.util.List;

/**
 * Description:游戏积分排行列表
 */
public class GameScoreLeaderbaordsResponse extends ListResponse{

    private List<UserGame> mUserGames;

    public List<UserGame> getUserGames() {
        return mUserGames;
    }

    public void getUserGames(List<UserGame> userGames) {
        this.mUserGames = userGames;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameScoreLeaderbaordsResponse.class, "gameScoreLeaderbaordsResponse") {
			@Override
			public Resource factory() {
				return new GameScoreLeaderbaordsResponse();
			}
		};
		// set and get skip both public methods and touch mUserGames directly, and set keeps the
		// given list reference after an unchecked cast.
		klass.getAttributes().put("userGames", new ArrayAttribute(UserGame.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameScoreLeaderbaordsResponse) obj).mUserGames = (List<UserGame>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameScoreLeaderbaordsResponse) obj).mUserGames;
			}
		});
		return klass;
	}
}
