/*
 * Holds a paged list of Game records under the resource name "friendGameSharingResponse".
 * getResourceClass gives the resource layer a factory for empty instances and one array attribute,
 * keyed "games", that reads and writes mGameList without the public accessors.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * Description:好友下赛给我的游戏返回列表
 */
public class GameOfFriendSharedResponse extends ListResponse{
    private List<Game> mGameList;

    public List<Game> getGameList() {
        return mGameList;
    }

    public void setGameList(List<Game> gameList) {
        this.mGameList = gameList;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameOfFriendSharedResponse.class, "friendGameSharingResponse") {
			@Override
			public Resource factory() {
				return new GameOfFriendSharedResponse();
			}
		};
		// GameOfMyResponse uses the same key, "games", for UserGame elements; here the element
		// class is Game, and set stores the incoming list after an unchecked cast.
		klass.getAttributes().put("games", new ArrayAttribute(Game.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameOfFriendSharedResponse) obj).mGameList = (List<Game>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameOfFriendSharedResponse) obj).mGameList;
			}
		});
		
		return klass;
	}
}
