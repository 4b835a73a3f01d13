/*
 * Shows a form for sending a game share to chosen users, with the game's detail link in the title
 * when one is known. initData picks the game id, name and link from the launching intent. initView
 * then fills in a missing link from the local game cache or, failing that, from the network, and
 * wires the recipient field and the buttons. The recipient field opens a user-search screen, and
 * onViewResult stores the ids and names it returns. The send button validates the form and posts
 * through Game.share.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/**
 * 创建转发
 */
public class ShareCreateView extends BaseView {

	public ShareCreateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private EditText mEdtShareTo;
	private EditText mEdtContent;
	private TextView mTvShareTitle;

	private String mGameId;
	private String mGameName;
	private String mGameUrl;
	
	/**
	 * Comma-free use is not assumed here: this value is passed unchanged to the search screen and
	 * to Game.share, while mNamesShareTo is only displayed.
	 */
	private String mIdsShareTo;	// 转发对象,即账号ID
	private String mNamesShareTo;	// 转发对象显示名称
	
	public void initData(Intent data) {
		// The inherited current game id is the fallback for both a missing intent and an empty
		// extra. With no intent, the name and link stay null.
		mGameId = mCurrentGameId;
		if(data != null){
			mGameId = data.getStringExtra("gameId");
			mGameId = TextUtils.isEmpty(mGameId) ? mCurrentGameId : mGameId;
			mGameName = data.getStringExtra("gameName");
			mGameName = TextUtils.isEmpty(mGameName) ? GameCommunityMain.getInstance().getAppName() : mGameName;
			mGameUrl = data.getStringExtra("gameUrl");
		}
	}

	public void refresh() {
		// 不作处理
	}

	public void fetchData() {
		// 不作处理
	}
	
	public void initView() {
		mEdtShareTo = (EditText) findViewById(ResourcesUtil.getId("gcEdtShareTo"));
		mEdtContent = (EditText) findViewById(ResourcesUtil.getId("gcEdtShareContent"));
		mTvShareTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvShareTitle"));
		
		// The link is resolved in this order: the intent extra, then the cached Game's detail URL,
		// then a network fetch. On the fetch path the title is first drawn without a link, and
		// refreshGameInfo redraws it when the reply arrives.
		if(TextUtils.isEmpty(mGameUrl)){
			Game cacheGame = DBHelper.getHelper(mActivity).getGameById(mGameId);
			if(cacheGame == null || TextUtils.isEmpty(cacheGame.getGameDetailsUrl())){
				refreshGameInfo();
			}else{
				mGameUrl = cacheGame.getGameDetailsUrl();
			}
		}
		refreshShareTitle();
		
		// On ACTION_UP the field launches the user-search screen instead of taking typed input.
		// The current selection and a count of 5 are passed along. Returning false leaves the
		// touch unconsumed, so the EditText still handles it normally.
		mEdtShareTo.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					Intent intent = new Intent(mActivity, CommunityChildActivity.class);
		    		intent.putExtra("viewKey", "SEARCH_USER");
		    		intent.putExtra("userFuncType", 1);
		    		intent.putExtra("userIds", mIdsShareTo);
		    		intent.putExtra("searchUserCount", 5);
		    		mActivity.startActivityForResult(intent, 11);
				}
				return false;
			}
		});
		
		final Button btnShare = (Button) findViewById(ResourcesUtil.getId("gcBtnShare"));
		btnShare.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The recipient is checked before the content, so with both empty only the
				// recipient message appears.
				if(TextUtils.isEmpty(mIdsShareTo)){
					Util.showMessage(mActivity, ResourcesUtil.getString("gc_share_to_is_not_null"));
				}else if(TextUtils.isEmpty(mEdtContent.getText().toString())){
					Util.showMessage(mActivity, ResourcesUtil.getString("gc_share_content_is_not_null"));
				}else{
					// The button stays disabled until a callback re-enables it. This blocks repeat
					// taps while a share is in flight.
					btnShare.setEnabled(false);
					Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_share_sending"));
					Game.share(mGameId, mIdsShareTo, mEdtContent.getText().toString(), new SimpleCallback(){
						public void onFailure(String exceptionMessage) {
							Util.closeProgressDialog();
							btnShare.setEnabled(true);
							Util.showMessage(mActivity, exceptionMessage);
						}
						public void onSuccess(String message) {
							Util.closeProgressDialog();
							btnShare.setEnabled(true);
							// Only success clears the recipients and text, readying the form for
							// another share. Failure keeps them so the user can retry.
							mEdtShareTo.setText("");
							mIdsShareTo = null;
							mNamesShareTo = null;
							mEdtContent.setText("");
							Util.showMessage(mActivity, message);
						}
					});
				}
			}
		});
		
		Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));
		btnCancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}
	
	/**
	 * The localized prefix and the category names are joined and then used as a format pattern.
	 * The game name fills the first placeholder, and in the second branch the link fills the next.
	 * This assumes those category entries exist in sCategory.
	 */
	private void refreshShareTitle(){
		Category cgShareGame = GameCommunityMain.sCategory.get("AlertInfoType1");
		Category cgShareGameDetail = GameCommunityMain.sCategory.get("AlertInfoType2");
		if(TextUtils.isEmpty(mGameUrl)){
			String shareTitle = mActivity.getString(ResourcesUtil.getString("gc_share_content")) + cgShareGame.getName();
			mTvShareTitle.setText(String.format(shareTitle, mGameName));
		}else{
			String shareTitle = mActivity.getString(ResourcesUtil.getString("gc_share_content")) + cgShareGame.getName() + cgShareGameDetail.getName();
			mTvShareTitle.setText(String.format(shareTitle, mGameName, mGameUrl));
		}
	}
	
	/**
	 * On failure the message is shown and the hosting activity closes. On success the link is set,
	 * or set to null when no game came back. The title is redrawn and the game is cached, so the
	 * next open can skip the fetch.
	 */
	private void refreshGameInfo(){
		Game.getGameInfo(mGameId, new Game.LoadCallback(){
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mActivity, exceptionMessage);
				mActivity.finish();
			}
			public void onSuccess(Game game) {
				mGameUrl = game != null ? game.getGameDetailsUrl() : null;
				refreshShareTitle();
				if(game != null){
					DBHelper.getHelper(mActivity).saveGame(game);
				}
			}
		});
	}
	
	public void onViewResult(int resultCode, Intent data) {
		super.onViewResult(resultCode, data);
		// Only result code 11 with data is handled; anything else leaves the current recipients
		// untouched. The cursor is then placed after the names.
		if(resultCode == 11 && data != null){
			mIdsShareTo = data.getStringExtra("userIds");
			mNamesShareTo = data.getStringExtra("userNames");
			mEdtShareTo.setText(mNamesShareTo);
			mEdtShareTo.setSelection(mNamesShareTo.length());
		}
	}
	
}
