/*
 * Shows two tabs in one ListView, the user's friends and incoming friend applications, by swapping
 * adapters and data lists. Each tab has its own list, adapter and in-flight flag, but both share
 * the base paging fields mCurrentPage and mPageCount. So each callback updates those fields only
 * while its own tab is shown, and switching tabs reloads the newly chosen tab from page 1.
 * Long-pressing a friend asks for confirmation and then deletes the friend on the server and in
 * the local database.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ApplyListAdapter;
import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友和好友申请
 */
public class UserFriendView extends BaseView implements AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 8;

	/**
	 * 0 is the friends tab and 1 is the applications tab. setTabIndex must be called before
	 * initView for a different starting tab to be passed to click.
	 */
	private int mTabIndex = 0;
	private ListView mLvUsers;
	private List<User> mFriends = new ArrayList<User>();
	private List<User> mApplies = new ArrayList<User>();
	private UserListAdapter mAdapterFriend;
	private ApplyListAdapter mAdapterApply;
	/**
	 * Separate flags let each tab have one request in flight without blocking the other.
	 */
	private boolean mIsFetchingFriend = false;
	private boolean mIsFetchingApply = false;

	public UserFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		mAdapterFriend = new UserListAdapter(mActivity);
		mAdapterApply = new ApplyListAdapter(mActivity);
		mLvUsers = (ListView) findViewById(ResourcesUtil.getId("gcLvUsers"));
		mLvUsers.setOnScrollListener(this);
		mLvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only friend rows open a profile. Rows in the applications tab and positions with
				// no item are ignored.
				if (mTabIndex == 0 && item != null) {
					User user = (User) item;
					Intent intent = new Intent(mActivity, CommunityChildActivity.class);
					intent.putExtra("viewKey", "USER_HOME");
					intent.putExtra("userId", user.getUserId());
					intent.putExtra("userName", user.getName());
					mActivity.startActivity(intent);
				}
			}
		});
		// 删除好友
		mLvUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (mTabIndex == 0 && item != null) {
					final User user = (User) item;
					Util.showConfirmDialog(mContext, mContext.getString(ResourcesUtil.getString("gc_friend_confirm_delete")), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteFriend(user);
						}
					}, null);
				}
				// Returning true consumes the long press, so it is not also handled as a normal
				// click that would open the profile.
				return true;
			}
		});

		// 查找玩家
		findViewById(ResourcesUtil.getId("gcBtnSearch")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CommunityChildActivity.class);
				intent.putExtra("viewKey", "SEARCH_USER_CONDITION");
				mActivity.startActivity(intent);
			}
		});
		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
		tabView.initView(new int[] { ResourcesUtil.getString("gc_friend_my"), ResourcesUtil.getString("gc_friend_tab_apply") });
		tabView.setListener(0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTabIndex = 0;
				// Selecting a tab binds its list to the shared ListView, releases the other
				// adapter and reloads from page 1 through refresh.
				mAdapterFriend.setItems(mFriends);
				mLvUsers.setAdapter(mAdapterFriend);
				mAdapterApply.release();
				refresh();
			}
		});
		tabView.setListener(1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTabIndex = 1;
				mAdapterApply.setItems(mApplies);
				mLvUsers.setAdapter(mAdapterApply);
				mAdapterFriend.release();
				refresh();
			}
		});
		tabView.click(mTabIndex);
	}

	private void getFriends(int pageIndex) {
		mIsFetchingFriend = true;
		User.getFriends(null, pageIndex, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> users, int pageCount, int currentPage) {
				// Paging fields are shared by both tabs, so a friends reply that arrives after
				// switching to applications leaves that tab's paging untouched.
				if (mTabIndex == 0) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mIsFetchingFriend = false;
				for (User user : users) {
					// Each user is marked as a friend before being saved, so the local record
					// carries that flag.
					user.setIsMyFriend(true);
					DBHelper.getHelper(mActivity).saveUser(user);
				}
				mFriends.addAll(users);
				mAdapterFriend.setShowHeader(true);
				// Uses the reply's own page values rather than the shared fields, so the footer is
				// right even when the other tab is shown.
				mAdapterFriend.setHasNextPage(currentPage < pageCount);
				mAdapterFriend.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// Clearing the flag lets the next refresh or scroll retry.
				mIsFetchingFriend = false;
				Util.showMessage(mActivity, exceptionMessage);
				mAdapterFriend.setShowHeader(true);
				mAdapterFriend.notifyDataChanged(true);
			}
		});
	}

	private void getApplies(int pageIndex) {
		mIsFetchingApply = true;
		User.getFriendApplyList(pageIndex, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> users, int pageCount, int currentPage) {
				// Mirrors getFriends: paging fields change only while the applications tab is
				// shown.
				if (mTabIndex == 1) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				mIsFetchingApply = false;
				for (User user : users) {
					user.setIsApplyToMe(true);
					DBHelper.getHelper(mActivity).saveUser(user);
				}
				mApplies.addAll(users);
				mAdapterApply.setShowHeader(true);
				mAdapterApply.setHasNextPage(currentPage < pageCount);
				mAdapterApply.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				mIsFetchingApply = false;
				Util.showMessage(mActivity, exceptionMessage);
				mAdapterApply.setShowHeader(true);
				mAdapterApply.notifyDataChanged(true);
			}
		});
	}

	private void deleteFriend(final User user) {
		Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_deleting"));
		User.deleteFriend(user.getUserId(), new User.DeleteFriendCallback() {

			@Override
			public void onSuccess() {
				Util.closeProgressDialog();
				// Removes the friend locally only after the server confirms, so on failure the
				// list and database stay as they were.
				mFriends.remove(user);
				DBHelper.getHelper(mActivity).deleteUsers(user.getUserId());
				mAdapterFriend.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				Util.closeProgressDialog();
				Util.showMessage(mActivity, exceptionMessage);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// When every row fits on screen, no idle scroll state would arrive, so paging is checked
		// here too.
		if (visibleCount == totalCount && totalCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the friends adapter gets the busy flag and the redraw on idle, while paging is
		// checked for whichever tab is shown.
		boolean busy = scrollState != SCROLL_STATE_IDLE;
		if (mTabIndex == 0) {
			mAdapterFriend.setBusy(busy);
			if (!busy) {
				mAdapterFriend.notifyDataSetChanged();
			}
		}
		if (!busy) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void getNextPage() {
		// The shared page fields gate both tabs. Each tab then fetches only when it has no request
		// pending, its last row is visible and its list is not empty.
		if (mCurrentPage < mPageCount && mPosition != -1) {
			if (mTabIndex == 0) {
				if (!mIsFetchingFriend && mPosition == mAdapterFriend.getCount() - 1 && mFriends.size() > 0) {
					getFriends(mCurrentPage + 1);
				}
			} else if (!mIsFetchingApply && mPosition == mAdapterApply.getCount() - 1 && mApplies.size() > 0) {
				getApplies(mCurrentPage + 1);
			}
		}
	}

	@Override
	public void refresh() {
		// Refresh always reloads from page 1, unlike a cache-first view.
		fetchData();
	}

	@Override
	public void fetchData() {
		// Only the visible tab is cleared and reloaded. A tab with a request already in flight is
		// left alone.
		if (mTabIndex == 0) {
			if (!mIsFetchingFriend) {
				mFriends.clear();
				mAdapterFriend.setShowHeader(false);
				mAdapterFriend.notifyDataSetChanged();
				getFriends(1);
			}
		} else if (!mIsFetchingApply) {
			mApplies.clear();
			mAdapterApply.setShowHeader(false);
			mAdapterApply.notifyDataSetChanged();
			getApplies(1);
		}
	}

	@Override
	public void release() {
		mFriends.clear();
		mApplies.clear();
		mAdapterFriend.release();
		mAdapterApply.release();
	}

	public void setTabIndex(int tabIndex) {
		mTabIndex = tabIndex;
	}
}
