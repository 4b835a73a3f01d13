/*
 * Holds a paged list of LeaderboardCategory records. getResourceClass names the type
 * "gameLeaderboardListResponse" and returns a ResourceClass whose factory makes empty instances.
 * Its "leaderboardList" array attribute reads and writes mLeaderboardCategories and skips the
 * public accessors.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * Description:积分排行榜
 */
public class LeaderboardCategoryResponse extends ListResponse {
    /**
     * Stays null until the setter or the attribute's set stores a list.
     */
    private List<LeaderboardCategory> mLeaderboardCategories;//排行榜列表
    
    public List<LeaderboardCategory> getLeaderboardCategories() {
        return mLeaderboardCategories;
    }

	public void setLeaderboardCategories(List<LeaderboardCategory> leaderboardCategories) {
		this.mLeaderboardCategories = leaderboardCategories;
	}
	
	public static ResourceClass getResourceClass(){
	    ResourceClass klass =  new ResourceClass(LeaderboardCategoryResponse.class,"gameLeaderboardListResponse") {
			@Override
			public cn.telvebex.gamecommunity.resource.Resource factory() {
				return new LeaderboardCategoryResponse();
			}
		};
		// set stores the list by reference after an unchecked cast, so later changes to that list
		// show through getLeaderboardCategories.
		klass.getAttributes().put("leaderboardList", new ArrayAttribute(LeaderboardCategory.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((LeaderboardCategoryResponse) obj).mLeaderboardCategories = (List<LeaderboardCategory>) vals;
			}

			@Override
			public List<? extends Resource> get(
					Resource obj) {
				return ((LeaderboardCategoryResponse) obj).mLeaderboardCategories;
			}
		});
		return klass;
	}

}
