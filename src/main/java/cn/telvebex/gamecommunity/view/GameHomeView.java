/*
 * Shows one game's home screen: a header with the game's name, icon and counts, and a single
 * ListView shared by four tabs (movements, score leaderboard, achievement-player leaderboard,
 * topics). initData must run before initView, because initView reads the game id and name and
 * starts the game-info load. A tab click stores its index, and initListView then puts that tab's
 * adapter on the list and calls refresh, which clears the tab's list and loads page 1. Scroll
 * callbacks call getNextPage, which appends the next page once the last row is visible. The paging
 * fields inherited from BaseView are shared by all tabs, so each loader writes them only while its
 * own tab is still the selected one.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.AchievementPlayerAdapter;
import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.adapter.ScoreListAdapter;
import cn.telvebex.gamecommunity.adapter.TopicalListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.Topical;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.ScoreType;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏主页面<br>
 * 包含组件：游戏信息、游戏动态、游戏积分排行榜、游戏成就玩家排行榜、游戏话题
 * @see GameHomeView#getGameMovements(int)
 * @see GameHomeView#getGameScores(int)
 * @see GameHomeView#getPlayerAchivements(int)
 * @see GameHomeView#getGameTopicals(int)
 */
public class GameHomeView extends BaseView implements OnScrollListener {

    /**
     * Rows asked for per request; all four loaders pass it as the page size.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Filled by initData and left null if no intent was given; it keys the local game cache and
     * every remote load below.
     */
    private String mGameId = null;
    private String mGameName = null;
    /**
     * Selected tab, 0 to 3, in the same order as the labels given to mTabView. initListView,
     * updateAdapterState, getNextPage and fetchData all switch on it, and any other value makes
     * them do nothing.
     */
    private int mTabIndex = 0;

    private LinearLayout mLnlGameInfo;
    private LinearLayout mLnlProgress;
    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameUserNum;
    private TextView mTvGameFeints;
    private ListView mLvInfo;
    private TabView mTabView;

    private MovementListAdapter mAdapterDynamic;
    private ScoreListAdapter mAdapterScore;
    private AchievementPlayerAdapter mAdapterAchievementUser;
    private TopicalListAdapter mAdapterTopic;

    /**
     * Backing lists that grow by one page per successful load. fetchData clears the selected tab's
     * list before page 1, and release clears all four.
     */
    private List<Movement> mMovements = new ArrayList<Movement>();
    private List<Score> mScores = new ArrayList<Score>();
    private List<User> mAchievementUsers = new ArrayList<User>();
    private List<Topical> mTopicals = new ArrayList<Topical>();
    /**
     * Built in initData from the game id and used only as the query for getGameScores; it stays
     * null when initData got no intent.
     */
    private ScoreType mScoreType;

    /**
     * In-flight flags, one per tab. Each is set when a request starts and cleared in both its
     * callbacks, so fetchData and getNextPage cannot start a second load for the same tab. Another
     * tab's load can still run at the same time.
     */
    private boolean mIsFetchingDynamic = false;
    private boolean mIsFetchingScore = false;
    private boolean mIsFetchingAchievementPlayer = false;
    private boolean mIsFetchingTopic = false;

    public GameHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Intent intent) {
        // With a null intent, the game id, name and score type all stay null.
        if (intent != null) {
            mGameId = intent.getStringExtra("gameId");
            mGameName = intent.getStringExtra("gameName");
            mScoreType = new ScoreType(mGameId, "0", 0, 0);
        }
    }

    @Override
    public void initView() {
        // Relies on initData having run, because mGameName is shown below and refreshGameInfo uses
        // mGameId.
        mLnlGameInfo = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlGameInfo"));
        mLnlProgress = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlProgress"));

        mIvGameIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvGameIcon"));
        mIvGameIcon.setBackgroundResource(Const.IMG_GAME);
        mTvGameName = (TextView) findViewById(ResourcesUtil.getId("gcTvGameName"));
        mTvGameUserNum = (TextView) findViewById(ResourcesUtil.getId("gcTvUserNum"));
        mTvGameFeints = (TextView) findViewById(ResourcesUtil.getId("gcTvAchievementNum"));
        mTvGameName.setText(mGameName);

        mLvInfo = (ListView) findViewById(ResourcesUtil.getId("gcLvInfo"));
        // Click handlers are set per tab in initListView; the first two tabs leave rows
        // unclickable.
        mLvInfo.setOnItemClickListener(null);
        mLvInfo.setOnItemLongClickListener(null);
        // This view is the scroll listener, and its callbacks drive the busy state and paging.
        mLvInfo.setOnScrollListener(this);
        mAdapterDynamic = new MovementListAdapter(mActivity);
        mAdapterScore = new ScoreListAdapter(mActivity);
        mAdapterAchievementUser = new AchievementPlayerAdapter(mActivity);
        mAdapterTopic = new TopicalListAdapter(mActivity);

        mTabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
        // Label order fixes the tab indices 0 to 3 that the listeners below assign.
        mTabView.initView(new int[] { ResourcesUtil.getString("gc_game_tab_dynamic"), ResourcesUtil.getString("gc_game_tab_leaderboard"), ResourcesUtil.getString("gc_game_tab_achievement"), ResourcesUtil.getString("gc_game_tab_topic") });
        mTabView.setListener(0, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 0;
                initListView();
            }
        });
        mTabView.setListener(1, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 1;
                initListView();
            }
        });
        mTabView.setListener(2, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 2;
                initListView();
            }
        });
        mTabView.setListener(3, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabIndex = 3;
                initListView();
            }
        });
        // mTabIndex is still 0 here, so the first tab (movements) is selected at start.
        mTabView.click(mTabIndex);
        refreshGameInfo();
    }

    /**
     * Puts the cached icon up at once, then hides the info panel behind the progress panel while
     * the game is fetched. A failed fetch or a null game shows a message and finishes the
     * activity. On success the game is saved to the local cache and shown.
     */
    private void refreshGameInfo() {
        // Final so the callback can read it, to tell whether the icon still needs loading.
        final Game cacheGame = DBHelper.getHelper(mActivity).getGameById(mGameId);// 获取本地游戏缓存数据
        if (cacheGame != null) Game.getGameIcon(mActivity, cacheGame, mIvGameIcon);

        mLnlGameInfo.setVisibility(View.GONE);
        mLnlProgress.setVisibility(View.VISIBLE);
        Game.getGameInfo(mGameId, new Game.LoadCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity, ResourcesUtil.getString("gc_game_no_detail_info"));
                mActivity.finish();
            }

            @Override
            public void onSuccess(Game game) {
                if (game == null) {
                    Util.showMessage(mActivity, ResourcesUtil.getString("gc_game_no_detail_info"));
                    mActivity.finish();
                } else {
                    DBHelper.getHelper(mActivity).saveGame(game);
                    showGameInfo(game);
                    // Loads the icon from the fetched game only when there was no cached game or
                    // it had no icon blob, so a cached icon is not loaded twice.
                    if (cacheGame == null || cacheGame.getGameIconBlob() == null) Game.getGameIcon(mActivity, game, mIvGameIcon);
                }
            }
        });
    }

    /**
     * A null game is ignored, so the progress panel stays up. Otherwise the progress panel is
     * swapped for the info panel and the user and achievement counts are formatted into their
     * string resources.
     */
    private void showGameInfo(Game game) {
        if (game != null) {
            mLnlProgress.setVisibility(View.GONE);
            mLnlGameInfo.setVisibility(View.VISIBLE);
            mTvGameName.setText(game.getGameName());
            mTvGameUserNum.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_game_user_num")), game.getUserNum()));
            mTvGameFeints.setText(String.format(mActivity.getString(ResourcesUtil.getString("gc_game_achievement_num")), game.getAchievementNum()));
        }
    }

    /**
     * 根据选中标签初始化列表项
     */
    private void initListView() {
        // Each case gives its list to its adapter, puts that adapter on the list, sets the row
        // click behaviour and releases the other three adapters. The refresh call at the end then
        // reloads page 1 of the chosen tab.
        switch (mTabIndex) {
        case 0:// 动态
            mAdapterDynamic.setItems(mMovements);
            mLvInfo.setAdapter(mAdapterDynamic);
            mLvInfo.setOnItemClickListener(null);
            mAdapterAchievementUser.release();
            mAdapterScore.release();
            mAdapterTopic.release();
            break;
        case 1:// 积分排行榜
            mAdapterScore.setItems(mScores);
            mLvInfo.setAdapter(mAdapterScore);
            mLvInfo.setOnItemClickListener(null);
            mAdapterAchievementUser.release();
            mAdapterDynamic.release();
            mAdapterTopic.release();
            break;
        case 2:// 成就玩家排行榜
            mAdapterAchievementUser.setItems(mAchievementUsers);
            mLvInfo.setAdapter(mAdapterAchievementUser);
            mLvInfo.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows that yield no user are skipped. Otherwise the achievements screen opens
                    // for that user within this game.
                    User user = (User) parent.getItemAtPosition(position);
                    if (user != null) {
                        Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                        intent.putExtra("viewKey", "ACHIEVEMENT_OF_USER");
                        intent.putExtra("userId", user.getUserId());
                        intent.putExtra("userName", user.getName());
                        intent.putExtra("gameId", mGameId);
                        mActivity.startActivity(intent);
                    }
                }
            });
            mAdapterScore.release();
            mAdapterDynamic.release();
            mAdapterTopic.release();
            break;
        case 3:// 话题
            mAdapterTopic.setItems(mTopicals);
            mLvInfo.setAdapter(mAdapterTopic);
            mLvInfo.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the topic's reply list, passing the topic's fields so that screen
                    // receives them in the intent.
                    Topical topical = (Topical) parent.getItemAtPosition(position);
                    if (topical != null) {
                        Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                        intent.putExtra("viewKey", "TOPIC_REPLY_LIST");
                        intent.putExtra("topicalId", topical.getTopicalId());
                        intent.putExtra("content", topical.getContent());
                        intent.putExtra("name", topical.getName());
                        intent.putExtra("userId", topical.getUserId());
                        intent.putExtra("responseNum", topical.getResponseNum());
                        intent.putExtra("createDate", topical.getCreateDate());
                        mActivity.startActivity(intent);
                    }
                }
            });
            mAdapterAchievementUser.release();
            mAdapterDynamic.release();
            mAdapterScore.release();
            break;
        }

        refresh();
    }

    /**
     * Loads one page of this game's movements and appends it to mMovements. The page counts are
     * stored only if tab 0 is still selected, since those fields are shared across tabs. The
     * next-page flag is currentPage < pageCount, so page 2 of 3 gives true and page 3 of 3 gives
     * false.
     */
    private void getGameMovements(int pageIndex) {
        mIsFetchingDynamic = true;
        Movement.getGamerMovement(mGameId, pageIndex, PAGE_SIZE, new Movement.MovementListCallback() {

            @Override
            public void onSuccess(List<Movement> movements, int pageCount, int currentPage) {
                if (mTabIndex == 0) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                mIsFetchingDynamic = false;
                mMovements.addAll(movements);
                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.setHasNextPage(currentPage < pageCount);
                mAdapterDynamic.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingDynamic = false;
                // A failed page leaves what was already loaded in place and only shows the error.
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterDynamic.setShowHeader(true);
                mAdapterDynamic.notifyDataChanged(true);
            }
        });
    }

    /**
     * Loads one page of the leaderboard for mScoreType. Its paging rules and flag handling match
     * getGameMovements, with tab 1 as the owning tab.
     */
    private void getGameScores(int pageIndex) {
        mIsFetchingScore = true;
        Score.getScores(mScoreType, pageIndex, PAGE_SIZE, new Score.GetScoresCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterScore.setShowHeader(true);
                mAdapterScore.notifyDataChanged(true);
                mIsFetchingScore = false;
            }

            @Override
            public void onSuccess(Score myScore, List<Score> scores, int pageCount, int currentPage) {
                mIsFetchingScore = false;
                if (mTabIndex == 1) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                // Only on page 1, the player's own score is marked and put at index 0, so it heads
                // the leaderboard. For example, page 1 with 8 scores plus myScore appends 9 rows,
                // and page 2 appends just its 8.
                if (currentPage == 1 && myScore != null) {
                    myScore.isMyScore = true;
                    scores.add(0, myScore);
                }
                mScores.addAll(scores);
                mAdapterScore.setShowHeader(true);
                mAdapterScore.setHasNextPage(currentPage < pageCount);
                mAdapterScore.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads one page of players ranked by achievements and appends it to mAchievementUsers,
     * writing the shared page counts only while tab 2 is selected.
     */
    private void getPlayerAchivements(int pageIndex) {
        mIsFetchingAchievementPlayer = true;
        Achievement.getPlayersLeaderboard(mGameId, false, pageIndex, PAGE_SIZE, new Achievement.GetPlayersCallback() {

            @Override
            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                mIsFetchingAchievementPlayer = false;
                if (mTabIndex == 2) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                mAchievementUsers.addAll(users);
                mAdapterAchievementUser.setShowHeader(true);
                mAdapterAchievementUser.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingAchievementPlayer = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterAchievementUser.setShowHeader(true);
                mAdapterAchievementUser.notifyDataChanged(true);
            }
        });
    }

    /**
     * Loads one page of this game's topics. The shared page counts are written only while tab 3 is
     * selected.
     */
    private void getGameTopicals(int pageIndex) {
        mIsFetchingTopic = true;
        Topical.getAllTopicals(mGameId, pageIndex, PAGE_SIZE, new Topical.GetTopicalCallback() {

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingTopic = false;
                Util.showMessage(mActivity, exceptionMessage);
                mAdapterTopic.setShowHeader(true);
                mAdapterTopic.notifyDataChanged(true);
            }

            @Override
            public void onSuccess(List<Topical> topicals, int pageCount, int currentPage, long totalRows) {
                if (mTabIndex == 3) {
                    mPageCount = pageCount;
                    mCurrentPage = currentPage;
                }
                // Unlike the page counts, the total row count is stored whichever tab is selected.
                mTotalRows = totalRows;
                mIsFetchingTopic = false;
                mTopicals.addAll(topicals);
                mAdapterTopic.setShowHeader(true);
                mAdapterTopic.setHasNextPage(currentPage < pageCount);
                mAdapterTopic.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Acts only when every row fits on screen, for example 5 visible of 5 total, where no idle
        // scroll state may ever trigger paging. A list longer than the screen relies on
        // onScrollStateChanged instead.
        if (visibleItemCount != totalItemCount) return;
        // A single row is not enough to page on. Otherwise the last visible row is recorded for
        // getNextPage's end-of-list check.
        if (totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the adapter leaves busy mode and paging is tried from the last
        // visible row. While touch-scrolling or flinging, the adapter is marked busy.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            updateAdapterState(false);
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            updateAdapterState(true);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            updateAdapterState(true);
            break;
        }
    }

    /**
     * Only the selected tab's adapter is touched. Leaving busy mode also calls
     * notifyDataSetChanged so the visible rows are rebound.
     */
    private void updateAdapterState(boolean isBusy) {
        switch (mTabIndex) {
        case 0:
            mAdapterDynamic.setBusy(isBusy);
            if (!isBusy) mAdapterDynamic.notifyDataSetChanged();
            break;
        case 1:
            mAdapterScore.setBusy(isBusy);
            if (!isBusy) mAdapterScore.notifyDataSetChanged();
            break;
        case 2:
            mAdapterAchievementUser.setBusy(isBusy);
            if (!isBusy) mAdapterAchievementUser.notifyDataSetChanged();
            break;
        case 3:
            mAdapterTopic.setBusy(isBusy);
            if (!isBusy) mAdapterTopic.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Loads page mCurrentPage + 1 only if several things hold: more pages remain, the selected tab
     * has no load running, its list is not empty, and mPosition is the adapter's last index. For
     * example, with an adapter count of 8 and page 1 of 3 loaded, page 2 is requested only when
     * mPosition is 7.
     */
    @Override
    public void getNextPage() {
        if (mCurrentPage < mPageCount) {
            switch (mTabIndex) {
            case 0:// 动态
                // Returns at once rather than break, so an in-flight load always blocks a second
                // request.
                if (mIsFetchingDynamic) return;
                if (mAdapterDynamic != null && mPosition != -1 && mPosition == mAdapterDynamic.getCount() - 1 && mMovements.size() > 0) getGameMovements(mCurrentPage + 1);
                break;
            case 1:// 积分排行榜
                if (mIsFetchingScore) return;
                if (mAdapterScore != null && mPosition != -1 && mPosition == mAdapterScore.getCount() - 1 && mScores.size() > 0) getGameScores(mCurrentPage + 1);
                break;
            case 2:// 成就玩家排行榜
                if (mIsFetchingAchievementPlayer) return;
                if (mAdapterAchievementUser != null && mPosition != -1 && mPosition == mAdapterAchievementUser.getCount() - 1 && mAchievementUsers.size() > 0) getPlayerAchivements(mCurrentPage + 1);
                break;
            case 3:// 话题
                if (mIsFetchingTopic) return;
                if (mAdapterTopic != null && mPosition != -1 && mPosition == mAdapterTopic.getCount() - 1 && mTopicals.size() > 0) getGameTopicals(mCurrentPage + 1);
                break;
            }
        }
    }

    /**
     * A refresh is a full reload of the selected tab from page 1.
     */
    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        // If the selected tab is already loading, nothing happens and the list is left as it is.
        // Otherwise the list is cleared, the adapter header is turned off and the adapter notified
        // so the old rows vanish, and then page 1 is requested.
        switch (mTabIndex) {
        case 0:
            if (mIsFetchingDynamic) return;
            mMovements.clear();
            mAdapterDynamic.setShowHeader(false);
            mAdapterDynamic.notifyDataSetChanged();
            getGameMovements(1);
            break;
        case 1:
            if (mIsFetchingScore) return;
            mScores.clear();
            mAdapterScore.setShowHeader(false);
            mAdapterScore.notifyDataSetChanged();
            getGameScores(1);
            break;
        case 2:
            if (mIsFetchingAchievementPlayer) return;
            mAchievementUsers.clear();
            mAdapterAchievementUser.setShowHeader(false);
            mAdapterAchievementUser.notifyDataSetChanged();
            getPlayerAchivements(1);
            break;
        case 3:
            if (mIsFetchingTopic) return;
            mTopicals.clear();
            mAdapterTopic.setShowHeader(false);
            mAdapterTopic.notifyDataSetChanged();
            getGameTopicals(1);
            break;
        }
    }

    /**
     * Runs the base release first, then empties all four lists and releases all four adapters,
     * whichever tab was selected.
     */
    @Override
    public void release() {
        super.release();
        mAchievementUsers.clear();
        mAdapterAchievementUser.release();
        mMovements.clear();
        mAdapterDynamic.release();
        mScores.clear();
        mAdapterScore.release();
        mTopicals.clear();
        mAdapterTopic.release();
    }

}
