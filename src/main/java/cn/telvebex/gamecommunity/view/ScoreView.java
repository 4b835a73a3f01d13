/*
 * Shows a paged leaderboard with four tabs (total, day, week, month), each with its own adapter,
 * score list and in-flight flag, chosen by mLeaderboardDataSpan. initView must run first: it wires
 * the tab listeners and clicks tab 0. Each listener puts its list into its adapter, shows that
 * adapter, releases the other three and calls refresh. refresh and fetchData clear the selected
 * list and ask for page 1. Scroll callbacks record the last visible position, and getNextPage asks
 * for the following page once that position is the final row. getScores sends the request through
 * Score.getScores, and its callback appends the rows, updates the page counters and clears the
 * matching flag.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.ScoreType;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ScoreView extends BaseView implements OnScrollListener {
	private ListView mLvLeaderboard;
	private ScoreListAdapter mAdapterTotal;
	private ScoreListAdapter mAdapterDay;
	private ScoreListAdapter mAdapterWeek;
	private ScoreListAdapter mAdapterMonth;
	/**
	 * These lists are never reassigned: fetchData clears them and getScores appends to them in
	 * place.
	 */
	private List<Score> mScoresTotal = new ArrayList<Score>();
	private List<Score> mScoresDay = new ArrayList<Score>();
	private List<Score> mScoresWeek = new ArrayList<Score>();
	private List<Score> mScoresMonth = new ArrayList<Score>();
	/**
	 * Selected tab: 0 total, 1 day, 2 week, 3 month; every switch in this class treats any other
	 * value as total.
	 */
	private int mLeaderboardDataSpan;
	private String mLeaderboardId;
	private int mLeaderboardType;
	/**
	 * One flag per tab, so a request in flight for one tab does not block loading another;
	 * getScores sets the flag and both of its callbacks clear it.
	 */
	private boolean mIsFetchingScoresTotal = false;
	private boolean mIsFetchingScoresDay = false;
	private boolean mIsFetchingScoresWeek = false;
	private boolean mIsFetchingScoresMonth = false;
	/**
	 * Rows requested per page; page 1 may hold one extra row because the player's own score is put
	 * in front.
	 */
	private static final int PAGE_SIZE = 8;

	public ScoreView(Context context) {
		super(context);
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before any fetch or scroll handler, because it creates the adapters they use; the
	 * tab-0 click at the end triggers the first load.
	 */
	public void initView(int leaderboardType, String leaderboardId) {
		this.mLeaderboardType = leaderboardType;
		mLeaderboardId = leaderboardId;
		mLvLeaderboard = (ListView) findViewById(ResourcesUtil.getId("gcLvScores"));

		mLvLeaderboard.setOnScrollListener(this);

		mAdapterTotal = new ScoreListAdapter(mActivity);
		mAdapterDay = new ScoreListAdapter(mActivity);
		mAdapterWeek = new ScoreListAdapter(mActivity);
		mAdapterMonth = new ScoreListAdapter(mActivity);

		// The title order matches the tab indices 0–3 passed to setListener below and the span
		// values they set.
		int[] titleIds = new int[] {
				ResourcesUtil.getString("gc_leaderboard_title_total"),
				ResourcesUtil.getString("gc_leaderboard_title_day"),
				ResourcesUtil.getString("gc_leaderboard_title_week"),
				ResourcesUtil.getString("gc_leaderboard_title_month") };
		TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
		tabView.initView(titleIds);

		tabView.setListener(0, new OnClickListener() {
			public void onClick(View v) {
				mLeaderboardDataSpan = 0;
				mAdapterTotal.setItems(mScoresTotal);
				mLvLeaderboard.setAdapter(mAdapterTotal);
				// The other three adapters are released on each switch, but their score lists are
				// not cleared here; refresh below reloads the selected list from page 1.
				mAdapterDay.release();
				mAdapterWeek.release();
				mAdapterMonth.release();
				refresh();
			}
		});

		tabView.setListener(1, new OnClickListener() {
			public void onClick(View v) {
				mLeaderboardDataSpan = 1;
				mAdapterDay.setItems(mScoresDay);
				mLvLeaderboard.setAdapter(mAdapterDay);
				mAdapterTotal.release();
				mAdapterWeek.release();
				mAdapterMonth.release();
				refresh();
			}
		});

		tabView.setListener(2, new OnClickListener() {
			public void onClick(View v) {
				mLeaderboardDataSpan = 2;
				mAdapterWeek.setItems(mScoresWeek);
				mLvLeaderboard.setAdapter(mAdapterWeek);
				mAdapterDay.release();
				mAdapterTotal.release();
				mAdapterMonth.release();
				refresh();
			}
		});

		tabView.setListener(3, new OnClickListener() {
			public void onClick(View v) {
				mLeaderboardDataSpan = 3;
				mAdapterMonth.setItems(mScoresMonth);
				mLvLeaderboard.setAdapter(mAdapterMonth);
				mAdapterDay.release();
				mAdapterWeek.release();
				mAdapterTotal.release();
				refresh();
			}
		});

		// Runs the tab-0 listener, so the view opens on the total leaderboard and loads its first
		// page.
		tabView.click(0);
	}

	/**
	 * Resets one tab: it empties the list, hides the header while loading and requests page 1;
	 * getScores shows the header again on both success and failure.
	 */
	public void fetchData(ScoreListAdapter adpter, List<Score> scoresDay) {
		scoresDay.clear();
		adpter.setShowHeader(false);
		adpter.notifyDataSetChanged();
		getScores(mLeaderboardDataSpan, adpter, scoresDay, 1);
	}

	/**
	 * Loads the next page only when more pages exist, the recorded position is the adapter's final
	 * row, the list has data and this tab is not already fetching. Example: mCurrentPage 1,
	 * mPageCount 3, adapter count 9 and mPosition 8 request page 2.
	 */
	private void getNextPage(ScoreListAdapter adapter, List<Score> scores) {
		if (mCurrentPage < mPageCount && adapter != null && mPosition != -1
				&& mPosition == adapter.getCount() - 1 && scores.size() > 0
				&& !isFetching(mLeaderboardDataSpan)) {
			getScores(mLeaderboardDataSpan, adapter, scores, mCurrentPage + 1);
		}
	}

	@Override
	public void getNextPage() {
		switch (mLeaderboardDataSpan) {
		case 1:
			getNextPage(mAdapterDay, mScoresDay);
			break;
		case 2:
			getNextPage(mAdapterWeek, mScoresWeek);
			break;
		case 3:
			getNextPage(mAdapterMonth, mScoresMonth);
			break;
		default:
			getNextPage(mAdapterTotal, mScoresTotal);
			break;
		}
	}

	@Override
	public void fetchData() {
		switch (mLeaderboardDataSpan) {
		case 1:
			fetchData(mAdapterDay, mScoresDay);
			break;
		case 2:
			fetchData(mAdapterWeek, mScoresWeek);
			break;
		case 3:
			fetchData(mAdapterMonth, mScoresMonth);
			break;
		default:
			fetchData(mAdapterTotal, mScoresTotal);
			break;
		}
	}

	/**
	 * Unlike fetchData, this skips the reload while the selected tab already has a request in
	 * flight, so repeated tab clicks do not stack requests.
	 */
	@Override
	public void refresh() {
		switch (mLeaderboardDataSpan) {
		case 1:
			if (!mIsFetchingScoresDay)
				fetchData(mAdapterDay, mScoresDay);
			break;
		case 2:
			if (!mIsFetchingScoresWeek)
				fetchData(mAdapterWeek, mScoresWeek);
			break;
		case 3:
			if (!mIsFetchingScoresMonth)
				fetchData(mAdapterMonth, mScoresMonth);
			break;
		default:
			if (!mIsFetchingScoresTotal)
				fetchData(mAdapterTotal, mScoresTotal);
			break;
		}
	}

	/**
	 * The flag is set through mLeaderboardDataSpan, which equals dataSpan for every caller here.
	 * The callbacks use the captured dataSpan, so they clear the flag of the requesting tab even
	 * if the user has switched tabs since.
	 */
	private void getScores(final int dataSpan, final ScoreListAdapter adapter,
			final List<Score> scores, int pageIndex) {
		updateFetchingValue(true);
		ScoreType type = new ScoreType(mCurrentGameId, mLeaderboardId,
				mLeaderboardType, dataSpan);

		Score.getScores(type, pageIndex, PAGE_SIZE, new Score.GetScoresCallback() {
			public void onSuccess(Score myScore, List<Score> highScores,
					int pageCount, int currentPage) {
				updateFetchingValue(dataSpan, false);
				// These page counters are shared by all tabs and are overwritten by whichever
				// response arrives.
				mPageCount = pageCount;
				mCurrentPage = currentPage;
				List<Score> items = highScores;
				// On page 1 the player's own score, marked with isMyScore, goes in front of the
				// high scores; later pages append high scores only.
				if (mCurrentPage == 1 && myScore != null) {
					myScore.isMyScore = true;
					items.add(0, myScore);
				}
				scores.addAll(items);
				adapter.setShowHeader(true);
				// The next-page state turns off once the current page reaches the count, e.g. page
				// 3 of 3 gives false and page 2 of 3 gives true.
				adapter.setHasNextPage(mCurrentPage >= mPageCount ? false
						: true);
				adapter.notifyDataSetChanged();
			}

			public void onFailure(String exceptionMessage) {
				Util.showMessage(mActivity, exceptionMessage);
				// The header comes back on failure as on success, and the flag is cleared so that
				// a later refresh or scroll can retry.
				adapter.setShowHeader(true);
				adapter.notifyDataChanged(true);
				updateFetchingValue(dataSpan, false);
			}
		});
	}

	private boolean isFetching(int dataSpan) {
		switch (dataSpan) {
		case 1:
			return mIsFetchingScoresDay;
		case 2:
			return mIsFetchingScoresWeek;
		case 3:
			return mIsFetchingScoresMonth;
		default:
			return mIsFetchingScoresTotal;
		}
	}

	/**
	 * Uses the selected tab, so it matches the requesting tab only when called before the tab can
	 * change, as at the start of getScores.
	 */
	private void updateFetchingValue(boolean isFetchingData) {
		updateFetchingValue(mLeaderboardDataSpan, isFetchingData);
	}

	private void updateFetchingValue(int dataSpan, boolean isFetchingData) {
		switch (dataSpan) {
		case 1:
			mIsFetchingScoresDay = isFetchingData;
			break;
		case 2:
			mIsFetchingScoresWeek = isFetchingData;
			break;
		case 3:
			mIsFetchingScoresMonth = isFetchingData;
			break;
		default:
			mIsFetchingScoresTotal = isFetchingData;
			break;
		}
	}

	/**
	 * Fires when every row fits on screen and there is more than one, because then no scroll can
	 * reach the end; e.g. 5 of 5 visible rows goes straight to the next-page check.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount == totalItemCount && totalItemCount > 1) {
			mPosition = view.getLastVisiblePosition();
			getNextPage();
		}
	}

	/**
	 * The current adapter is marked busy during a touch scroll or fling. When scrolling stops, the
	 * position is recorded before updateAdapterState, so its next-page check sees where the list
	 * came to rest.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			updateAdapterState(true);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			mPosition = view.getLastVisiblePosition();
			updateAdapterState(false);
			break;
		}
	}

	/**
	 * When idle, the selected tab's adapter is redrawn and a next page is tried for that tab.
	 */
	private void updateAdapterState(boolean isBusy) {
		switch (mLeaderboardDataSpan) {
		case 1:
			mAdapterDay.setBusy(isBusy);
			if (!isBusy) {
				mAdapterDay.notifyDataSetChanged();
				getNextPage(mAdapterDay, mScoresDay);
			}
			break;
		case 2:
			mAdapterWeek.setBusy(isBusy);
			if (!isBusy) {
				mAdapterWeek.notifyDataSetChanged();
				getNextPage(mAdapterWeek, mScoresWeek);
			}
			break;
		case 3:
			mAdapterMonth.setBusy(isBusy);
			if (!isBusy) {
				mAdapterMonth.notifyDataSetChanged();
				getNextPage(mAdapterMonth, mScoresMonth);
			}
			break;
		default:
			mAdapterTotal.setBusy(isBusy);
			if (!isBusy) {
				mAdapterTotal.notifyDataSetChanged();
				getNextPage(mAdapterTotal, mScoresTotal);
			}
			break;
		}
	}
	
	/**
	 * Empties all four lists and releases all four adapters, whichever tab is selected.
	 */
	@Override
	public void release() {
		mScoresDay.clear();
		mScoresMonth.clear();
		mScoresTotal.clear();
		mScoresWeek.clear();
		mAdapterDay.release();
		mAdapterWeek.release();
		mAdapterMonth.release();
		mAdapterTotal.release();
	}
}
