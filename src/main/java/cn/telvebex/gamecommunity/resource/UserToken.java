/*
 * Requests a login token from the server and describes the token resource that comes back.
 * getLoginToken packs the optional imsi and random string into request arguments and sends a POST
 * through an anonymous NetRequest. It then hands the token from the UserTokenResponse to the
 * caller's TokenCallback. Any failure, including a response of the wrong type, reaches the same
 * callback's onFailure. getResourceClass describes the type as "userToken", with a factory and
 * key-based accessors for its two string fields.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.UserTokenResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * 描述：玩家令牌
 */
public class UserToken extends Resource {

  private String mIMSI;
  private String mToken;

  /**
   * 获取登录令牌
   * 
   * @param imsi imsi号
   * @param randomString 随机码
   * @param cb 回调
   */
  public static void getLoginToken(final String imsi, final String randomString,
      final TokenCallback cb) {

    // Null or empty arguments are left out rather than sent as blank fields, so passing "" for the
    // random string sends only imsi.
    RequestArgs args = new RequestArgs();
    if (!TextUtils.isEmpty(imsi))
      args.put("imsi", imsi);
    if (!TextUtils.isEmpty(randomString))
      args.put("randNum", randomString);

    NetRequest req = new NetRequest(args) {
      @Override
      public String method() {
        return "POST";
      }

      @Override
      public String path() {
        return getRelatedPath("get_token");
      }

      @Override
      public void onSuccess(Object responseBody) {
        if (cb != null) {
          try {
            // The try covers the cast, getUserToken and the caller's own onSuccess, so an
            // exception thrown inside the callback is also turned into an onFailure call with the
            // unexpected-format message.
            UserTokenResponse response = (UserTokenResponse) responseBody;
            cb.onSuccess(response.getUserToken());
          } catch (Exception e) {
            onFailure(GameCommunityMain
                .getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
          }
        }
      }

      @Override
      public void onFailure(String exceptionMessage) {
        // The base handling runs first, then the callback; the base handling runs even when cb is
        // null.
        super.onFailure(exceptionMessage);
        if (cb != null) {
          cb.onFailure(exceptionMessage);
        }
      }
    };
    // Nothing is sent until launch is called, and the request object is not kept after this method
    // returns.
    req.launch();
  }

  public abstract static class TokenCallback extends BaseCallback {
    public abstract void onSuccess(UserToken token);
  }

  /**
   * Attribute keys "imsi" and "token" map to the setters and getters below, so anything read or
   * written by key through this ResourceClass ends up in mIMSI and mToken.
   */
  public static ResourceClass getResourceClass() {
    ResourceClass klass = new ResourceClass(UserToken.class, "userToken") {
      @Override
      public Resource factory() {
        return new UserToken();
      }
    };

    klass.getAttributes().put("imsi", new StringAttribute() {
      @Override
      public void set(Resource resource, String value) {
        ((UserToken) resource).setIMSI(value);
      }

      @Override
      public String get(Resource resource) {
        return ((UserToken) resource).getIMSI();
      }
    });

    klass.getAttributes().put("token", new StringAttribute() {
      @Override
      public void set(Resource resource, String value) {
        ((UserToken) resource).setToken(value);
      }

      @Override
      public String get(Resource resource) {
        return ((UserToken) resource).getToken();
      }
    });
    return klass;
  }

  public void setIMSI(String IMSI) {
    mIMSI = IMSI;
  }

  public String getIMSI() {
    return mIMSI;
  }

  public void setToken(String token) {
    mToken = token;
  }

  public String getToken() {
    return mToken;
  }
}
