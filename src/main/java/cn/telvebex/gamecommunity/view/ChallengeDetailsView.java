/*
 * Builds and runs a pop-up panel for one challenge picked from a list: getInstance inflates it,
 * initView fills it, and showAsDialog wraps it in an AlertDialog. initView uses the challenge type
 * and whether the current user sent the challenge to decide which buttons show, what they say and
 * whether the second button cancels or ends. It then builds the description from localized format
 * strings and wires four click handlers. The handlers close mDialog, so showAsDialog must run
 * after initView and before any click. A successful cancel or end removes the entry at position
 * from the caller's list and refreshes the caller's adapter.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ChallengeArenaAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 挑战详情 view
 * 
 */
public class ChallengeDetailsView extends LinearLayout {

	/**
	 * Set from initView's argument and used for strings, the category database, toasts and
	 * starting activities.
	 */
	private Context mContext;
	private TextView mTvContent;
	private Button mBtnChallenge;
	private Button mBtnCancel;
	private Button mBtnSituation;
	private Button mBtnBack;
	/**
	 * Created by showAsDialog; the challenge, cancel and situation handlers call dismiss on it
	 * directly, so it must exist before those buttons are clicked.
	 */
	private AlertDialog mDialog;

	public ChallengeDetailsView(Context context) {
		super(context);
	}

	public ChallengeDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The inflated root is cast to this class, so the layout's root element has to be a
	 * ChallengeDetailsView; it is inflated with no parent.
	 */
	public static ChallengeDetailsView getInstance(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (ChallengeDetailsView) inflater.inflate(ResourcesUtil.getLayout("gc_view_challenge_details"), null);
	}

	/**
	 * position must be a valid index into challenges; the same list and adapter are changed later
	 * when a cancel or end succeeds.
	 */
	public void initView(Context context, final int position, final List<Challenge> challenges, final ChallengeArenaAdapter adapter) {
		mContext = context;
		// With an empty list the method returns before looking up child views, so no button gets a
		// handler.
		if (challenges.size() == 0)
			return;
		final Challenge challenge = challenges.get(position);
		mTvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvContent"));
		mBtnChallenge = (Button) findViewById(ResourcesUtil.getId("gcBtnChallenge"));
		mBtnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));
		mBtnSituation = (Button) findViewById(ResourcesUtil.getId("gcBtnSituation"));
		mBtnBack = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));

		// getUserId is called on the result directly, so a current user must be set before this
		// view is built.
		User currentUser = GameCommunityMain.getInstance().getCurrentUser();
		String userId = currentUser.getUserId();
		// Chooses whether the second button calls cancelChallenge (5, kept for the sender) or
		// endChallenge (6, for anyone else).
		int cmdType = 5;// 5-取消 6-忽略/结束
		int chImage = 0;
		int challengeType = challenge.getChallengeType();
		// Chooses the main button's label; for example, a type 1 challenge opened by someone other
		// than its sender gets 2 (accept) and cmdType 6.
		int cmdChallengeType = 1;// 1-继续 2-接受 3-参与
		switch (challengeType) {
		// 1v1 挑战
		case 0:
			chImage = ResourcesUtil.getString("gc_challenge_pk_1v1");
			mBtnSituation.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.VISIBLE);
			if (!userId.equals(challenge.getSenderId())) {
				cmdChallengeType = 2;
				cmdType = 6;
			}
			break;
		// 1vN 挑战
		case 1:
			chImage = ResourcesUtil.getString("gc_challenge_pk_1vN");
			mBtnSituation.setVisibility(View.VISIBLE);
			mBtnCancel.setVisibility(View.VISIBLE);
			if (!userId.equals(challenge.getSenderId())) {
				cmdChallengeType = 2;
				cmdType = 6;
			}
			break;
		// 发起用户关于分区榜的的挑战
		case 2:
			chImage = ResourcesUtil.getString("gc_challenge_pk_my_arena");
			mBtnSituation.setVisibility(View.VISIBLE);
			if (!userId.equals(challenge.getSenderId())) {
				cmdChallengeType = 3;
				cmdType = 6;
				mBtnCancel.setVisibility(View.GONE);
			} else {
				mBtnCancel.setVisibility(View.VISIBLE);
			}
			break;
		// 发起用户关于全区榜的挑战
		case 3:
		// Types 3 and 4 share this branch; the cancel button is hidden first, but the sender check
		// shows it again for the sender.
		case 4:
			chImage = ResourcesUtil.getString("gc_challenge_pk_my_arena");
			mBtnSituation.setVisibility(View.VISIBLE);
			mBtnCancel.setVisibility(View.GONE);
			if (!userId.equals(challenge.getSenderId())) {
				cmdChallengeType = 3;
				cmdType = 6;
				mBtnCancel.setVisibility(View.GONE);
			} else {
				mBtnCancel.setVisibility(View.VISIBLE);
			}
			break;
		// 系统全区榜 不需要取消
		case 5:
			// cmdType stays 5 here, but the cancel button is hidden, and the label is always join.
			chImage = ResourcesUtil.getString("gc_challenge_pk_sys_arena");
			mBtnSituation.setVisibility(View.VISIBLE);
			mBtnCancel.setVisibility(View.GONE);
			cmdChallengeType = 3;
			break;
		// Unknown types keep the defaults: continue label and cancel action.
		default:
			break;
		}

		// Lines are appended in a fixed order, and that order is the order they appear in the text
		// view.
		StringBuilder sbContent = new StringBuilder();
		// 挑战类型
		sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_type")), mContext.getString(chImage)));
		// 交叉挑战分类
		if (!TextUtils.isEmpty(challenge.getChallengeCrossId()) && !"0".equals(challenge.getChallengeCrossId())) {
			// Looks the cross id up in the local database with "-2" as the second key, and falls
			// back to showing the raw id when no category or no name is found.
			Category dbCategory = DBHelper.getHelper(mContext).getCategory(challenge.getChallengeCrossId(), "-2");
			String gameName;
			if (dbCategory == null || dbCategory.getName() == null) {
				gameName = challenge.getChallengeCrossId();
			} else {
				gameName = dbCategory.getName();
			}
			sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_cross")), gameName));
		}
		// 人数限定的时候 显示人数
		if (challenge.getPeopleNum() > 0 && challenge.getChallengeType() != 0 && challenge.getChallengeFlag() == 9) {
			// Only reached for capped challenges that are not 1v1 and have flag 9; it shows the
			// cap and then how many have joined.
			sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_people")), challenge.getPeopleNum()));
			sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_people_join")), challenge.getParticipantNum()));
		}
		// X次限定
		if (challenge.getTryCount() > 0 && !userId.equals(challenge.getSenderId()))
			sbContent.append(Util.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_limit_times")), challenge.getUploadNum() + "", challenge.getTryCount() + ""));
		// 挑战赢得的荣誉点
		if (challenge.getHonorPointsUse() > 0)
			sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_reward")), challenge.getHonorPointsUse()));
		// 结束时间
		if (!TextUtils.isEmpty(challenge.getAvailTime()))
			sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_state_end")), challenge.getAvailTime()));
		// 挑战者和发起人在全区榜或分区榜挑战的时候显示最高分
		if (challenge.getCurBestScore() > 0) {
			// Arena types (2 and above) and the sender see the score as the highest score; for
			// example, a non-sender on a type 1 challenge sees it as the other player's score.
			if (challenge.getChallengeType() >= 2 || userId.equals(challenge.getSenderId()))
				sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_highest_score")), challenge.getCurBestScore()));
			else
				sbContent.append(String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_desc_his_score")), challenge.getCurBestScore()));
		}
		mTvContent.setText(sbContent.toString());

		// Flag 9 hides the main and cancel buttons, whatever the switch above chose.
		if (challenge.getChallengeFlag() == 9) {
			mBtnChallenge.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.GONE);
		}
		// A sender with no uploads has no results to show, so the situation button is hidden.
		if (userId.equals(challenge.getSenderId()) && challenge.getUploadNum() == 0)
			mBtnSituation.setVisibility(View.GONE);
		if (cmdChallengeType == 1)
			mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_continue")));
		else if (cmdChallengeType == 2)
			mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_accept")));
		else
			mBtnChallenge.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_join")));

		mBtnChallenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Without an id the game is not told about any challenge and the activity stack
				// stays open.
				if (TextUtils.isEmpty(challenge.getChallengeId()))
					Util.showMessage(mContext, ResourcesUtil.getString("gc_challenge_no_avail_challenge"));
				else {
					// The id and cross id are stored on the shared singleton before the delegate's
					// challenge() runs, so the game can read them there; BaseActivity.exit() then
					// closes the community screens.
					GameCommunityMain.getInstance().setCurrentChallengeId(challenge.getChallengeId());
					GameCommunityMain.getInstance().setCurrentChallengeCrossId(challenge.getChallengeCrossId());
					if (GameCommunityMain.getInstance().getChallengeDelegate() != null)
						GameCommunityMain.getInstance().getChallengeDelegate().challenge();
					BaseActivity.exit();
				}
			}
		});

		// For cmdType 6 the label depends on uploads: 0 uploads gives ignore, otherwise end; both
		// go to endChallenge.
		final String confirmMsg;
		if (cmdType == 5) {
			mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_cancel")));
			confirmMsg = mContext.getString(ResourcesUtil.getString("gc_challenge_confirm_cancel"));
		} else {
			if (challenge.getUploadNum() == 0) {
				mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_ignore")));
				confirmMsg = mContext.getString(ResourcesUtil.getString("gc_challenge_confirm_ignore"));
			} else {
				mBtnCancel.setText(mContext.getString(ResourcesUtil.getString("gc_challenge_end")));
				confirmMsg = mContext.getString(ResourcesUtil.getString("gc_challenge_confirm_end"));
			}
		}
		// Copied into a final local so the anonymous listener below can capture it.
		final int cmdType2 = cmdType;
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The real request is sent only from the confirmation dialog's positive click; the
				// null third argument is passed as is.
				Util.showConfirmDialog(mContext, confirmMsg, new OnClickListener() {
					@Override
					public void onClick(View v) {
						String challengeId = challenge.getChallengeId();
						if (cmdType2 == 5) {
							Challenge.cancelChallenge(challengeId, new Challenge.CancelChallengeCallback() {
								@Override
								public void onSuccess(String message) {
									Util.showMessage(mContext, message);
									// Removes by the index captured when initView ran, then
									// refreshes the caller's adapter so the list drops the entry.
									challenges.remove(position);
									adapter.notifyDataSetChanged();
								}

								@Override
								public void onFailure(String exceptionMessage) {
									Util.showMessage(mContext, exceptionMessage);
								}
							});
						} else {
							Challenge.endChallenge(challengeId, new Challenge.EndChallengeCallback() {
								@Override
								public void onFailure(String exceptionMessage) {
									Util.showMessage(mContext, exceptionMessage);
								}

								@Override
								public void onSuccess(String message) {
									Util.showMessage(mContext, message);
									challenges.remove(position);
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
				}, null);
			}
		});
		mBtnSituation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// For 1v1 (type 0) nothing opens; challengeType and challengeId are the extras
				// ChallengeSituationView.initData reads.
				if (challenge.getChallengeType() != 0) {
					Intent intencent = new Intent(mContext, CommunityChildActivity.class);
					intencent.putExtra("viewKey", "CHALLENGE_SITUATION");
					intencent.putExtra("challengeType", challenge.getChallengeType());
					intencent.putExtra("challengeId", challenge.getChallengeId());
					mContext.startActivity(intencent);
				}
			}
		});
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other handlers, back checks that the dialog exists and is showing
				// before closing it.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}
		});
	}

	public void showAsDialog(Context context) {
		// Each call builds a new cancelable dialog with this view as its content and replaces the
		// earlier reference.
		mDialog = new AlertDialog.Builder(context).setTitle(ResourcesUtil.getString("gc_challenge_arena_processing")).setView(this).setCancelable(true).create();
		mDialog.show();
	}

}
