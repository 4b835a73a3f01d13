/*
 * Carries a list of Game records on top of the paging fields of ListResponse. getResourceClass
 * describes the type to the resource layer. Its factory makes an empty instance, and the
 * "contentsNestings" array attribute reads and writes gameList directly, without going through the
 * public accessors.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class ContentNestedResponse extends ListResponse{
    
    private List<Game> gameList;

	public List<Game> getGameList() {
		return gameList;
	}

	public void setGameList(List<Game> gameList) {
		this.gameList = gameList;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(ContentNestedResponse.class,"contentsNestingListResponse") {
			
			@Override
			public Resource factory() {
				return new ContentNestedResponse();
			}
		};
		// set keeps the given list itself after an unchecked cast, so each element must already be
		// a Game.
		klass.getAttributes().put("contentsNestings", new ArrayAttribute(Game.class) {
			
			@Override
			public void set(Resource obj, List<?> vals) {
				((ContentNestedResponse) obj).gameList = (List<Game>) vals;
			}
			
			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((ContentNestedResponse) obj).gameList;
			}
		});
		
		return klass;
	}

}
