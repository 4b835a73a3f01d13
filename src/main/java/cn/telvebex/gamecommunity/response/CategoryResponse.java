/*
 * Response named "categoryListResponse" holding a list of Category records and an integer version.
 * Both are reachable by key through the attribute map: "categories" for the list and "version" for
 * the number.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：类别响应
 */
public class CategoryResponse extends ListResponse {

  private List<Category> mCategories;
  /**
   * Defaults to 0 when no version has been set.
   */
  private int mVersion;

  public List<Category> getCategories() {
    return mCategories;
  }

  /**
   * Although named setMasterCategories, this is the only writer of mCategories, and getCategories
   * returns that same list.
   */
  public void setMasterCategories(List<Category> categories) {
    mCategories = categories;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(CategoryResponse.class, "categoryListResponse") {
      @Override
      public Resource factory() {
        return new CategoryResponse();
      }
    };

    klass.getAttributes().put("categories", new ArrayAttribute(Category.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((CategoryResponse) resource).setMasterCategories((List<Category>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((CategoryResponse) resource).getCategories();
      }
    });

    // IntegerAttribute works on a primitive int, so the value passes through without boxing and
    // cannot be null here.
    klass.getAttributes().put("version", new IntegerAttribute() {

      @Override
      public void set(Resource resource, int value) {
        ((CategoryResponse) resource).setVersion(value);
      }

      @Override
      public int get(Resource resource) {
        return ((CategoryResponse) resource).getVersion();
      }
    });

    return klass;
  }

  public void setVersion(int version) {
    mVersion = version;
  }

  public int getVersion() {
    return mVersion;
  }
}
