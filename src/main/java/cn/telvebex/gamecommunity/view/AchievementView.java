/*
 * Achievement screen with three tabs sharing one ListView: tab 0 is the user's own achievements
 * with point and count totals, tab 1 the friends' leaderboard, and tab 2 the all-players
 * leaderboard. Each tab keeps its own item list, adapter and in-flight flag. A tab tap sets
 * mTabIndex, binds that tab's adapter and row-click handler, releases the other two adapters, and
 * reloads. Tabs 1 and 2 page through results on scroll using the inherited page counters, which
 * both share, while tab 0 loads in one request. Tapping a row opens a child activity showing
 * either the players of an achievement or a user's achievements.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.AchievementListAdapter;
import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class AchievementView extends BaseView implements AbsListView.OnScrollListener {

	/**
	 * Leaderboard page size for tabs 1 and 2; tab 0 is not paged.
	 */
	private static final int PAGE_SIZE = 8;

	private LinearLayout mLnlAchievementInfo;
	private LinearLayout mLnlProgress;
	private TextView mTvAchievementPoint;
	private TextView mTvAchievementNum;
	private ListView mLvAchievements;
	
	private AchievementListAdapter mAdapterMy;
	private AchievementPlayerAdapter mAdapterFriend;
	private AchievementPlayerAdapter mAdapterPlayer;
	
	/**
	 * mTabIndex selects the list, adapter and flag that fetchData, getNextPage, updateAdapterState
	 * and the scroll listener use. Values are 0 to 2, and fetchData sends any value other than 0
	 * or 1 to the player branch.
	 */
	private int mTabIndex = 0;
	
	private List<Achievement> mAchievementsMy = new ArrayList<Achievement>();
	private List<User> mAchievementsFriend = new ArrayList<User>();
	private List<User> mAchievementsPlayer = new ArrayList<User>();
	
	/**
	 * There is one flag per tab, so a load pending on one tab does not block a load on another
	 * tab.
	 */
	private boolean mIsFetchingMy = false;
	private boolean mIsFetchingFriend = false;
	private boolean mIsFetchingPlayer = false;
	
	public AchievementView(Context context) {
		super(context);
	}
	
	public AchievementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initView() {
		initGameInfo();
		mLnlAchievementInfo = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlAchievementInfo"));
		mLnlProgress = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlProgress"));
		mTvAchievementPoint = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementPoint"));
		mTvAchievementNum = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementNum"));
		mLvAchievements = (ListView) findViewById(ResourcesUtil.getId("gcLvAchievements"));
		mLvAchievements.setOnScrollListener(this);
		// Row clicks stay off until initListView binds the handler for the chosen tab.
		mLvAchievements.setOnItemClickListener(null);
		mAdapterMy = new AchievementListAdapter(mActivity);
		mAdapterFriend = new AchievementPlayerAdapter(mActivity);
		mAdapterPlayer = new AchievementPlayerAdapter(mActivity);
		
		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
		int[] tabResIds = new int[] {
			ResourcesUtil.getString("gc_achievement_mine"),
			ResourcesUtil.getString("gc_achievement_friend"),
			ResourcesUtil.getString("gc_achievement_player")
		};
		// The tab labels are resource ids looked up by name, in the order of the tab indexes 0, 1
		// and 2 used by the listeners below.
		tabView.initView(tabResIds, true);
		tabView.setListener(0, new View.OnClickListener() {
			public void onClick(View v) {
				mTabIndex = 0;
				initListView();
			}
		});
		tabView.setListener(1, new View.OnClickListener() {
			public void onClick(View v) {
				mTabIndex = 1;
				initListView();
			}
		});
		tabView.setListener(2, new View.OnClickListener() {
			public void onClick(View v) {
				mTabIndex = 2;
				initListView();
			}
		});
		// Starting on the first tab; the listeners set above are what bind the list and begin a
		// load.
		tabView.click(0);
	}
	
	private void initGameInfo() {
		TextView tvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
		tvGameName.setText(GameCommunityMain.getInstance().getAppName());
		List<ResolveInfo> apps = Util.getLocalApps(mActivity);
		// The game icon comes from the installed app whose package matches the community's package
		// name; if none is found, the default game image is used.
		ResolveInfo app = Util.findApp(GameCommunityMain.getInstance().getPackageName(), apps);
		ImageView imgGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
		if (app != null) {
			Drawable icon = app.activityInfo.loadIcon(mActivity.getPackageManager());
			imgGameIcon.setImageDrawable(icon);
		} else {
			imgGameIcon.setImageResource(Const.IMG_GAME);
		}
	}
	
	private void initListView() {
		if (mTabIndex == 0) {
			mAdapterMy.setItems(mAchievementsMy);
			// Swapping the adapter on the shared ListView changes what is displayed; each tab's
			// item list survives the swap.
			mLvAchievements.setAdapter(mAdapterMy);
			mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows in this tab hold Achievement objects, so the cast matches what
					// mAdapterMy was given.
					viewAchievementPlayers((Achievement)parent.getItemAtPosition(position));
				}
			});
			// The two adapters not on screen are released whenever a tab is chosen.
			mAdapterFriend.release();
			mAdapterPlayer.release();
		} else if (mTabIndex == 1) {
			mAdapterFriend.setItems(mAchievementsFriend);
			mLvAchievements.setAdapter(mAdapterFriend);
			mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					viewPlayersAchievements((User)parent.getItemAtPosition(position));
				}
			});
			mAdapterMy.release();
			mAdapterPlayer.release();
		} else if (mTabIndex == 2) {
			mAdapterPlayer.setItems(mAchievementsPlayer);
			mLvAchievements.setAdapter(mAdapterPlayer);
			mLvAchievements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					viewPlayersAchievements((User)parent.getItemAtPosition(position));
				}
			});
			mAdapterFriend.release();
			mAdapterMy.release();
		}
		
		// Every tab change reloads that tab from scratch through fetchData.
		refresh();
	}
	
	private void viewPlayersAchievements(User user) {
		if (user != null) {
			Intent intent = new Intent(mActivity, CommunityChildActivity.class);
			// The viewKey extra tells CommunityChildActivity which view to show;
			// AchievementOfUserView reads userId from this Intent.
			intent.putExtra("viewKey", "ACHIEVEMENT_OF_USER");
			intent.putExtra("userId", user.getUserId());
			intent.putExtra("userName", user.getName());
			mActivity.startActivity(intent);
		}
	}
	
	private void viewAchievementPlayers(Achievement achievement) {
		if (achievement != null) {
			Intent intent = new Intent(mActivity, CommunityChildActivity.class);
			intent.putExtra("viewKey", "ACHIEVEMENT_OF_PLAYER");
			// AchievementPlayerView looks this id up in the local database, where saveAchievements
			// stored the rows of tab 0.
			intent.putExtra("achievementId", achievement.getAchievementId());
			mActivity.startActivity(intent);
		}
	}
	
	private void showAchievementInfo(List<Achievement> achievements) {
		// With no achievements this returns early, so the progress panel that fetchData showed
		// stays visible.
		if (achievements.size() == 0) {
			return;
		}
		int tempPoint = 0;
		int tempGain = 0;
		int totalPoint = 0;
		// Unlocked achievements add to the earned points and count, and every achievement adds to
		// the total. For example, scores 10, 20 and 30 with the first two unlocked give 30 of 60
		// points and 2 of 3 achievements.
		for (Achievement achievement : achievements) {
			if (achievement.isUnlocked()) {
				tempPoint += achievement.getGamerScore();
				tempGain ++;
			}
			totalPoint += achievement.getGamerScore();
		}
		mLnlProgress.setVisibility(View.GONE);
		mLnlAchievementInfo.setVisibility(View.VISIBLE);
		mTvAchievementPoint.setText(Util.format(mActivity.getString(ResourcesUtil.getString("gc_achievement_point")), tempPoint+"", totalPoint+""));
		mTvAchievementNum.setText(Util.format(mActivity.getString(ResourcesUtil.getString("gc_achievement_gained")), tempGain+"", achievements.size()+""));
	}
	
	private void getMyAchievements() {
		mIsFetchingMy = true;
		Achievement.ListCallback callback = new Achievement.ListCallback() {
			@Override
			public void onSuccess(List<Achievement> result) {
				mIsFetchingMy = false;
				// Results are written to the database before being shown, so the player view
				// opened from a row can find the achievement by its id.
				saveAchievements(result);
				mAchievementsMy.addAll(result);
				mAdapterMy.setShowHeader(true);
				mAdapterMy.notifyDataSetChanged();
				// The fresh result is summarized; it matches mAchievementsMy because fetchData
				// cleared that list before this request.
				showAchievementInfo(result);
			}
			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mActivity, exceptionMessage);
				mAdapterMy.setShowHeader(true);
				mAdapterMy.notifyDataChanged(true);
				mIsFetchingMy = false;
			}
		};
		Achievement.getUserAchievements(null, callback);
	}
	
	private void saveAchievements(List<Achievement> achievements) {
		for(Achievement achievement:achievements) {
			// Each achievement is marked with type 0 before it is stored.
			achievement.setType(0);
			DBHelper.getHelper(mActivity).saveAchievement(achievement);
		}
	}
	
	/**
	 * One loader serves both leaderboard tabs: isMyFriend selects which flag to set and is passed
	 * on to the request, and the adapter and list given are the ones updated by the callbacks.
	 */
	private void getPlayerAchivements(int pageIndex, final boolean isMyFriend, final AchievementPlayerAdapter adapter, final List<User> items) {
		if (isMyFriend) {
			mIsFetchingFriend = true;
		} else {
			mIsFetchingPlayer = true;
		}
		Achievement.GetPlayersCallback callback = new Achievement.GetPlayersCallback() {
			@Override
			public void onSuccess(List<User> result, int totalCount, int pageIndex) {
				if (isMyFriend) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}
				// These counters are shared by tabs 1 and 2, so they reflect whichever leaderboard
				// answered last.
				mPageCount = totalCount;
				mCurrentPage = pageIndex;
				items.addAll(result);
				adapter.setShowHeader(true);
				// The adapter is told whether more pages exist; for example, page 2 of 3 gives
				// true, and page 3 of 3 gives false.
				adapter.setHasNextPage(mCurrentPage >= mPageCount?false:true);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String exceptionMessage) {
				// The matching flag is cleared on failure too, so a retry or scroll can request
				// again.
				if (isMyFriend) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}
				Util.showMessage(mActivity, exceptionMessage);
				adapter.setShowHeader(true);
				adapter.notifyDataChanged(true);
			}
		};
		// isMyFriend is passed through to the request, so the same page size applies to the friend
		// and player leaderboards.
		Achievement.getPlayersLeaderboard(null, isMyFriend, pageIndex, PAGE_SIZE, callback);
	}
	
	@Override
	public void refresh() {
		fetchData();
	}
	
	@Override
	public void fetchData() {
		if (mTabIndex == 0) {
			if (!mIsFetchingMy) {
				mAchievementsMy.clear();
				mAdapterMy.setShowHeader(false);
				mAdapterMy.notifyDataSetChanged();
				// The summary panel is hidden and the progress panel is shown until
				// showAchievementInfo swaps them back after a non-empty result.
				mLnlAchievementInfo.setVisibility(View.GONE);
				mLnlProgress.setVisibility(View.VISIBLE);
				getMyAchievements();
			}
		} else if (mTabIndex == 1) {
			if (!mIsFetchingFriend) {
				mAchievementsFriend.clear();
				mAdapterFriend.setShowHeader(false);
				mAdapterFriend.notifyDataSetChanged();
				// Both leaderboard tabs restart at page 1 and clear their earlier pages.
				getPlayerAchivements(1, true, mAdapterFriend, mAchievementsFriend);
			}
		} else {
			if (!mIsFetchingPlayer) {
				mAchievementsPlayer.clear();
				mAdapterPlayer.setShowHeader(false);
				mAdapterPlayer.notifyDataSetChanged();
				getPlayerAchivements(1, false, mAdapterPlayer, mAchievementsPlayer);
			}
		}
	}
	
	/**
	 * Only the leaderboard adapters have a busy mode; on tab 0 this does nothing.
	 */
	private void updateAdapterState(boolean isBusy) {
		if (mTabIndex == 1) {
			mAdapterFriend.setBusy(isBusy);
			if (!isBusy) {
				// The adapter is notified only when busy mode ends, so rows drawn while scrolling
				// are redrawn once scrolling stops.
				mAdapterFriend.notifyDataSetChanged();
			}
		} else if (mTabIndex == 2) {
			mAdapterPlayer.setBusy(isBusy);
			if (!isBusy) {
				mAdapterPlayer.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Tab 0 is skipped because its list is loaded in one request and has no further pages. For
		// the other tabs, a list that fits entirely on screen checks for the next page here.
		if ((visibleItemCount == totalItemCount) && (totalItemCount > 1) && (mTabIndex != 0)) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			updateAdapterState(false);
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			updateAdapterState(true);
			break;
		}
	}
	
	@Override
	public void getNextPage() {
		// Both leaderboard tabs use the same mCurrentPage and mPageCount, so this check uses
		// whichever page counts were stored last.
		if (mCurrentPage < mPageCount) {
			if (mTabIndex == 1) {
				if ((!mIsFetchingFriend) &&
					(mAdapterFriend != null)) {
					// The next page is requested only when the last visible row is the adapter's
					// last row. For example, with 8 rows and position 7, page mCurrentPage+1 of
					// the friend leaderboard is requested.
					if ((mPosition != -1) && (mPosition == mAdapterFriend.getCount()-1) && (mAchievementsFriend.size() > 0)) {
						getPlayerAchivements(mCurrentPage+1, true, mAdapterFriend, mAchievementsFriend);
					}
				}
			} else if (mTabIndex == 2) {
				if ((!mIsFetchingPlayer) &&
					(mAdapterPlayer != null)) {
					if ((mPosition != -1) && (mPosition == mAdapterPlayer.getCount()-1) && (mAchievementsPlayer.size() > 0)) {
						getPlayerAchivements(mCurrentPage+1, false, mAdapterPlayer, mAchievementsPlayer);
					}
				}
			}
		}
	}
	
	@Override
	public void release() {
		// The three item lists are cleared, and then every adapter is released, whichever tab is
		// showing.
		mAchievementsFriend.clear();
		mAchievementsMy.clear();
		mAchievementsPlayer.clear();
		mAdapterFriend.release();
		mAdapterMy.release();
		mAdapterPlayer.release();
	}
	
}
