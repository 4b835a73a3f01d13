/*
 * Response named "challengerListResponse" whose one array attribute, "challengers", stores and
 * returns a list of Challenge records.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：查看一个或多个好友/联系人的指定游戏挑战记录响应类
 */
public class ChallengeListResponse extends ListResponse {

  /**
   * Package-private, so classes in this package can touch the list directly, bypassing the setter.
   */
  List<Challenge> challenges;

  public List<Challenge> getChallenges() {
    return challenges;
  }

  public void setChallenges(List<Challenge> challenges) {
    this.challenges = challenges;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ChallengeListResponse.class,
        "challengerListResponse") {
      @Override
      public Resource factory() {
        return new ChallengeListResponse();
      }
    };

    // The incoming List<?> is cast unchecked; a list with non-Challenge items is accepted here and
    // fails only when an item is read as a Challenge.
    klass.getAttributes().put("challengers", new ArrayAttribute(Challenge.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((ChallengeListResponse) resource).setChallenges((List<Challenge>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((ChallengeListResponse) resource).getChallenges();
      }
    });

    return klass;
  }
}
