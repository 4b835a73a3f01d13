/*
 * Response type named "applyListResponse" holding a list of User records under the key
 * "applyList".
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

/**
 * 描述：申请列表
 */
public class ApplyListResponse extends ListResponse {
  /**
   * Null until set; the setter keeps the caller's list reference and makes no copy.
   */
  private List<User> userList;

  public List<User> getUserList() {
    return userList;
  }

  public void setUserList(List<User> userList) {
    this.userList = userList;
  }

  public static ResourceClass getResourceClass() {
    // A new ResourceClass and attribute map are built on each call.
    ResourceClass klass = new ResourceClass(ApplyListResponse.class, "applyListResponse") {
      @Override
      public Resource factory() {
        return new ApplyListResponse();
      }
    };

    // The key "applyList" differs from the field name userList, so code that addresses this
    // attribute by key must use "applyList".
    klass.getAttributes().put("applyList", new ArrayAttribute(User.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((ApplyListResponse) resource).setUserList((List<User>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((ApplyListResponse) resource).getUserList();
      }
    });

    return klass;
  }
}
