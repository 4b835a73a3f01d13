/*
 * Holds a paged list of Game records named "gameStoreResponse" for the resource layer.
 * getResourceClass supplies a factory for empty instances and binds the "gameList" array attribute
 * to mGameList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * Description:游戏商店返回列表
 */
public class GameStoreResponse extends ListResponse{

    private List<Game> mGameList;

    public List<Game> getGameList() {
        return mGameList;
    }

    public void setGameList(List<Game> gameList) {
        this.mGameList = gameList;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameStoreResponse.class, "gameStoreResponse") {
			@Override
			public Resource factory() {
				return new GameStoreResponse();
			}
		};
		// The key matches the field name without its prefix. set stores the list after an
		// unchecked cast, and get returns null until something has been stored.
		klass.getAttributes().put("gameList", new ArrayAttribute(Game.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameStoreResponse) obj).mGameList = (List<Game>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameStoreResponse) obj).mGameList;
			}
		});
		return klass;
	}
}
