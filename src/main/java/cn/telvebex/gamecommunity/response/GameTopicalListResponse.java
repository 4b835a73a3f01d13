/*
 * Holds a paged list of Topical records. getResourceClass returns a new ResourceClass named
 * "gameTopicalListResponse". Its factory builds empty instances for filling, and its "topicalList"
 * array attribute reads and writes the topicalList field directly.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.Topical;

import java.util.List;

/**
 * 专题列表返回类
 */
public class GameTopicalListResponse extends ListResponse{
    
    private List<Topical> topicalList;

	public List<Topical> getTopicalList() {
		return topicalList;
	}

	public void setTopicalList(List<Topical> topicalList) {
		this.topicalList = topicalList;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(GameTopicalListResponse.class, "gameTopicalListResponse") {
			@Override
			public Resource factory() {
				return new GameTopicalListResponse();
			}
		};
		// Topical is the element type given to the attribute. set casts the incoming list without
		// checking its elements, so a wrong element type fails only when an element is read as a
		// Topical.
		klass.getAttributes().put("topicalList", new ArrayAttribute(Topical.class) {
			@Override
			public void set(Resource resource, List<?> values) {
				((GameTopicalListResponse) resource).topicalList = (List<Topical>) values;
			}

			@Override
			public List<? extends Resource> get(Resource resource) {
				return ((GameTopicalListResponse) resource).topicalList;
			}
		});
		
		return klass;
	}

}
