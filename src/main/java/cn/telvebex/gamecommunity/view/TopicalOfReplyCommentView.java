/*
 * Shows one reply to a topic and lets the user answer it. initData must run before initView,
 * because initView fills the header from the fields it reads out of the Intent: the replied user,
 * the reply date and the content. Sending puts the input's hint in front of the typed text and
 * posts it through ReplyTopical with the topic and reply ids. On success the activity finishes
 * with result code 14.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.Date;

/**
 * 对话题回复进行回复
 * 
 */
public class TopicalOfReplyCommentView extends BaseView {
	/**
	 * 被回复用户头像
	 */
	private ImageView mIvIcon;
	/**
	 * 被回复用户名称
	 */
	private TextView mTvName;
	/**
	 * 被回复内容
	 */
	private TextView mTvContent;
	/**
	 * 被回复时间
	 */
	private TextView mTvDate;
	private EditText mEtReply;
	private String mNewContent;

	private String mUserName;
	private String mUserId;
	private Date mReplyDate;
	private String mReplyContent;
	private String mTopicalId;
	private String mReplyId;

	public TopicalOfReplyCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Intent data) {
		if (data != null) {
			mTopicalId = data.getStringExtra("topicalId");
			mReplyId = data.getStringExtra("replyTopicalId");

			mUserName = data.getStringExtra("userName");
			mUserId = data.getStringExtra("userId");

			// The reply date comes in as a Serializable extra and is formatted with
			// Const.DATE_SHORT in initView.
			mReplyDate = (Date) data.getSerializableExtra("reply_date");
			mReplyContent = data.getStringExtra("content");
		}
	}

	@Override
	public void initView() {
		mIvIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
		mTvName = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
		mTvDate = (TextView) findViewById(ResourcesUtil.getId("gcTvReplyTime"));
		mTvContent = (TextView) findViewById(ResourcesUtil.getId("gcTvReplyContent"));
		mEtReply = (EditText) findViewById(ResourcesUtil.getId("gcEdtContent"));
		final Button reply = (Button) findViewById(ResourcesUtil.getId("gcBtnReply"));
		final Button cancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));

		// The default user image is set as the background, and a cached avatar from the local
		// database is drawn over it only when one is stored for this user id.
		mIvIcon.setBackgroundResource(Const.IMG_USER);

		if (!TextUtils.isEmpty(mUserId)) {
			User cacheUser = DBHelper.getHelper(mActivity).getUserById(mUserId);
			if (cacheUser != null && cacheUser.getProfileBlob() != null) {// 有缓存就直接取图片
				mIvIcon.setImageBitmap(Util.getBitmapFromBytes(cacheUser.getProfileBlob()));// 设置头像
			}
		}
		mTvName.setText(mUserName);
		mTvDate.setText(Const.DATE_SHORT.format(mReplyDate));
		mTvContent.setText(mReplyContent);
		// Example: with the name X, the hint becomes the formatted gc_reply_who text for X
		// followed by a colon.
		mEtReply.setHint(String.format(mActivity.getString(ResourcesUtil.getString("gc_reply_who")), mUserName) + ":");

		// 回复评论
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mNewContent = mEtReply.getText().toString();
				// 发送的内容以提示文字开头
				String newReplyContent = mEtReply.getHint() + mNewContent;
				// Empty or whitespace-only input is rejected before anything is sent.
				if (TextUtils.isEmpty(mNewContent) || TextUtils.isEmpty(mNewContent.trim())) {
					Util.showMessage(mActivity, ResourcesUtil.getString("gc_reply_need_content"));
					return;
				}
				// The button stays disabled while the request runs and is enabled again in both
				// callbacks, so one reply cannot be posted twice.
				reply.setEnabled(false);
				Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
				ReplyTopical.replyTopical(mTopicalId, mReplyId, newReplyContent, new ReplyTopical.ReplyTopicalCallback() {

					@Override
					public void onFailure(String exceptionMessage) {
						Util.showMessage(mActivity, exceptionMessage);
						Util.closeProgressDialog();
						reply.setEnabled(true);
					}

					@Override
					public void onSuccess(String message) {
						Util.closeProgressDialog();
						reply.setEnabled(true);
						Util.showMessage(mActivity, message);

						Intent intent = new Intent(mActivity, CommunityChildActivity.class);
						intent.putExtra("viewKey", "TOPIC_REPLY_LIST");
						// Returns result code 14 with viewKey TOPIC_REPLY_LIST to the calling
						// activity, then closes the screen.
						mActivity.setResult(14, intent);
						mActivity.finish();
					}
				});
			}
		});

		// 取消回复评论
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling clears the input and closes the screen without setting a result.
				mEtReply.setText("");
				mActivity.finish();
			}
		});

	}

	@Override
	public void refresh() {

	}

	@Override
	public void fetchData() {

	}
}
