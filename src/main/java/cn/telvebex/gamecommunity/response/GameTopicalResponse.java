/*
 * Carries a single Topical, so it extends Response and has no paging fields. getResourceClass
 * registers it under the name "topicalList", with a factory for empty instances and a nested
 * "topical" attribute bound to the topical field.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.Topical;

/**
 * 单个专题的返回类
 */
public class GameTopicalResponse extends Response{

    private Topical topical;

	public Topical getTopical() {
		return topical;
	}

	public void setTopical(Topical topical) {
		this.topical = topical;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(GameTopicalResponse.class, "topicalList") {
			@Override
			public Resource factory() {
				return new GameTopicalResponse();
			}
		};
		// set casts to Topical, so any other Resource subtype throws ClassCastException; null is
		// stored as is.
		klass.getAttributes().put("topical", new NestedAttribute(Topical.class) {
			@Override
			public void set(Resource resource, Resource value) {
				((GameTopicalResponse) resource).topical = (Topical) value;
			}

			@Override
			public Resource get(Resource resource) {
				return ((GameTopicalResponse) resource).topical;
			}
		});
		
		return klass;
	}
}
