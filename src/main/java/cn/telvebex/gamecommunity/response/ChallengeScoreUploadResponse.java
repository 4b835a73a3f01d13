/*
 * Response named "uploadChallengeScoreResponse" carrying one Challenge under the nested key
 * "challenge", read and written through the accessors below.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 描述：上传挑战成绩响应
 */
public class ChallengeScoreUploadResponse extends Response {

  /**
   * Null until set; the setter stores the reference it receives.
   */
  private Challenge mChallenge;

  public Challenge getChallenge() {
    return mChallenge;
  }

  public void setChallenge(Challenge challenge) {
    mChallenge = challenge;
  }

  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(ChallengeScoreUploadResponse.class,
        "uploadChallengeScoreResponse") {
      @Override
      public Resource factory() {
        return new ChallengeScoreUploadResponse();
      }
    };

    // The key is the singular "challenge", while ChallengeResponse and ChallengeUserResponse use
    // "challenger" for the same nested type.
    klass.getAttributes().put("challenge", new NestedAttribute(Challenge.class) {
      @Override
      public void set(Resource resource, Resource value) {
        ((ChallengeScoreUploadResponse) resource).setChallenge((Challenge) value);
      }

      @Override
      public Resource get(Resource resource) {
        return ((ChallengeScoreUploadResponse) resource).getChallenge();
      }
    });

    return klass;
  }
}
