/*
 * Builds and runs a login dialog that collects a platform account and password and then shares a
 * game through Game.shareGame. initView inflates the layout, fills labels, button texts and the
 * source from the PromptDialog params, prefills remembered credentials and wires the buttons.
 * showAsDialog must be called after it, because it wraps the inflated view in the Dialog that the
 * click handlers dismiss. Remembered credentials are DES-encrypted in the shared SyncedStore: one
 * key pair is used for "share_sina" and another pair for every other type. A progress dialog stays
 * up while the share request runs.
 */
package cn.telvebex.gamecommunity.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Param;
import cn.telvebex.gamecommunity.resource.PromptDialog;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class ShareLoginView {
	/** 资源上下文 **/
	private Context mContext;
	/** 弹出框 **/
	private Dialog mDialog;
	/**
	 * Set by initView and placed in the Dialog by showAsDialog, so initView has to run first.
	 */
	private View dialogView;
	/**
	 * Share source from the param with order number 3; it stays null if no such param is given and
	 * is passed unchanged to the share call.
	 */
	private String mSource;
	private ProgressDialog mProgressDialog ;
	
	private SyncedStore mPrefs;
	/**
	 * Plaintext credentials, written as a side effect of isAvailableAccount when both stored
	 * values decrypt; they are read only right after it returns true.
	 */
	private String mSavedAccount;
	private String mSavedPassword;
	
	protected ShareLoginView(Context context) {
		this.mContext = context;
	}
	
	/** 初始化自定义分享登录框内容 **/
	public void initView(final String gameId,final String type,final PromptDialog dialog) {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(ResourcesUtil.getLayout("gc_dialog_login_share"), null);
		ImageView ivShareLogo = (ImageView) dialogView.findViewById(ResourcesUtil.getId("gcIvShareLogo"));
		final EditText edtAccount = (EditText) dialogView.findViewById(ResourcesUtil.getId("gcEdtAccount"));
		final EditText edtPassword = (EditText) dialogView.findViewById(ResourcesUtil.getId("gcEdtPassword"));
		final CheckBox ckbRememberPwd = (CheckBox) dialogView.findViewById(ResourcesUtil.getId("gcCkdRememberPwd"));
		final Button btnShare = (Button) dialogView.findViewById(ResourcesUtil.getId("gcBtnShare"));
		Button btnReturn = (Button) dialogView.findViewById(ResourcesUtil.getId("gcBtnReturn"));
		TextView tvAccount = (TextView) dialogView.findViewById(ResourcesUtil.getId("gcTvAccount"));
		TextView tvPassword = (TextView) dialogView.findViewById(ResourcesUtil.getId("gcTvPassword"));
		
		getTypeIcon(dialog.getIconKey(),ivShareLogo);		
		List<Param> params = dialog.getParams();
		// Order numbers map to fields: 1 sets the account label and prefills the account, 2 sets
		// the password label, 3 sets the source, and 5 and 6 set the button texts; any other
		// number, such as 4, is ignored.
		for (Param param : params) {
			switch (param.getOrderNum()) {
			case 1:// 分享平台用户名
				tvAccount.setText(param.getCname());
				if(!TextUtils.isEmpty(param.getValue())){
					edtAccount.setText(param.getValue());
					edtAccount.setSelection(param.getValue().length());	
				}
				break;
			case 2:// 分享平台密码
				tvPassword.setText(param.getCname());
				break;
			case 3:// 分享来源
				mSource = param.getValue();
				break;
			case 5:// 填文字---分享
				btnShare.setText(param.getCname());
				break;
			case 6:// 填文字---返回
				btnReturn.setText(param.getCname());
				break;
			default:
				break;
			}
		}
		
		// 填充已保存的数据
		if(isAvailableAccount(type)){
			// This runs after the param loop, so remembered credentials replace any account
			// prefilled from param 1, and the ticked box means a later success saves them again.
			edtAccount.setText(mSavedAccount);
			edtAccount.setSelection(mSavedAccount.length());
			edtPassword.setText(mSavedPassword);
			edtPassword.setSelection(mSavedPassword.length());
			ckbRememberPwd.setChecked(true);
		}
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				final String account=edtAccount.getText().toString();
				final String password=edtPassword.getText().toString();
				
				// The state combines the app ID, the current user ID, the typed account and the
				// game ID; if isAvailableValueState rejects it under the share key, the click does
				// nothing.
				ValueState newState = new ValueState(GameCommunityMain.getInstance().getAppID(), GameCommunityMain.getInstance().getCurrentUser()
				.getUserId(), account,gameId);
				// 判断分享状态是否有效，有效才执行
				if(GameCommunityMain.isAvailableValueState("key_of_values_state_share",newState)){
					//  验证账号密码是否正确
					if(GameCommunityLogin.verifyLoginInfo(mContext, account, password)){
						// The login dialog closes before the request is sent, so after a failure
						// the user has to open it again.
						mDialog.dismiss();
						showProgressDialog(ResourcesUtil.getString("gc_share_sending"));
						// 分享接口
						Game.shareGame(dialog.getAction(), account, password,mSource, gameId,new SimpleCallback() {
							@Override
							public void onFailure(String exceptionMessage) {
								// A failed share clears the share state entry, as a failed
								// verification does below; on success the entry is left in place.
								GameCommunityMain.mValuesState.remove("key_of_values_state_share");
								closeProgressDialog();
								Util.showMessage(mContext, exceptionMessage);
							}

							@Override
							public void onSuccess(String message) {
								closeProgressDialog();
								// The remember choice is applied only after a successful share: a
								// checked box saves the pair for this type, and an unchecked box
								// deletes any saved pair.
								if (ckbRememberPwd.isChecked()) {
									saveAccount(type,account, password);
								} else {
									clearAccount(type);
								}
								Util.showMessage(mContext, message);
							}
						});
					} else {
						GameCommunityMain.mValuesState.remove("key_of_values_state_share");
					}
				}
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/** 得到分享类型的小图标 **/
	private void getTypeIcon(final String shareType,ImageView iconView) {
		// The key is "LoginType" plus the icon key, e.g. "1" looks up "LoginType1"; an unknown key
		// leaves the image as inflated. A cached blob is decoded directly, otherwise
		// Category.getCategoryIcon loads the icon.
		Category cgType = GameCommunityMain.sCategory.get("LoginType"+shareType);
		if(cgType != null){
			if(cgType.getBlob() != null){
				iconView.setImageBitmap(Util.getBitmapFromBytes(cgType.getBlob()));
			}else{
				Category.getCategoryIcon(mContext, iconView, cgType);
			}
		}
	}

	/** 保存分享平台的用户名和密码 **/
	private void saveAccount(final String type,String account, String password) {
		SyncedStore.Editor editor = getPrefs().edit();
		try {
			// Both values are encrypted before any put, so if encoding or encryption throws,
			// nothing is stored and the commit in finally writes an empty edit.
			String encryptedAccount = DESUtils.encryptToString(account.getBytes("UTF-8"));
			String encryptedPassword = DESUtils.encryptToString(password.getBytes("UTF-8"));
			// Any type other than "share_sina", including null, uses the renren keys.
			if ("share_sina".equals(type)) {
				editor.putString("last_sina_account", encryptedAccount);
				editor.putString("last_sina_password", encryptedPassword);
			} else {
				editor.putString("last_renren_account", encryptedAccount);
				editor.putString("last_renren_password", encryptedPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			editor.commit();
		}
	}

	/** 删除分享平台的用户名和密码 **/
	private void clearAccount(final String type) {
		SyncedStore.Editor editor = getPrefs().edit();
		try {
			if ("share_sina".equals(type)) {
				editor.remove("last_sina_account");
				editor.remove("last_sina_password");
			} else {
				editor.remove("last_renren_account");
				editor.remove("last_renren_password");
			}
		} finally {
			editor.commit();
		}
	}

	/** 判断是否有可用的分享平台用户名 **/
	public boolean isAvailableAccount(final String type) {
		// Returns true only when both values exist for the type and both decrypt; a missing value
		// or any exception gives false, and the reader is completed on every path.
		SyncedStore.Reader reader = getPrefs().read();
		try {
			String encrypteAccount;
			String encryptePassword;
			if ("share_sina".equals(type)) {
				encrypteAccount = reader.getString("last_sina_account", null);
				encryptePassword = reader.getString("last_sina_password", null);
			} else {
				encrypteAccount = reader.getString("last_renren_account", null);
				encryptePassword = reader.getString("last_renren_password", null);
			}
			if (encrypteAccount != null && encryptePassword != null) {
				// The stored strings are turned back into bytes with hexStringToBytes before
				// decryption.
				mSavedAccount = DESUtils.decryptToString(DESUtils.hexStringToBytes(encrypteAccount));
				mSavedPassword = DESUtils.decryptToString(DESUtils.hexStringToBytes(encryptePassword));
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			reader.complete();
		}
		return true;
	}
	
	public SyncedStore getPrefs() {
		// Fetched once from the login controller and cached, so saves, clears and reads all go
		// through one store.
		if (mPrefs == null) {
			mPrefs = GameCommunityMain.getInstance().getLoginControllor().getPrefs();
		}
		return mPrefs;
	}
	
	/** 分享登录进度条 **/
	private void showProgressDialog(int resId) {
		// A new dialog is made only when none is showing, so a repeat call while one is up keeps
		// the first message; it is cancelable, so the user can hide it while the request runs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getString(resId));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulling the field lets the next showProgressDialog create a fresh dialog.
			mProgressDialog = null;
		}
	}
	
	/** 分享登录弹出dialog显示 **/
	public void showAsDialog(Context context){
		// A new Dialog is built on each call around the view from initView, and the share and
		// return handlers dismiss whichever Dialog was built last.
		mDialog = new Dialog(context, ResourcesUtil.getStyle("loginDialog"));
		mDialog.setContentView(dialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

}
