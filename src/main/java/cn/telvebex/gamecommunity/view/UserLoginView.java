/*
 * Login screen. It pre-fills the account, password and remember-password box from the last
 * logged-in user kept in the login controller's preferences, opens registration in a child
 * activity, and sends credentials through the login controller. Input is checked first with
 * verifyLoginInfo, and then isAvailableValueState decides whether a request is actually sent. The
 * controller's in-login-activity flag is set in initView and cleared on login failure, on login
 * success and in release.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 用户登录View
 */
public class UserLoginView extends BaseView {

  private EditText account;
  private EditText password;
  private CheckBox remenberPassword;

  public UserLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initView() {
    // Marks the controller as inside the login screen; each exit path below clears the flag again.
    GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(true);

    // 获取控件
    account = (EditText) this.findViewById(ResourcesUtil.getId("gcEdtAccount"));
    password = (EditText) this.findViewById(ResourcesUtil.getId("gcEdtPassword"));
    remenberPassword = (CheckBox) findViewById(ResourcesUtil.getId("gcCkdRememberPwd"));
    Button login = (Button) this.findViewById(ResourcesUtil.getId("gcBtnLogin"));
    // 登录
    login.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        String name = account.getText().toString();
        String pwd = password.getText().toString();
        // Only input that passes verifyLoginInfo reaches login().
        if (GameCommunityLogin.verifyLoginInfo(mContext, name, pwd)) {
          login();
        }
      }
    });
    // 注册
    Button register = (Button) this.findViewById(ResourcesUtil.getId("gcBtnRegister"));
    register.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, CommunityChildActivity.class);
        intent.putExtra("viewKey", "USER_REGISTER");
        mContext.startActivity(intent);
      }
    });

    // 获取上次登录用户
    User current = getLastLoggedUser();
    if (null != current) {
      account.setText(current.getAccount());
      // Moves the cursor to the end of the pre-filled account.
      account.setSelection(account.getText().length());
      password.setText(current.getPassword());
      remenberPassword.setChecked(current.isRememberPassword());
    }
  }

  private void login() {
    // Bundles app id, app key, account and password into a ValueState. If isAvailableValueState
    // rejects it under this key, nothing is sent and no dialog appears.
    ValueState newState =
        new ValueState(GameCommunityMain.getInstance().getAppID(), GameCommunityMain.getInstance()
            .getAppKey(), account.getText().toString(), password.getText().toString());

    if (GameCommunityMain.isAvailableValueState("key_of _values_state_login", newState)) {
      // 执行登录
      Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_logining"));
      GameCommunityMain
          .getInstance()
          .getLoginControllor()
          .loginByWlan(account.getText().toString(), password.getText().toString(), null,
              remenberPassword.isChecked(), new IHttpRsp() {
                @Override
                public void onFailure(String errorMessage) {
                  Util.closeProgressDialog();
                  Util.showMessage(mContext, errorMessage);

                  // On failure the controller leaves login mode and its current user is cleared.
                  GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
                  GameCommunityMain.getInstance().getLoginControllor().setCurrentUser(null);
                }

                @Override
                public void onSuccess(Object response) {
                  Util.closeProgressDialog();

                  // BaseActivity.exit() runs before navigation. Depending on isRedirectToMain,
                  // either the main community activity starts or this activity finishes. The
                  // greeting is shown only when the response is a User.
                  BaseActivity.exit();
                  GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
                  // 如果强制重定向用户到主页面
                  if (GameCommunityMain.getInstance().getLoginControllor().isRedirectToMain()) {
                    mActivity.startActivity(new Intent(mContext, CommunityActivity.class));
                  } else {
                    mActivity.finish();
                  }

                  if (response instanceof User) {
                    String msg =
                        String.format(
                            GameCommunityMain.getRString(ResourcesUtil
                                .getString("gc_login_success")), ((User) response).getName());
                    Util.showMessage(mContext, msg);
                  }
                }
              });
    }
  }

  private User getLastLoggedUser() {
    // The stored entry is a hex string; it is decoded to bytes, decrypted with DESUtils and parsed
    // by Util.userFromString. A missing entry passes null to userFromString. The reader is
    // completed in finally even if decoding throws.
    SyncedStore.Reader reader = GameCommunityMain.getInstance().getLoginControllor().getPrefs().read();
    String userText;
    try {
      // 读取上次登录用户
      String encryptedUser = reader.getString("last_logged_in_user", null);
      userText = (null == encryptedUser) ? null : DESUtils.decryptToString
          (DESUtils.hexStringToBytes(encryptedUser));
    } finally {
      reader.complete();
    }

    return Util.userFromString(userText);
  }

  @Override
  public void refresh() {}

  @Override
  public void fetchData() {}

  @Override
  public void release() {
    super.release();

    GameCommunityMain.getInstance().getLoginControllor().setInLoginActivity(false);
  }
}
