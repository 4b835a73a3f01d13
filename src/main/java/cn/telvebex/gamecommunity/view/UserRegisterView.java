/*
 * Registration screen with two buttons. Confirm sends an SMS holding the app key to a fixed number
 * through SmsUtils, and back closes the activity. The confirm button is disabled while a send is
 * pending and re-enabled in each of the three callback outcomes: success, failure and timeout.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class UserRegisterView extends BaseView {

  private Button mBtnConfirm;
  private Button mBtnBack;

  public UserRegisterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initView() {
    mBtnConfirm = (Button) findViewById(ResourcesUtil.getId("gcBtnOK"));
    mBtnConfirm.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a usable SIM card no SMS is attempted; only a message is shown.
        if (!Util.isSimcardAvailable(mActivity)) {
          Util.showMessage(mActivity, ResourcesUtil.getString("gc_error_no_sim_card"));
        } else {
          Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
          // Disabling the button blocks a second send while the first is still pending.
          mBtnConfirm.setEnabled(false);
          String key = GameCommunityMain.getInstance().getAppKey();
          // 发送注册短信，超时时间15秒
          SmsUtils.sendMessage(mActivity, "1065000000", key + "|smsAutoLogin", new SmsSendCallback(mActivity) {
            @Override
            public void onSendSuccess(String phone, String text) {
              Util.closeProgressDialog();
              mBtnConfirm.setEnabled(true);
              Util.showMessage(mActivity, ResourcesUtil.getString("gc_register_user_ok"));
              // Registration succeeds once the SMS is sent, and the screen closes right away.
              mActivity.finish();
            }

            @Override
            public void onSendFailure(String phone, String text) {
              Util.closeProgressDialog();
              mBtnConfirm.setEnabled(true);
              Util.showMessage(mActivity, ResourcesUtil.getString("gc_register_user_failure"));
            }

            @Override
            public void onTimeout() {
              Util.closeProgressDialog();

              mBtnConfirm.setEnabled(true);
              // Only the timeout path also resets the button background before showing its
              // message.
              mBtnConfirm.setBackgroundDrawable(ResourcesUtil.getDrawable("gc_bg_button_mid"));
              Util.showMessage(mActivity, ResourcesUtil.getString("gc_register_user_time_out"));
            }
          }, 15000);
        }
      }
    });
    mBtnBack = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
    mBtnBack.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mActivity.finish();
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
