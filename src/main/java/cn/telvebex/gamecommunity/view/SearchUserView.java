/*
 * Lets the user pick users from a friends tab and a players tab, either by nickname search or by
 * paging through lists, and returns the chosen ids and names to the calling activity. initData
 * reads the intent extras, and then initView wires up the buttons, the list and the tabs. It ends
 * by clicking the stored tab, whose listener calls refresh and so fetchData. Each loaded page is
 * appended to the current tab's user list, and checkItems marks rows that are already selected or
 * preselected. Fetching flags, one for friends and one for players, stop a second load of the same
 * list from starting while one is in flight.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.SearchUserListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserView extends BaseView implements AbsListView.OnScrollListener {

	/**
	 * 0 means the friends tab and any other value the players tab; click handlers, paging and
	 * checkItems use it to pick which list and adapter to act on.
	 */
	private int mTabIndex;

	private List<User> mUsersFriend = new ArrayList<User>();
	private List<User> mUsersPlayer = new ArrayList<User>();

	private SearchUserListAdapter mAdapterFriend;
	private SearchUserListAdapter mAdapterPlayer;
	private EditText mEdtNickName;
	private ListView mLvResults;

	private boolean mIsFetchingFriend;
	private boolean mIsFetchingPlayer;

	private static final int PAGE_SIZE = 10;

	private String mUserIds;
	/**
	 * Selected users keyed by user id, so selecting the same user twice keeps one entry.
	 */
	private Map<String, User> mSelectedItems = new HashMap<String, User>();
	/**
	 * Ids passed in through the "userIds" extra; checkItems moves any that appear in a loaded page
	 * into mSelectedItems.
	 */
	private List<String> mSelectedUserIds = new ArrayList<String>();
	/**
	 * Selection limit; it is -1 when the extra is absent, and any value of 0 or less turns off the
	 * check in the OK handler.
	 */
	private int mChallengePeople;
	/**
	 * 0 opens the challenge screen on OK, 2 the message screen, and any other value the share
	 * screen; values 1 and 2 also hide the tabs.
	 */
	private int mFunctionUserType;

	public SearchUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initData(Intent data) {
		if (data != null) {
			mChallengePeople = data.getIntExtra("searchUserCount", -1);
			mUserIds = data.getStringExtra("userIds");
			mFunctionUserType = data.getIntExtra("userFuncType", 0);// 默认为0，表示玩家可用
		}
	}

	@Override
	public void initView() {
		// Cleared first so that a repeated initView does not add the ids twice; for example
		// "12,34" becomes the entries "12" and "34".
		mSelectedUserIds.clear();
		if (!TextUtils.isEmpty(mUserIds)) {
			String[] ids = mUserIds.split(",");
			for (String id : ids) {
				mSelectedUserIds.add(id);
			}
		}
		mEdtNickName = (EditText) findViewById(ResourcesUtil.getId("gcEdtName"));
		Button btnSearch = (Button) findViewById(ResourcesUtil.getId("gcBtnSearch"));
		btnSearch.requestFocus();
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search covers only the visible tab, and the share display is turned off for
				// its results.
				if (getTabIndex() == 0) {
					mAdapterFriend.setShowShare(false);
					findGameUsers(true, mAdapterFriend, mUsersFriend);
				} else {
					mAdapterPlayer.setShowShare(false);
					findGameUsers(false, mAdapterPlayer, mUsersPlayer);
				}
			}
		});
		mAdapterFriend = new SearchUserListAdapter(mContext);
		mAdapterPlayer = new SearchUserListAdapter(mContext);
		if (mFunctionUserType == 0) {// 玩家可用
			mAdapterFriend.setShowScore(true);
			mAdapterPlayer.setShowScore(true);
		}
		Button btnOK = (Button) findViewById(ResourcesUtil.getId("gcBtnOK"));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with a limit of 3 and 4 users selected, the message is shown and
				// the screen stays open; with the default of -1 there is no limit.
				if (mSelectedItems.size() > mChallengePeople && mChallengePeople > 0) {
					Util.showMessage(
							mContext,
							String.format(mContext.getString(ResourcesUtil.getString("gc_challenge_people_limit")),
									mChallengePeople));
					return;
				}
				// Ids and names are taken from the same entries, so their positions match; for two
				// users the results are "a,b" and "nameA,nameB" once the trailing comma is
				// removed.
				StringBuilder ids = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (Map.Entry<String, User> entry : mSelectedItems.entrySet()) {
					ids.append(entry.getKey() + ",");
					names.append(entry.getValue().getName() + ",");
				}
				if (ids.length() > 0) {
					ids.deleteCharAt(ids.length() - 1);
				}
				if (names.length() > 0) {
					names.deleteCharAt(names.length() - 1);
				}

				final Intent intent = new Intent(mActivity, CommunityChildActivity.class);
				if (mFunctionUserType == 0) {// challengeView
					intent.putExtra("viewKey", "CHALLENGE_CREATE_ARENA");
				} else if (mFunctionUserType == 2) {// pushMessage
					intent.putExtra("viewKey", "MESSAGE_SEND");
				} else {// share create
					intent.putExtra("viewKey", "SHARE_CREATE");
				}
				intent.putExtra("userIds", ids.toString());
				intent.putExtra("userNames", names.toString());
				// Result code 11 carries the joined lists, and viewKey names the screen the caller
				// should open next.
				mActivity.setResult(11, intent);
				mActivity.finish();
			}
		});
		Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel finishes without calling setResult, so the chosen ids are not returned.
				mSelectedItems.clear();
				mActivity.finish();
			}
		});
		mLvResults = (ListView) findViewById(ResourcesUtil.getId("gcLvGameUsers"));
		mLvResults.setOnScrollListener(this);
		mLvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The checked state is kept on the User object itself. When a user is unchecked,
				// its id is also taken out of the preselected ids so that a later checkItems does
				// not check it again.
				User user = (User) arg0.getItemAtPosition(arg2);
				if (user != null) {
					user.isChecked = !user.isChecked;
					if (user.isChecked) {
						mSelectedItems.put(user.getUserId(), user);
					} else {
						mSelectedItems.remove(user.getUserId());
						mSelectedUserIds.remove(user.getUserId());
					}
					if (getTabIndex() == 0) {
						mAdapterFriend.notifyDataSetChanged();
					} else {
						mAdapterPlayer.notifyDataSetChanged();
					}
				}
			}
		});
		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
		tabView.initView(new int[] { ResourcesUtil.getString("gc_friend_my"), ResourcesUtil.getString("gc_friend_player") },
				true);
		// A tab switch clears the search text, attaches that tab's adapter, releases the other
		// adapter and reloads from page 1.
		tabView.setListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTabIndex(0);
				mEdtNickName.setText("");
				mAdapterFriend.setItems(mUsersFriend);
				mLvResults.setAdapter(mAdapterFriend);
				mAdapterPlayer.release();
				refresh();
			}
		});
		tabView.setListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setTabIndex(1);
				mEdtNickName.setText("");
				mAdapterPlayer.setItems(mUsersPlayer);
				mLvResults.setAdapter(mAdapterPlayer);
				mAdapterFriend.release();
				refresh();
			}
		});

		// Clicking the stored tab runs its listener, which attaches an adapter and loads the first
		// page; mTabIndex starts at 0.
		tabView.click(mTabIndex);
		// 如果从message点击进入或者暂无可用，不显示tab
		if (mFunctionUserType == 1 || mFunctionUserType == 2) {
			tabView.setVisibility(View.GONE);
		} else { // 显示tab
			tabView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads one page of the unfiltered friend or player list and appends it to users; the fetching
	 * flag for that list stays set until a callback arrives.
	 */
	private void getGameUsers(final boolean isFriend, int page, final SearchUserListAdapter adapter,
			final List<User> users) {
		if (isFriend) {
			mIsFetchingFriend = true;
		} else {
			mIsFetchingPlayer = true;
		}
		User.getGameUsers(isFriend, null, page, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> list, int pageCount, int currentPage) {
				// The paging fields are shared by both tabs, so they are updated only when the
				// response belongs to the tab now shown; a late players page does not overwrite
				// the friends tab's paging.
				if (isFriend == (getTabIndex() == 0)) {
					mPageCount = pageCount;
					mCurrentPage = currentPage;
				}
				if (isFriend) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}
				// Drops the current user from the page. The break is needed because continuing a
				// for-each loop after list.remove would throw ConcurrentModificationException.
				for (User user : list) {
					if (user.getUserId().equals(mCurrentUserId)) {
						list.remove(user);
						break;
					}
				}
				users.addAll(list);
				checkItems();
				adapter.setShowHeader(true);
				// For example, page 2 of 3 shows the next-page row, and page 3 of 3 does not.
				adapter.setHasNextPage(currentPage < pageCount);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
				Util.showMessage(mContext, message);
				if (isFriend) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}
				// A failed load shows the message and then closes the whole screen.
				mActivity.finish();
			}
		});
	}

	/**
	 * Marks users in the current tab's list as checked if their id is in mSelectedItems or in the
	 * preselected ids, and adds preselected matches to mSelectedItems.
	 */
	private void checkItems() {
		List<User> tmpUsers;
		if (getTabIndex() == 0) {
			tmpUsers = mUsersFriend;
		} else {
			tmpUsers = mUsersPlayer;
		}
		for (User user : tmpUsers) {
			if (mSelectedItems.containsKey(user.getUserId())) {
				user.isChecked = true;
				// Users already in the map need no scan of the preselected ids.
				continue;
			}
			for (String id : mSelectedUserIds) {
				if (user.getUserId().equals(id)) {
					user.isChecked = true;
					mSelectedItems.put(id, user);
					break;
				}
			}
		}
	}

	/**
	 * Searches by trimmed nickname and always asks for page 1, replacing the list's contents. A
	 * name that is blank after trimming shows a prompt and sends no request.
	 */
	private void findGameUsers(final boolean isFriend, final SearchUserListAdapter adapter, final List<User> userList) {
		String name = mEdtNickName.getEditableText().toString();
		name = name.trim();
		if (TextUtils.isEmpty(name)) {
			Util.showMessage(mContext, ResourcesUtil.getString("gc_search_need_name"));
			return;
		}
		userList.clear();

		if (getTabIndex() == 0) {
			mIsFetchingFriend = true;
		} else {
			mIsFetchingPlayer = true;
		}
		Util.showProgressDialog(mContext);
		User.getGameUsers(isFriend, mCurrentGameId, name, 1, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> list, int pageCount, int currentPage) {
				Util.closeProgressDialog();
				// Unlike getGameUsers, this updates the paging fields without checking which tab
				// is shown.
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				if (getTabIndex() == 0) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}

				userList.addAll(list);
				checkItems();
				adapter.setShowHeader(true);
				adapter.setHasNextPage(mCurrentPage < mPageCount);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
				Util.closeProgressDialog();
				Util.showMessage(mContext, message);
				if (getTabIndex() == 0) {
					mIsFetchingFriend = false;
				} else {
					mIsFetchingPlayer = false;
				}
				mActivity.finish();
			}
		});
	}

	/**
	 * Used when mFunctionUserType is not 0. It loads one page of friends into the friends list and
	 * does not filter out the current user.
	 */
	private void getFriends(int page) {
		mIsFetchingFriend = true;

		User.getFriends(null, page, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> list, int pageCount, int currentPage) {
				mPageCount = pageCount;
				mCurrentPage = currentPage;

				mIsFetchingFriend = false;
				mUsersFriend.addAll(list);
				checkItems();
				mAdapterFriend.setShowHeader(true);
				mAdapterFriend.setHasNextPage(mCurrentPage < mPageCount);
				mAdapterFriend.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
				Util.showMessage(mContext, message);
				mIsFetchingFriend = false;
			}
		});
	}

	@Override
	public void release() {
		// Clears both lists and releases both adapters.
		mUsersFriend.clear();
		mUsersPlayer.clear();
		mAdapterFriend.release();
		mAdapterPlayer.release();
	}

	@Override
	public void refresh() {
		fetchData();
	}

	@Override
	public void fetchData() {
		// In non-challenge modes only the friends list is loaded, whatever tab index is stored.
		if (mFunctionUserType != 0) {// 非challengeView进入相当于从message发送进入
			if (!mIsFetchingFriend) {
				mUsersFriend.clear();
				mAdapterFriend.setShowHeader(false);
				mAdapterFriend.notifyDataSetChanged();
				getFriends(1);
			}
			return;// 只显示可用好友，getFriends后直接返回，不再走下面的流程
		}
		if (getTabIndex() == 0) {
			if (!mIsFetchingFriend) {
				mUsersFriend.clear();
				mAdapterFriend.setShowHeader(false);
				mAdapterFriend.notifyDataSetChanged();
				// Turns the share display back on, since a search on this tab turned it off.
				mAdapterFriend.setShowShare(true);
				getGameUsers(true, 1, mAdapterFriend, mUsersFriend);
			}
		} else {
			if (!mIsFetchingPlayer) {
				mUsersPlayer.clear();
				mAdapterPlayer.setShowHeader(false);
				mAdapterPlayer.notifyDataSetChanged();
				getGameUsers(false, 1, mAdapterPlayer, mUsersPlayer);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When every row fits on screen, scrolling may never reach idle, so the next page is
		// requested here; for example, 5 visible rows out of 5 in total triggers the request.
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// While flinging or touch-scrolling the adapter is marked busy. On idle it is cleared, the
		// rows are redrawn, and the next page is checked.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (getTabIndex() == 0) {
				mAdapterFriend.setBusy(false);
				mAdapterFriend.notifyDataSetChanged();
			} else {
				mAdapterPlayer.setBusy(false);
				mAdapterPlayer.notifyDataSetChanged();
			}
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (getTabIndex() == 0) {
				mAdapterFriend.setBusy(true);
			} else {
				mAdapterPlayer.setBusy(true);
			}
			break;
		}
	}

	/** 滚动到底部时取下一页，搜索结果只有第一页 **/
	@Override
	protected void getNextPage() {
		// Loads more only when pages remain, the last visible row is the list's last row and the
		// search box is empty, so search results never page. For example, on page 1 of 3 with 10
		// rows, the load starts when position 9 is visible.
		if (mCurrentPage < mPageCount && mPosition == mLvResults.getCount() - 1 && mEdtNickName.length() == 0) {
			if (mFunctionUserType != 0) {
				if (!mIsFetchingFriend)
					getFriends(mCurrentPage + 1);
			} else if (getTabIndex() == 0) {
				if (!mIsFetchingFriend)
					getGameUsers(true, mCurrentPage + 1, mAdapterFriend, mUsersFriend);
			} else if (!mIsFetchingPlayer) {
				getGameUsers(false, mCurrentPage + 1, mAdapterPlayer, mUsersPlayer);
			}
		}
	}

	private void setTabIndex(int mTabIndex) {
		this.mTabIndex = mTabIndex;
	}

	private int getTabIndex() {
		return mTabIndex;
	}

}
