/*
 * Response type named "completeAchievementUsersResponse" whose only attribute, "users", stores and
 * returns a list of User records.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

/**
 * 描述：成就玩家响应，即为完成成就的玩家排行榜列表
 */
public class AchievementPlayerResponse extends ListResponse {
  private List<User> userList;

  /**
   * Starts as null; no empty list is created.
   */
  public List<User> getUserList() {
    return userList;
  }

  public void setUserList(List<User> userList) {
    this.userList = userList;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(AchievementPlayerResponse.class,
        "completeAchievementUsersResponse") {
      @Override
      public Resource factory() {
        return new AchievementPlayerResponse();
      }
    };

    // The setter casts the untyped list without checking its elements, and the getter returns the
    // stored list as is, or null if nothing was set.
    klass.getAttributes().put("users", new ArrayAttribute(User.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((AchievementPlayerResponse) resource).setUserList((List<User>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((AchievementPlayerResponse) resource).getUserList();
      }
    });

    return klass;
  }
}
