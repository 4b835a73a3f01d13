/*
 * Response named "challengeHistoryResponse" holding a list of Challenge records, filled and read
 * through one array attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：挑战历史响应
 */
public class ChallengeHistoryResponse extends ListResponse {

  /**
   * Null until set; the setter keeps the given list itself.
   */
  private List<Challenge> challenges;

  public List<Challenge> getChallenges() {
    return challenges;
  }

  public void setChallenges(List<Challenge> challenges) {
    this.challenges = challenges;
  }

  /**
   * Builds a fresh ResourceClass on every call.
   */
  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ChallengeHistoryResponse.class,
        "challengeHistoryResponse") {
      @Override
      public Resource factory() {
        return new ChallengeHistoryResponse();
      }
    };

    // The key is "challengers", not "challenges"; ChallengeListResponse uses the same key, while
    // the field and accessors here are named challenges.
    klass.getAttributes().put("challengers", new ArrayAttribute(Challenge.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((ChallengeHistoryResponse) resource).setChallenges((List<Challenge>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((ChallengeHistoryResponse) resource).getChallenges();
      }
    });

    return klass;
  }
}
