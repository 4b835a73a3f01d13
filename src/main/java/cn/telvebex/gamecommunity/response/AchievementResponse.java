/*
 * Response wrapping a single Achievement, named "achievementResponse"; its nested attribute
 * "achievement" lets the inner object be stored and read by key.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 描述：成就响应
 */
public class AchievementResponse extends Response {
  private Achievement achievement;

  public Achievement getAchievement() {
    return achievement;
  }

  public void setAchievement(Achievement achievement) {
    this.achievement = achievement;
  }

  public static ResourceClass getResourceClass() {
    // The factory supplies a blank instance for the attributes to fill.
    ResourceClass klass = new ResourceClass(AchievementResponse.class, "achievementResponse") {
      @Override
      public Resource factory() {
        return new AchievementResponse();
      }
    };

    // The incoming Resource is cast to Achievement, so any other Resource subtype throws
    // ClassCastException at this cast.
    klass.getAttributes().put("achievement", new NestedAttribute(Achievement.class) {
      @Override
      public void set(Resource resource, Resource value) {
        ((AchievementResponse) resource).setAchievement((Achievement) value);
      }

      @Override
      public Resource get(Resource resource) {
        return ((AchievementResponse) resource).getAchievement();
      }
    });

    return klass;
  }
}
