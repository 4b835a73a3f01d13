/*
 * Shows one medal's icon, name and description above a paged list of the players who hold it. The
 * medal id comes from the launching intent, the header text from the local achievement database,
 * and the players from Achievement.getMedalPlayers in pages of PAGE_SIZE. Players are appended to
 * mUsers, which the adapter displays directly. initData must run before initView, because initView
 * looks up the medal by mMedalId and then starts loading page 1. Scroll callbacks request later
 * pages, and mIsFetchingData keeps at most one request running at a time.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.MedalPlayerAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MedalPlayerView extends BaseView implements AbsListView.OnScrollListener {

    /**
     * Number of players requested per page.
     */
    private static final int PAGE_SIZE = 8;

    private String mMedalId;
    private ImageView mIvMedalIcon;
    private TextView mTvMedalName;
    private TextView mTvMedalDesc;
    private ListView mLvUsers;
    private MedalPlayerAdapter mAdapterPlayer;
    private List<User> mUsers;
    /**
     * True while a page request is in flight. fetchData and getNextPage do nothing while it is
     * set, and both callbacks clear it.
     */
    private boolean mIsFetchingData = false;

    public MedalPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUsers = new ArrayList<User>();
    }

    @Override
    public void initData(Intent intent) {
        // The key matches the extra that MedalView puts on the intent when a medal row is tapped.
        if (intent != null) mMedalId = intent.getStringExtra("achievementId");
    }

    @Override
    public void initView() {
        mIvMedalIcon = (ImageView) findViewById(ResourcesUtil.getId("gc_image1"));
        // Default icon, replaced below only when the medal is found in the database.
        mIvMedalIcon.setImageResource(Const.IMG_MEDAL);
        mTvMedalName = (TextView) findViewById(ResourcesUtil.getId("gc_text1"));
        mTvMedalDesc = (TextView) findViewById(ResourcesUtil.getId("gc_text2"));
        mAdapterPlayer = new MedalPlayerAdapter(mActivity);
        // The adapter reads mUsers itself, so later changes to the list only need a notify call to
        // appear.
        mAdapterPlayer.setItems(mUsers);
        mLvUsers = (ListView) findViewById(ResourcesUtil.getId("gcLvMedals"));
        mLvUsers.setOnItemClickListener(null);
        mLvUsers.setAdapter(mAdapterPlayer);
        mLvUsers.setOnScrollListener(this);
        // If no stored medal has this id, the name and description keep their layout text and only
        // the player list loads.
        Achievement medal = DBHelper.getHelper(mActivity).getAchievementById(mMedalId);
        if (medal != null) {
            mTvMedalName.setText(medal.getTitle());
            mTvMedalDesc.setText(medal.getDescription());
            Achievement.getAchievementIcon(mActivity, medal, mIvMedalIcon);
        }
        refresh();
    }

    private void getMedalPlayers(final int page) {
        mIsFetchingData = true;
        Achievement.getMedalPlayers(mMedalId, page, PAGE_SIZE, new Achievement.GetPlayersCallback() {

            public void onFailure(String errorMessage) {
                Util.showMessage(mActivity, errorMessage);
                mAdapterPlayer.setShowHeader(true);
                mAdapterPlayer.notifyDataChanged(true);
                mIsFetchingData = false;
            }

            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                // Paging state comes from the server response, so getNextPage compares against
                // what was actually returned.
                mCurrentPage = currentPage;
                mPageCount = pageCount;
                mIsFetchingData = false;
                // Appends instead of replacing. fetchData is what empties the list before page 1
                // is requested.
                mUsers.addAll(users);
                mAdapterPlayer.setShowHeader(true);
                mAdapterPlayer.notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        fetchData();
    }

    public void fetchData() {
        if (!mIsFetchingData) {
            // The list is cleared before the request so stale rows never mix with the new first
            // page.
            mUsers.clear();
            mAdapterPlayer.setShowHeader(false);
            mAdapterPlayer.notifyDataSetChanged();
            getMedalPlayers(1);
        }
    }

    public void getNextPage() {
        // Loads the next page only when no request is running, more pages remain, and the last
        // visible row is the adapter's last row. For example, with page 1 of 3 loaded and
        // mPosition equal to getCount()-1, page 2 is requested; at page 3 of 3 nothing happens.
        if (!mIsFetchingData && mCurrentPage < mPageCount && mAdapterPlayer != null && mPosition != -1
                && mPosition == mAdapterPlayer.getCount() - 1 && mUsers.size() > 0) {
            getMedalPlayers(mCurrentPage + 1);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When every row already fits on screen, no scroll can reach the end, so the next page is
        // checked here. More than one row must exist before this fires.
        if (visibleItemCount == totalItemCount && totalItemCount > 1) {
            mPosition = view.getLastVisiblePosition();
            getNextPage();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:// 滚动结束
            // Drops the busy flag and redraws, then checks whether the list has stopped on its
            // last row.
            mAdapterPlayer.setBusy(false);
            mAdapterPlayer.notifyDataSetChanged();
            mPosition = view.getLastVisiblePosition();
            getNextPage();
            break;
        case SCROLL_STATE_TOUCH_SCROLL:// 触屏滚动
            // Touch scrolling and flinging both mark the adapter busy.
            mAdapterPlayer.setBusy(true);
            break;
        case SCROLL_STATE_FLING:// 惯性滚动
            mAdapterPlayer.setBusy(true);
            break;
        }
    }

    public void release() {
        mUsers.clear();
        mAdapterPlayer.release();
    }
}
