/*
 * Response named "clientMenuListResponse" holding a list of ClientMenu records, exposed by key as
 * "clientMenuList" through one array attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.ClientMenu;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：菜单响应
 */
public class ClientMenuListResponse extends ListResponse {

  /**
   * Null until set; setClientMenus stores the given list reference without copying.
   */
  private List<ClientMenu> mClientMenus;

  public List<ClientMenu> getClientMenus() {
    return mClientMenus;
  }

  public void setClientMenus(List<ClientMenu> clientMenus) {
    mClientMenus = clientMenus;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ClientMenuListResponse.class,
        "clientMenuListResponse") {
      @Override
      public Resource factory() {
        return new ClientMenuListResponse();
      }
    };

    // The untyped list is cast to List<ClientMenu> without checking its elements, so a wrong item
    // type shows up only when an element is read.
    klass.getAttributes().put("clientMenuList", new ArrayAttribute(ClientMenu.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((ClientMenuListResponse) resource).setClientMenus((List<ClientMenu>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((ClientMenuListResponse) resource).getClientMenus();
      }
    });

    return klass;
  }
}
