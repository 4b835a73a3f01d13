/*
 * Response named "challengerResponse" that wraps one Challenge, stored and read by key through a
 * nested attribute named "challenger".
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 描述：查询、开始挑战赛响应类
 */
public class ChallengeResponse extends Response {

  /**
   * Null until the attribute or the setter fills it.
   */
  private Challenge challenge;

  public Challenge getChallenge() {
    return challenge;
  }

  public void setChallenge(Challenge challenge) {
    this.challenge = challenge;
  }

  public static ResourceClass getResourceClass() {
    // The factory returns an empty instance for the attribute setters to fill.
    ResourceClass klass = new ResourceClass(ChallengeResponse.class, "challengerResponse") {
      @Override
      public Resource factory() {
        return new ChallengeResponse();
      }
    };

    // The incoming Resource is cast to Challenge, so a nested object of another resource type
    // throws ClassCastException here.
    klass.getAttributes().put("challenger", new NestedAttribute(Challenge.class) {
      @Override
      public void set(Resource resource, Resource value) {
        ((ChallengeResponse) resource).setChallenge((Challenge) value);
      }

      @Override
      public Resource get(Resource resource) {
        return ((ChallengeResponse) resource).getChallenge();
      }
    });

    return klass;
  }
}
