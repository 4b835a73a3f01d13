/*
 * Wraps a list of Achievement records for a response named "achievementListResponse". The factory
 * and the "achievements" attribute let the list be set and read by key, not only through the typed
 * accessors.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：成就总榜响应
 */
public class AchievementListResponse extends ListResponse {
  private List<Achievement> achievementList;

  /**
   * Returns null until the list is set.
   */
  public List<Achievement> getAchievementList() {
    return achievementList;
  }

  public void setAchievementList(List<Achievement> achievementList) {
    this.achievementList = achievementList;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(AchievementListResponse.class, "achievementListResponse") {
      @Override
      public Resource factory() {
        return new AchievementListResponse();
      }
    };

    // Setting by key stores the given list itself, not a copy, since setAchievementList is a plain
    // assignment.
    klass.getAttributes().put("achievements", new ArrayAttribute(Achievement.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((AchievementListResponse) resource).setAchievementList((List<Achievement>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((AchievementListResponse) resource).getAchievementList();
      }
    });

    return klass;
  }
}
