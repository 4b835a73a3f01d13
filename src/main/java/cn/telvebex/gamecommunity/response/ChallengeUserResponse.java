/*
 * Response named "userChallengerResponse" wrapping one Challenge under the nested key
 * "challenger". It uses the same key and type as ChallengeResponse but a distinct name.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 描述：查看指定挑战赛的挑战情况响应类
 */
public class ChallengeUserResponse extends Response {

  /**
   * Null until set.
   */
  private Challenge challenge;

  public Challenge getChallenge() {
    return challenge;
  }

  public void setChallenge(Challenge challenge) {
    this.challenge = challenge;
  }

  public static ResourceClass getResourceClass() {
    // The factory returns an empty instance for the attributes to fill.
    ResourceClass klass = new ResourceClass(ChallengeUserResponse.class, "userChallengerResponse") {
      @Override
      public Resource factory() {
        return new ChallengeUserResponse();
      }
    };

    // Casts the nested Resource to Challenge; any other resource type throws ClassCastException.
    klass.getAttributes().put("challenger", new NestedAttribute(Challenge.class) {
      @Override
      public void set(Resource resource, Resource value) {
        ((ChallengeUserResponse) resource).setChallenge((Challenge) value);
      }

      @Override
      public Resource get(Resource resource) {
        return ((ChallengeUserResponse) resource).getChallenge();
      }
    });

    return klass;
  }
}
