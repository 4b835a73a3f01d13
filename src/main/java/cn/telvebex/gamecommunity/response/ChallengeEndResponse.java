/*
 * Response type named "endChallengeResponse", with a factory and no attributes of its own, so
 * nothing beyond what Response defines is mapped.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 描述：完成全民挑战响应类
 */
public class ChallengeEndResponse extends Response {

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ChallengeEndResponse.class, "endChallengeResponse") {
      @Override
      public Resource factory() {
        return new ChallengeEndResponse();
      }
    };
    return klass;
  }

}
