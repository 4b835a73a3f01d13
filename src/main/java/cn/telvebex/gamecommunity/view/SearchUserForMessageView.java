/*
 * Lists the user's friends page by page and returns the tapped friend to the calling activity as a
 * message recipient. initView builds the adapter around mUsers, wires the scroll and click
 * listeners, and loads page 1 through refresh. getFriends calls User.getFriends with 10 rows per
 * page; its callback appends the users, updates the page counters and clears mIsFetchingData.
 * Scroll callbacks record the last visible position before getNextPage checks for more. The single
 * flag blocks both a fresh load and a next-page request while one is running.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchUserForMessageView extends BaseView implements OnScrollListener {
	private static final int PAGE_SIZE = 10;
	private ListView mLvUsers;
	private UserListAdapter mAdapterUser;
	/**
	 * Filled in place by getFriends and cleared by fetchData; the adapter is given this same list.
	 */
	private List<User> mUsers = new ArrayList<User>();
	private boolean mIsFetchingData = false;

	public SearchUserForMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		mUsers.clear();
		mAdapterUser = new UserListAdapter(mActivity);
		mAdapterUser.setItems(mUsers);
		mLvUsers = (ListView) findViewById(ResourcesUtil.getId("gcLvUsers"));
		mLvUsers.setAdapter(mAdapterUser);
		mLvUsers.setOnScrollListener(this);
		mLvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = (User) parent.getItemAtPosition(position);
				// Tapping a row with no User closes the screen without setting a result.
				if (user == null) {
					mActivity.finish();
					return;
				}
				Intent intent = new Intent(mActivity,
						CommunityChildActivity.class);
				intent.putExtra("viewKey", "MESSAGE_SEND");
				intent.putExtra("userId", user.getUserId());
				intent.putExtra("userName", user.getName());
				// The caller receives result code 15 with viewKey MESSAGE_SEND, userId and
				// userName through its onActivityResult.
				mActivity.setResult(15, intent);
				mActivity.finish();
			}
		});
		refresh();
	}

	private void getFriends(int pageIndex) {
		mIsFetchingData = true;
		User.getFriends(null, pageIndex, PAGE_SIZE, new User.UserListCallback() {

			@Override
			public void onSuccess(List<User> users, int pageCount,
					int currentPage) {
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				mIsFetchingData = false;
				mUsers.addAll(users);
				mAdapterUser.setShowHeader(true);
				// E.g. page 2 of 2 gives false, so no further page is offered.
				mAdapterUser.setHasNextPage(mCurrentPage < mPageCount);
				mAdapterUser.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				Util.showMessage(mActivity, exceptionMessage);
				mAdapterUser.setShowHeader(true);
				mAdapterUser.notifyDataChanged(true);
				// The flag is cleared on failure too, so a later refresh or scroll can retry.
				mIsFetchingData = false;
			}
		});
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when every row fits on screen and there is more than one, because then no scroll
		// can reach the end; e.g. 4 of 4 visible rows goes straight to the next-page check.
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mAdapterUser.setBusy(true);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops, the adapter is redrawn and the resting position is recorded
			// before getNextPage reads it.
			mAdapterUser.setBusy(false);
			mAdapterUser.notifyDataSetChanged();
			mPosition = view.getLastVisiblePosition();
			getNextPage();
			break;
		}
	}

	/**
	 * Requests the next page only when no request is running, more pages remain, the last visible
	 * row is the adapter's final row and the list has data; e.g. page 1 of 2 with mPosition equal
	 * to count minus 1 loads page 2.
	 */
	@Override
	public void getNextPage() {
		if (!mIsFetchingData) {
			if (mCurrentPage < mPageCount && mAdapterUser != null
					&& mPosition != -1
					&& mPosition == mAdapterUser.getCount() - 1
					&& mUsers.size() > 0) {
				getFriends(mCurrentPage + 1);
			}
		}
	}

	@Override
	public void refresh() {
		fetchData();
	}

	/**
	 * Ignored while a request is in flight; otherwise it empties the list, hides the header and
	 * loads page 1.
	 */
	@Override
	public void fetchData() {
		if (!mIsFetchingData) {
			mUsers.clear();
			mAdapterUser.setShowHeader(false);
			mAdapterUser.notifyDataSetChanged();
			getFriends(1);
		}
	}

	@Override
	public void release() {
		mUsers.clear();
		mAdapterUser.release();
	}
}
