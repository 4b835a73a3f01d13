/*
 * Holds a paged list of UserGame records rather than plain Game records. getResourceClass
 * registers the type as "userGameListResponse", with a factory for blank instances and a "games"
 * array attribute bound to mGameList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.UserGame;

import java.util.List;

/**
 * Description:个人下载游戏及游戏排行列表返回
 */
public class GameOfMyResponse extends ListResponse{
    private List<UserGame> mGameList;

    public List<UserGame> getGameList() {
        return mGameList;
    }

    public void setGameList(List<UserGame> gameList) {
        this.mGameList = gameList;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameOfMyResponse.class, "userGameListResponse") {
			@Override
			public Resource factory() {
				return new GameOfMyResponse();
			}
		};
		// The element class given here is UserGame, so a list passed to set must hold UserGame
		// objects; set keeps that list itself and get returns the same reference.
		klass.getAttributes().put("games", new ArrayAttribute(UserGame.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameOfMyResponse) obj).mGameList = (List<UserGame>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameOfMyResponse) obj).mGameList;
			}
		});
		
		return klass;
	}
}
