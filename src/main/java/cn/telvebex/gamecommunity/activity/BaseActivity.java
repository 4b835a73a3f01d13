/*
 * Base for the community screens. Each instance adds itself to a static list when constructed and
 * removes itself in onDestroy, so exit() can finish every live screen and close the shared
 * database helper. onCreate records the screen size and orientation and the inflater. When
 * GameCommunityMain has a signed-in user, it also copies the game and user ids. Subclasses call
 * initTitle after setContentView to add the title bar. Since onConfigurationChanged is final and
 * re-applies the stored layout id, subclasses restore their UI by overriding
 * onUIResetedWhenLandscape or onUIResetedWhenPortrait.
 */
package cn.telvebex.gamecommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.ListStatus;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

    /**
     * Set in onCreate only when GameCommunityMain has an instance and a current user. Otherwise it
     * stays null unless a setter is called.
     */
    private String mCurrentGameId;
    private String mCurrentUserId;
    
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Paging state, starting at page 1 of 1 with 0 rows; getStatus overwrites it from the stored
     * list status.
     */
    protected int mCurrentPage = 1;
    protected int mPageCount = 1;
    protected long mTotalRows = 0l;
    protected int mPosition = 0;
    protected LayoutInflater mInflater;
    protected boolean mIsLandscapeMode = false;
    /**
     * -1 means the content came from a View, so a configuration change has no layout to
     * re-inflate.
     */
    protected int mCurrentResId = -1;
    protected LinearLayout mAppTitle;
    protected TitleBarView mTitleBarView;
    protected int mTitleSytle;

    /**
     * Holds each activity from construction until onDestroy, and exit() walks this list.
     */
    public static final List<Activity> mAllActivities = new ArrayList<Activity>();

    public BaseActivity() {
        // Registered in the constructor, before onCreate, so an instance counts as live even
        // before it is created.
        mAllActivities.add(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getScreenSize();
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (GameCommunityMain.getInstance() != null && GameCommunityMain.getInstance().getCurrentUser() != null) {
            this.setCurrentGameId(GameCommunityMain.getInstance().getAppID());
            this.setCurrentUserId(GameCommunityMain.getInstance().getCurrentUser().getUserId());
        }
    }

    /**
     * Loads the saved paging state for conditionId. When none is stored, the paging fields keep
     * their current values and null is returned.
     */
    protected ListStatus getStatus(Context c, String conditionId) {
        DBHelper helper = DBHelper.getHelper(c);
        ListStatus status = helper.getListStatus(conditionId);
        if (status != null) {
            mCurrentPage = status.getCurrentPage();
            mPageCount = status.getPageCount();
            mTotalRows = status.getTotalRows();
        }
        return status;
    }

    /**
     * Asks each registered activity to finish. Clearing the state views and closing the database
     * helper happen only when the list is not empty.
     */
    public static void exit() {
        if (mAllActivities != null && !mAllActivities.isEmpty()) {
            for (Activity act : mAllActivities) {
                act.finish();
            }
            CommunityActivity.sStateView.clear();
            DBHelper.getHelper().close();
        }
    }

    /**
     * 获得屏幕长宽<br/>
     */
    @SuppressWarnings("deprecation")
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        Util.log("CommunityActivity", "Screen width=" + mScreenWidth);
        Util.log("CommunityActivity", "Screen height=" + mScreenHeight);

        // Uses the size of the display, not the reported orientation. 1280 wide by 720 high counts
        // as landscape, and a square display also counts as landscape because its height does not
        // exceed its width.
        if (mScreenHeight > mScreenWidth) {
            mIsLandscapeMode = false;
        } else {
            mIsLandscapeMode = true;
        }

    }

    protected void initTitle(String title, int style) {
        // The title container must be in the current content view, so call this after
        // setContentView. Without it mAppTitle stays null and no title bar is added.
        mAppTitle = (LinearLayout) this.findViewById(ResourcesUtil.getId("gcLnlTitleBar"));
        mTitleSytle = style;

        // TB_NULL hides the container, but the bar below is still inflated and added, so later
        // orientation changes can move it.
        if (TitleBarView.TB_NULL == mTitleSytle && mAppTitle != null) {
            mAppTitle.setVisibility(View.GONE);
        }
        if (mAppTitle != null) {
            // Inflated with no parent and then added to the container. The title style changes
            // only when a non-empty title is given.
            mTitleBarView = (TitleBarView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_title_bar"), null);
            mTitleBarView.initView(mScreenWidth, mScreenHeight);
            if (!TextUtils.isEmpty(title)) {
                mTitleBarView.setTitleSytle(TitleBarView.TB_TITLE);
                mTitleBarView.setText(title);

            }

            mAppTitle.addView(mTitleBarView);
        }
    }

    protected void setTitleText(String text) {
        if (mTitleBarView != null) mTitleBarView.setText(text);
    }

    protected void setTitleText(int resId) {
        if (mTitleBarView != null) mTitleBarView.setText(this.getString(resId));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mCurrentResId = layoutResID;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mCurrentResId = -1;
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mCurrentResId = -1;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        getScreenSize();

        // Only content set by layout id is re-inflated and handed to a subclass hook. With View
        // content, only the screen size and orientation flag are refreshed. If the orientation is
        // neither portrait nor landscape, neither hook runs.
        if (mCurrentResId != -1) {
            this.setContentView(mCurrentResId);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mIsLandscapeMode = false;
                this.onUIResetedWhenPortrait();

            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsLandscapeMode = true;
                this.onUIResetedWhenLandscape();

            }
        }

    }

    protected void onUIResetedWhenLandscape() {

        if (mAppTitle != null) {
            // The old container's first child must be the TitleBarView added by initTitle. It is
            // detached from the old container so it can be added to the one in the newly inflated
            // layout.
            TitleBarView titleBarView = (TitleBarView) mAppTitle.getChildAt(0);
            mAppTitle.removeAllViews();
            mAppTitle = (LinearLayout) this.findViewById(ResourcesUtil.getId("gcLnlTitleBar"));
            titleBarView.showToolMenu(mScreenWidth, mScreenHeight);
            mAppTitle.addView(titleBarView);
            if (TitleBarView.TB_NULL == mTitleSytle) {
                mAppTitle.setVisibility(View.GONE);
            }
        }
    }

    protected void onUIResetedWhenPortrait() {

        // Portrait rebuilds the title bar the same way as landscape.
        this.onUIResetedWhenLandscape();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed from the list before release(), so exit() skips activities that are already
        // destroyed.
        mAllActivities.remove(this);
        this.release();
    }

    /**
     * Empty hook that runs at the end of onDestroy, for subclasses to free their own resources.
     */
    protected void release() {

    }

    public void setCurrentGameId(String currentGameId) {
        this.mCurrentGameId = currentGameId;
    }

    public String getCurrentGameId() {
        return mCurrentGameId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.mCurrentUserId = currentUserId;
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

}
