/*
 * Shows a paged list of games for one game type, backed by the local database. initView wires the
 * adapter to the shared mGames list and calls refresh. refresh shows the stored rows for the type
 * when there are any; otherwise it calls fetchData, which wipes them and requests page 1. Later
 * pages are requested by getNextPage once the last row is visible, either when a scroll settles or
 * when every row already fits on screen. Each loaded page is appended to the list and written to
 * the database. mIsFetchingData stops fetchData and getNextPage from starting a request while one
 * is pending.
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
import cn.telvebex.gamecommunity.adapter.GameListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.utility.GameType;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class GameListView extends BaseView implements AbsListView.OnScrollListener {

    private ListView mLvGames;
    private GameListAdapter mAdapter;
    /**
     * Set in initView; it picks the stored rows, the list-status filter key and the request
     * parameter.
     */
    private int mGameType = 0;
    /**
     * Shared with the adapter through setItems, so once notified the adapter shows every clear and
     * addAll made here.
     */
    private List<Game> mGames = new ArrayList<Game>();
    /**
     * Set in getGames and cleared in both callbacks; while it is true, fetchData and getNextPage
     * do nothing.
     */
    private boolean mIsFetchingData = false;
    private static final int PAGE_SIZE = 8;

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameListView(Context context) {
        super(context);
    }

    /**
     * Must run before refresh or any scroll callback, because they all use mAdapter, which is only
     * created here.
     */
    public void initView(int type) {
        this.mGameType = type;
        mAdapter = new GameListAdapter(mActivity);
        mAdapter.setGameType(mGameType);
        mAdapter.setItems(mGames);
        mLvGames = (ListView) findViewById(ResourcesUtil.getId("gcLvGames"));
        mLvGames.setAdapter(mAdapter);
        mLvGames.setOnScrollListener(this);
        mLvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Game game = (Game) parent.getItemAtPosition(position);
                // When the item at the position is null, nothing is opened.
                if (game != null) {
                    Intent intent = new Intent(mContext, CommunityChildActivity.class);
                    intent.putExtra("viewKey", "GAME_HOME");
                    intent.putExtra("gameId", game.getGameId());
                    intent.putExtra("gameName", game.getGameName());
                    mContext.startActivity(intent);
                }
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        // Stored games for this type; a null or empty result falls through to fetchData, which
        // requests page 1.
        List<Game> games = DBHelper.getHelper(mActivity).getGames(mGameType);
        if (games != null && !games.isEmpty()) {
            // Called with the type's filter key before hasNextPage is worked out from mCurrentPage
            // and mPageCount below.
            getStatus(mActivity, GameType.getFilterKey(mGameType));
            mGames.clear();
            mGames.addAll(games);
            mAdapter.setShowHeader(true);
            // With page 2 of 3 loaded, 2 < 3, so the adapter is told another page exists.
            mAdapter.setHasNextPage(mCurrentPage < mPageCount);
            mAdapter.notifyDataSetChanged();
        } else {
            fetchData();
        }
    }

    @Override
    public void fetchData() {
        // Ignored while a request is pending, so stored rows are not wiped while a page is still
        // arriving.
        if (!mIsFetchingData) {
            // Stored games and list status for this type are deleted first, so a later refresh
            // reads only rows from this new load.
            DBHelper.getHelper(mActivity).deleteGames(mGameType);
            DBHelper.getHelper(mActivity).deleteListStatus(GameType.getFilterKey(mGameType));
            mGames.clear();
            mAdapter.setShowHeader(false);
            mAdapter.notifyDataSetChanged();
            getGames(1);
        }
    }

    public void getGames(int requestPage) {
        // Checked by the callers, not here; both callbacks clear it.
        mIsFetchingData = true;
        Game.getGameList(mGameType, requestPage, PAGE_SIZE, new Game.GameTypicalCallback() {
            @Override
            public void onSuccess(List<Game> games, int pageCount, int current) {
                // Paging comes from the server reply: after page 3 of 3, mCurrentPage equals
                // mPageCount and getNextPage stops.
                mPageCount = pageCount;
                mCurrentPage = current;
                mIsFetchingData = false;
                // Appended, not replaced, so pages build up; only fetchData empties the list
                // before page 1.
                mGames.addAll(games);
                for (Game g : games) {
                    // Each game is tagged with this type and stored, and the returned row id is
                    // kept on the game, so refresh can later rebuild this list from the database.
                    g.setCacheType(mGameType);
                    g.setId(DBHelper.getHelper(mContext).insertGame(g));
                }
                mAdapter.setShowHeader(true);
                mAdapter.setHasNextPage(mCurrentPage < mPageCount);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exception);
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is marked busy during touch scroll and fling. On idle the flag is cleared,
        // rows are redrawn, and the last visible position is checked for paging.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mAdapter.setBusy(true);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mAdapter.setBusy(false);
                mAdapter.notifyDataSetChanged();
                mPosition = view.getLastVisiblePosition();
                getNextPage();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mAdapter.setBusy(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Handles a list too short to scroll: with 5 rows shown out of 5, page 2 can load without
        // waiting for an idle event. The > 1 check skips a list with a single row.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void getNextPage() {
        // Every condition must hold: more pages remain, no request is pending, the adapter exists,
        // and the last visible position is the adapter's last row. For example, with a count of
        // 16, mPosition must be 15.
        if (mCurrentPage < mPageCount && !mIsFetchingData && mAdapter != null
                && mPosition != -1 && (mPosition == mAdapter.getCount() - 1)
                && mGames.size() > 0) {
            getGames(mCurrentPage + 1);
        }
    }

    @Override
    public void release() {
        mGames.clear();
        mAdapter.release();
    }

}
