/*
 * Response named "challengeUserListResponse" holding a list of GameUser records under the key
 * "challengeUsers".
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.GameUser;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 描述：挑战情况列表响应
 */
public class ChallengeSituationResponse extends ListResponse {

  /**
   * The accessors are named for challenge users while the field is mGameUsers; getChallengeUsers
   * and setChallengeUsers both work on this one field.
   */
  private List<GameUser> mGameUsers;

  public List<GameUser> getChallengeUsers() {
    return mGameUsers;
  }

  public void setChallengeUsers(List<GameUser> gameUsers) {
    mGameUsers = gameUsers;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ChallengeSituationResponse.class,
        "challengeUserListResponse") {
      @Override
      public Resource factory() {
        return new ChallengeSituationResponse();
      }
    };

    // The list passed in is cast without checking its elements, so items that are not GameUser are
    // caught only when read as GameUser.
    klass.getAttributes().put("challengeUsers", new ArrayAttribute(GameUser.class) {
      @Override
      public void set(Resource resource, List<?> values) {
        ((ChallengeSituationResponse) resource).setChallengeUsers((List<GameUser>) values);
      }

      @Override
      public List<? extends Resource> get(Resource resource) {
        return ((ChallengeSituationResponse) resource).getChallengeUsers();
      }
    });

    return klass;
  }
}
