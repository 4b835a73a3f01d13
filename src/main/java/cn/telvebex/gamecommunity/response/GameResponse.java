/*
 * Carries one Game rather than a list, so it extends Response and has no paging fields.
 * getResourceClass names it "gameInfoResponse" and maps the nested "gameInfo" attribute onto
 * mGame, with a cast in each direction.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

public class GameResponse extends Response{

    private Game mGame;

    public Game getGame() {
        return mGame;
    }

    public void setGame(Game game) {
        this.mGame = game;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(GameResponse.class, "gameInfoResponse") {
			@Override
			public Resource factory() {
				return new GameResponse();
			}
		};
		// set casts the value to Game, so passing any other Resource type throws
		// ClassCastException, while null is stored as is.
		klass.getAttributes().put("gameInfo", new NestedAttribute(Game.class) {
			@Override
			public void set(Resource obj, Resource val) {
				((GameResponse) obj).mGame = (Game) val;
			}

			@Override
			public Resource get(Resource obj) {
				return ((GameResponse) obj).mGame;
			}
		});
		return klass;
	}
}
