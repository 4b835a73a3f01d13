/*
 * Wraps a list of GameLevel records in a paged list response. Each call to getResourceClass builds
 * a new ResourceClass named "gameLevelsListResponse". Its factory yields an empty instance to
 * fill, and its "gameLevels" array attribute maps straight onto mGameLevels.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.GameLevel;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * Description:游戏等级返回列表
 */
public class GameLevelResponse extends ListResponse{

    private List<GameLevel> mGameLevels;

    public List<GameLevel> getGameLevels() {
        return mGameLevels;
    }

    public void setGameLevels(List<GameLevel> gameLevels) {
        this.mGameLevels = gameLevels;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameLevelResponse.class, "gameLevelsListResponse") {
			@Override
			public Resource factory() {
				return new GameLevelResponse();
			}
		};
		// The list is stored by reference after an unchecked cast, and get returns null until set
		// has run.
		klass.getAttributes().put("gameLevels", new ArrayAttribute(GameLevel.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameLevelResponse) obj).mGameLevels = (List<GameLevel>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameLevelResponse) obj).mGameLevels;
			}
		});
		return klass;
	}
}
