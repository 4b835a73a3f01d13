/*
 * Shows one user's achievements in a ListView. initData reads the user and game ids from the
 * launching Intent, and initView binds an adapter to a list and starts the first load. Each load
 * clears that list and then appends what the callback delivers. A single flag allows only one
 * request at a time, so refresh calls made while a request is pending do nothing.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.AchievementListAdapter;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class AchievementOfUserView extends BaseView {

	private String mUserId;
	private String mGameId;
	
	private ListView mLvFriendAchievements;
	
	private AchievementListAdapter mAchievementListAdapter;
	
	private List<Achievement> mAchievements = new ArrayList<Achievement>();
	
	private boolean mIsFetchingData = false;
	
	public AchievementOfUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initData(Intent data) {
		// If either extra is absent its field stays null, and that null is passed unchanged to the
		// request.
		if (data != null) {
			mUserId = data.getStringExtra("userId");
			mGameId = data.getStringExtra("gameId");
		}
	}
	
	@Override
	public void initView() {
		mAchievementListAdapter = new AchievementListAdapter(mContext);
		// The adapter holds this same list object, so a later clear or addAll on mAchievements
		// shows after a notify call without another setItems call.
		mAchievementListAdapter.setItems(mAchievements);
		mLvFriendAchievements = (ListView) findViewById(ResourcesUtil.getId("gcLvAchievements"));
		mLvFriendAchievements.setAdapter(mAchievementListAdapter);
		// initView must run before refresh, because fetchData uses the adapter created just above.
		refresh();
	}
	
	private void getFriendAchievements() {
		mIsFetchingData = true;
		Achievement.getUserAchievements(mGameId, mUserId, new Achievement.ListCallback() {
			@Override
			public void onSuccess(List<Achievement> result) {
				mIsFetchingData = false;
				// Results are appended, so the clear in fetchData is what stops rows from a
				// previous load from being repeated.
				mAchievements.addAll(result);
				mAchievementListAdapter.setShowHeader(true);
				mAchievementListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mContext, exceptionMessage);
				mAchievementListAdapter.setShowHeader(true);
				mAchievementListAdapter.notifyDataChanged(true);
				// The flag is reset on failure as well, so a later refresh can retry.
				mIsFetchingData = false;
			}
		});
	}
	
	@Override
	public void refresh() {
		fetchData();
	}
	
	@Override
	public void fetchData() {
		if (!mIsFetchingData) {
			mAchievements.clear();
			// The header is hidden while a request is pending and shown again once it ends,
			// whether it succeeds or fails.
			mAchievementListAdapter.setShowHeader(false);
			mAchievementListAdapter.notifyDataSetChanged();
			getFriendAchievements();
		}
	}
	
	@Override
	public void release() {
		super.release();
		
		mAchievements.clear();
		mAchievementListAdapter.release();
	}

}
