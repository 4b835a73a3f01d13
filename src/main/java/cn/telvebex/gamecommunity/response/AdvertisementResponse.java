/*
 * Response named "advertisementResponse" that holds a list of Advertisement records, exposed by
 * key through a single array attribute named "advertisements".
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Advertisement;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：广告位响应
 */
public class AdvertisementResponse extends Response {

  /**
   * Package-private, unlike the private fields in the other response types, so code in this
   * package can read or replace it without going through the accessors.
   */
  List<Advertisement> advertisements;

  public List<Advertisement> getAdvertisements() {
    return advertisements;
  }

  public void setAdvertisements(List<Advertisement> advertisements) {
    this.advertisements = advertisements;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(AdvertisementResponse.class, "advertisementResponse") {
      @Override
      public Resource factory() {
        return new AdvertisementResponse();
      }
    };

    // The setter receives List<?> and casts it unchecked; element types are not verified until an
    // item is used as an Advertisement.
    klass.getAttributes().put("advertisements",
        new ArrayAttribute(Advertisement.class) {
          @Override
          public void set(Resource resource, List<?> values) {
            ((AdvertisementResponse) resource).setAdvertisements((List<Advertisement>) values);
          }

          @Override
          public List<? extends Resource> get(Resource resource) {
            return ((AdvertisementResponse) resource).getAdvertisements();
          }
        });

    return klass;
  }
}
