/*
 * Shows a login dialog for a synchronized install, in which the user enters a platform account and
 * password. These are checked locally and then sent with the source and config ID through
 * Param.updateSynInstall. It reuses the share login layout with the remember row hidden and stores
 * no credentials. initView fills labels and values from the PromptDialog params and wires the
 * buttons, and showAsDialog must come after it because it wraps the inflated view in the Dialog
 * the handlers dismiss.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Param;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class SynInstallView {
	/** 资源上下文 **/
	private Context mContext;
	/** 弹出框 **/
	private Dialog mSynDialog;
	/**
	 * Taken from the param with order number 4; it stays null if there is none.
	 */
	private String mConfigId;
	private String mSource;
	private String mAccount;
	private View mSynView;

	public SynInstallView(Context context) {
		this.mContext = context;
	}

	/** 初始化自定义同步安装登录框内容 **/
	public void initView(final String typeId,final PromptDialog dialog) {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSynView = inflater.inflate(ResourcesUtil.getLayout("gc_dialog_login_share"), null);
		ImageView ivSynLogo = (ImageView) mSynView.findViewById(ResourcesUtil.getId("gcIvShareLogo"));
		final EditText edtAccount = (EditText) mSynView.findViewById(ResourcesUtil.getId("gcEdtAccount"));
		final EditText edtPassword = (EditText) mSynView.findViewById(ResourcesUtil.getId("gcEdtPassword"));
		Button btnSyn = (Button) mSynView.findViewById(ResourcesUtil.getId("gcBtnShare"));
		Button btnReturn = (Button) mSynView.findViewById(ResourcesUtil.getId("gcBtnReturn"));
		TextView tvAccount = (TextView) mSynView.findViewById(ResourcesUtil.getId("gcTvAccount"));
		TextView tvPassword = (TextView) mSynView.findViewById(ResourcesUtil.getId("gcTvPassword"));
		LinearLayout llRemember = (LinearLayout) mSynView.findViewById(ResourcesUtil.getId("gcLnlRemember"));
		// The remember row is hidden because this dialog never saves credentials.
		llRemember.setVisibility(View.GONE);
		
		getTypeIcon(dialog.getIconKey(),ivSynLogo);
		
		List<Param> params = dialog.getParams();
		// Same mapping as the share dialog, plus order number 4 for the config ID; other numbers
		// are ignored.
		for (Param param : params) {
			switch (param.getOrderNum()) {
			case 1:// 同步安装平台用户名
				tvAccount.setText(param.getCname());
				if(!TextUtils.isEmpty(param.getValue())){
					edtAccount.setText(param.getValue());
					edtAccount.setSelection(param.getValue().length());
				}
				break;
			case 2:// 同步安装平台密码
				tvPassword.setText(param.getCname());
				break;
			case 3:// 分享来源
				mSource = param.getValue();
				break;
			case 4:
				// 内容配置序列号
				mConfigId = param.getValue();
				break;
			case 5:// 填文字---同步安装
				btnSyn.setText(param.getCname());
				break;
			case 6:// 填文字---返回
				btnReturn.setText(param.getCname());
				break;
			default:
				break;
			}
		}
		
		if (!TextUtils.isEmpty(mAccount)) {
			edtAccount.setText(mAccount);
		}
		
		btnSyn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				final String account=edtAccount.getText().toString();
				final String password=edtPassword.getText().toString();
				// 判断同步状态是否有效，有效才执行
				ValueState newState = new ValueState(GameCommunityMain.getInstance().getAppID(), GameCommunityMain.getInstance().getCurrentUser()
				.getUserId(), account,String.valueOf(typeId));
				// Uses the same share state key as ShareLoginView, with the type ID in place of
				// the game ID; if the state is rejected, the click ends without any message.
				if(!GameCommunityMain.isAvailableValueState("key_of_values_state_share",newState)){
					return;
				}
				// 验证账号密码是否正确
				if (!GameCommunityLogin.verifyLoginInfo(mContext, account, password)) {
					// A failed verification clears that state entry and leaves the dialog open for
					// another try.
					GameCommunityMain.mValuesState.remove("key_of_values_state_share");
					return;
				}
				// The dialog closes before the request; there is no progress dialog here, and only
				// a failure clears the state entry.
				mSynDialog.dismiss();
				Param.updateSynInstall(dialog.getAction(), account, password, mSource, mConfigId, new SimpleCallback() {
					@Override
					public void onFailure(String exceptionMessage) {
						GameCommunityMain.mValuesState.remove("key_of_values_state_share");
						Util.showMessage(mContext, exceptionMessage);
					}
					@Override
					public void onSuccess(String message) {
						Util.showMessage(mContext, message);
					}
				});
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSynDialog.dismiss();
			}
		});
	}

	/** 得到登录类型的小图标 **/
	private void getTypeIcon(final String installType,ImageView iconView) {
		// Same lookup as the share dialog's icon: "LoginType" plus the icon key, the blob first,
		// otherwise the loader, and nothing when the key is not found.
		Category cgType = GameCommunityMain.sCategory.get("LoginType"+installType);
		if (cgType != null) {
			if (cgType.getBlob() != null) {
				iconView.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
			} else {
				Category.getCategoryIcon(mContext, iconView, cgType);
			}
		}
	}


	/** 同步安装登录弹出dialog显示 **/
	public void showAsDialog(Context context) {
		// A new Dialog is built on each call, holding the view built by initView.
		mSynDialog = new Dialog(context, ResourcesUtil.getStyle("loginDialog"));
		mSynDialog.setContentView(mSynView);
		mSynDialog.setCanceledOnTouchOutside(true);
		mSynDialog.show();
	}

}
