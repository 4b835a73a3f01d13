/*
 * Password change form with old, new and confirm fields and a save button. On click, the inputs
 * are checked locally in a fixed order. The first failing check shows its message and stops. Only
 * when every check passes is the change sent through CurrentUser.modifyPwd, with a progress dialog
 * shown until a callback arrives.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 设置密码
 */
public class UserPwdSettingView extends BaseView {

  /** 旧密码 */
  private EditText mEdtOld;
  /** 新密码 */
  private EditText mEdtNew;
  /** 确认密码 */
  private EditText mEdtAffirm;
  /** 确认修改按钮 */
  private Button mBtnSave;

  private User mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();

  public UserPwdSettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initView() {
    mEdtOld = (EditText) findViewById(ResourcesUtil.getId("gcEdtOld"));
    mEdtNew = (EditText) findViewById(ResourcesUtil.getId("gcEdtNew"));
    mEdtAffirm = (EditText) findViewById(ResourcesUtil.getId("gcEdtAffirm"));
    mBtnSave = (Button) findViewById(ResourcesUtil.getId("gcBtnSavePwd"));

    // Read once when initView runs; the click handler compares against this value and does not see
    // later changes to the user's password.
    final String currentPassword = mCurrentUser.getPassword();
    mBtnSave.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String oldPsw = mEdtOld.getText().toString();
        final String newPsw = mEdtNew.getText().toString();
        String affirmPsw = mEdtAffirm.getText().toString();

        if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(affirmPsw)) {// 密码为空时
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_profile_password_null"));
        } else if (newPsw.equals(currentPassword)) {// 新密码与原密码相同提示更改无效
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_profile_new_password_error"));
        } else if (newPsw.indexOf(' ') > -1 || newPsw.indexOf('\r') > -1 || newPsw.indexOf('\n') > -1) {// 不能有空格或换行
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_login_need_avail_password"));
        } else if (newPsw.length() < 6 || newPsw.length() > 8) {// 密码长度须为6到8位
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_profile_new_password_length"));
        } else if (!newPsw.equals(affirmPsw)) {// 与确认密码不同
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_profile_different_password"));
        } else {// 做提交服务器处理
          Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));

          // The typed old password is passed along as entered; it is not compared locally with
          // currentPassword.
          CurrentUser.modifyPwd(oldPsw, newPsw, new CurrentUser.UpdateInfoCallback() {
            @Override
            public void onSuccess(String message) {
              Util.closeProgressDialog();

              // On success the fields are not cleared and the view stays open.
              Util.showMessage(mActivity, ResourcesUtil.getString("gc_profile_update_pwd_ok"));
            }

            @Override
            public void onFailure(String exceptionMessage) {
              Util.closeProgressDialog();

              Util.showMessage(mActivity, exceptionMessage);
            }
          });

        }
      }
    });
  }

  @Override
  public void fetchData() {

  }

  @Override
  public void refresh() {

  }
}
