/*
 * Lists the users who earned one achievement, with the achievement's title, score, description and
 * icon above them. The header data comes from the local database by the achievement id in the
 * Intent. The user list is loaded from page 1 and grows one page at a time. Scrolling to the last
 * row, or showing every row at once, calls getNextPage, which asks for page mCurrentPage+1 only
 * when no request is pending and the inherited counters say more pages remain. Every page's users
 * are appended to one list, which the adapter reads directly.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class AchievementPlayerView extends BaseView implements AbsListView.OnScrollListener {
	
	/**
	 * Number of users requested per page.
	 */
	private static final int PAGE_SIZE = 10;

	private ImageView mAchievementIcon;
	private TextView mTvAchievementName;
	private TextView mTvAchievementFeint;
	private TextView mTvAchievementDesc;
	private ListView mLvUsers;
	
	private AchievementPlayerAdapter mAdapterUser;
	
	private List<User> mUsers = new ArrayList<User>();
	
	private String mAchievementId;
	
	private boolean mIsFetchingData = false;

	public AchievementPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Intent data) {
		if (data != null) {
			mAchievementId = data.getStringExtra("achievementId");
		}
	}
	
	@Override
	public void initView() {
		mAchievementIcon = (ImageView) findViewById(ResourcesUtil.getId("gcAchievementIcon"));
		mAchievementIcon.setImageResource(ResourcesUtil.getDrawableId("gc_icon_open"));
		mTvAchievementName = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementName"));
		mTvAchievementFeint = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementFeint"));
		mTvAchievementDesc = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementDesc"));
		mAdapterUser = new AchievementPlayerAdapter(mContext);
		mAdapterUser.setItems(mUsers);
		mLvUsers = (ListView) findViewById(ResourcesUtil.getId("gcLvUsers"));
		mLvUsers.setAdapter(mAdapterUser);
		// This view handles scroll events itself so that reaching the end of the list can trigger
		// the next page.
		mLvUsers.setOnScrollListener(this);
		refresh();
	}
	
	private void getAchievementPlayers(int pageIndex) {
		// Set before the request, so getNextPage and fetchData ignore calls until one of the
		// callbacks clears it.
		mIsFetchingData = true;
		Achievement.getAchievementPlayers(mAchievementId, pageIndex, PAGE_SIZE, new Achievement.GetPlayersCallback() {
			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mContext, exceptionMessage);
				mAdapterUser.setShowHeader(true);
				mAdapterUser.notifyDataChanged(true);
				mIsFetchingData = false;
			}
			@Override
			public void onSuccess(List<User> result, int totalCount, int pageIndex) {
				// The page index and count reported by the server drive getNextPage; totalCount is
				// stored as the page limit compared against mCurrentPage.
				mCurrentPage = pageIndex;
				mPageCount = totalCount;
				mIsFetchingData = false;
				// Each page is appended, so the list accumulates page 1, then page 2, and so on,
				// until fetchData clears it.
				mUsers.addAll(result);
				mAdapterUser.setShowHeader(true);
				mAdapterUser.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void getNextPage() {
		if ((!mIsFetchingData) &&
			(mCurrentPage < mPageCount) &&
			(mAdapterUser != null)) {
			// The next page loads only when the last visible row is the adapter's last row and at
			// least one user is loaded. For example, with 10 adapter rows and the last visible
			// position at 9, page mCurrentPage+1 is requested; a position of -1 never triggers it.
			if ((mPosition != -1) && (mPosition == mAdapterUser.getCount()-1) && (mUsers.size() > 0)) {
				getAchievementPlayers(mCurrentPage+1);
			}
		}
	}
	
	@Override
	public void refresh() {
		// The achievement is read from the local database; if no row matches, the header views
		// keep their layout contents, but the user list is still fetched.
		Achievement achievement = DBHelper.getHelper(mContext).getAchievementById(mAchievementId);
		if (achievement != null) {
			mTvAchievementName.setText(achievement.getTitle());
			mTvAchievementFeint.setText(String.valueOf(achievement.getGamerScore()));
			mTvAchievementDesc.setText(achievement.getDescription());
			Achievement.getAchievementIcon(mContext, achievement, mAchievementIcon);
		}
		
		fetchData();
	}
	
	@Override
	public void fetchData() {
		if (!mIsFetchingData) {
			// Clearing and restarting at page 1 drops any pages loaded earlier.
			mUsers.clear();
			mAdapterUser.setShowHeader(false);
			mAdapterUser.notifyDataSetChanged();
			getAchievementPlayers(1);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When every item fits on screen, no scroll reaches a new row, so this path checks for a
		// next page. For example, 5 visible of 5 total passes, while a single item does not.
		if ((visibleItemCount == totalItemCount) && (totalItemCount > 1)) {// 已经滚动到底
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Ending busy mode and notifying redraws rows that were drawn while scrolling, and
			// then checks whether the end of the list has been reached.
			mAdapterUser.setBusy(false);
			mAdapterUser.notifyDataSetChanged();
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Busy mode stays on during both touch scrolling and flinging, and is cleared only
			// when scrolling goes idle.
			mAdapterUser.setBusy(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mAdapterUser.setBusy(true);
			break;
		}
	}
	
	@Override
	public void release() {
		super.release();
		
		// The list is cleared before the adapter that reads it is released.
		mUsers.clear();
		mAdapterUser.release();
	}

}
