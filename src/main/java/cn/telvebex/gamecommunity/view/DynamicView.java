/*
 * Shows a paged list of friends' movements backed by a local cache table, so refresh can redisplay
 * earlier pages without a request. refresh() shows cached rows when there are any; otherwise
 * fetchData() wipes the cache and list status and loads page 1. Each page that arrives is
 * appended, written to the cache with its page number and recorded as list status. Reaching the
 * last row asks for the next page, and mIsFetchingData stops requests from overlapping.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态
 */
public class DynamicView extends BaseView implements AbsListView.OnScrollListener {

	private static final int PAGE_SIZE = 8;
	/** 好友动态在Movement表中的缓存类型 */
	private static final int CACHE_TYPE = 1;
	private static final String LIST_STATUS_KEY = "FriendMovement";

	private ListView mLvMovements;
	private MovementListAdapter mAdapter;
	private List<Movement> mMovements = new ArrayList<Movement>();
	/**
	 * True from request until callback, so fetchData and getNextPage do not start a second request
	 * while one is pending.
	 */
	private boolean mIsFetchingData = false;

	public DynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		mAdapter = new MovementListAdapter(mActivity);
		mAdapter.setContentClickable(true);
		mAdapter.setItems(mMovements);
		mLvMovements = (ListView) findViewById(ResourcesUtil.getId("gcLvMovements"));
		mLvMovements.setAdapter(mAdapter);
		mLvMovements.setOnScrollListener(this);
		refresh();
	}

	/** 有缓存时显示缓存，否则从服务器获取 */
	@Override
	public void refresh() {
		List<Movement> movements = DBHelper.getHelper(mActivity).getMovements(CACHE_TYPE);
		if (movements != null && !movements.isEmpty()) {
			// Restores paging state for LIST_STATUS_KEY before setHasNextPage compares
			// mCurrentPage with mPageCount.
			getStatus(mActivity, LIST_STATUS_KEY);
			mMovements.clear();
			mMovements.addAll(movements);
			mAdapter.setShowHeader(true);
			mAdapter.setHasNextPage(mCurrentPage < mPageCount);
			mAdapter.notifyDataSetChanged();
		} else {
			fetchData();
		}
	}

	@Override
	public void fetchData() {
		if (!mIsFetchingData) {
			// Clears both the cached rows and their paging status, so a later refresh cannot mix
			// old cached pages with fresh ones.
			DBHelper.getHelper(mActivity).deleteMovements(CACHE_TYPE);
			DBHelper.getHelper(mActivity).deleteListStatus(LIST_STATUS_KEY);
			mMovements.clear();
			mAdapter.setShowHeader(false);
			mAdapter.notifyDataSetChanged();
			getMovements(1);
		}
	}

	private void getMovements(int pageIndex) {
		mIsFetchingData = true;
		Movement.getFriendMovement(pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {

			@Override
			public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
				// Paging fields are updated before the flag clears, so a scroll check that follows
				// sees the new page count.
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				mIsFetchingData = false;
				mMovements.addAll(movements);
				DBHelper helper = DBHelper.getHelper(mActivity);
				for (Movement m : movements) {
					// Each movement is stored with the page it came from and gets the row id
					// returned by the insert.
					m.setId(helper.insertMovement(m, currentPage, CACHE_TYPE));
				}
				// Saving page and count lets refresh rebuild hasNextPage from the cache; for
				// example page 2 of 3 still shows more.
				helper.saveListStatus(LIST_STATUS_KEY, currentPage, pageCount);
				mAdapter.setShowHeader(true);
				mAdapter.setHasNextPage(mCurrentPage < mPageCount);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// Clearing the flag on failure lets a later scroll or refresh retry the same page.
				mIsFetchingData = false;
				Util.showMessage(mActivity, exceptionMessage);
				mAdapter.setShowHeader(true);
				mAdapter.notifyDataChanged(true);
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// When every row fits on screen, no scrolling happens and no idle event would arrive, so
		// paging is checked here as well.
		if (visibleCount == totalCount && totalCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told it is busy during scrolling and redraws once scrolling stops. Paging
		// is then checked against the last visible row.
		if (scrollState == SCROLL_STATE_IDLE) {
			mAdapter.setBusy(false);
			mAdapter.notifyDataSetChanged();
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		} else {
			mAdapter.setBusy(true);
		}
	}

	@Override
	public void getNextPage() {
		// Fetches only if more pages exist, no request is pending and the last visible row is the
		// adapter's last position. For example, with 9 adapter rows the fetch starts when row 8 is
		// visible.
		if (mCurrentPage < mPageCount && !mIsFetchingData && mPosition != -1
				&& mPosition == mAdapter.getCount() - 1 && mMovements.size() > 0) {
			getMovements(mCurrentPage + 1);
		}
	}

	@Override
	public void release() {
		mMovements.clear();
		mAdapter.release();
	}
}
