/*
 * Lists medals in one of two modes chosen by initView(boolean). In standalone mode it shows every
 * medal of the current user, and tapping one opens the MEDAL_PLAYER view for that medal. When
 * embedded in a user profile, it shows only unlocked medals, and tapping one sets that medal as
 * the user's title. Both modes load through getMyMedals, which fills mMedals and its unlocked
 * subset mUnLockMedals together and stores each medal in the local database. showAsDialog can host
 * the view in an AlertDialog, which a successful title change then closes.
 */
package cn.telvebex.gamecommunity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.MedalListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MedalView extends BaseView {

    private ListView mLvMedals;
    private MedalListAdapter mAdapterMedal;
    private List<Achievement> mMedals;
    /**
     * Subset of mMedals whose isUnlocked() is true. It is filled only in getMyMedals.
     */
    private List<Achievement> mUnLockMedals;
    private boolean mIsFetchingData = false;
    private AlertDialog mDialog;
    /**
     * Read once at construction. Its title is updated locally after a successful setTitle.
     */
    private CurrentUser mCurrentUser;

    public MedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMedals = new ArrayList<Achievement>();
        mUnLockMedals = new ArrayList<Achievement>();
        mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();
    }

    public MedalView(Context context) {
        super(context);
        mMedals = new ArrayList<Achievement>();
        mUnLockMedals = new ArrayList<Achievement>();
        mCurrentUser = GameCommunityMain.getInstance().getCurrentUser();
    }

    @Override
    public void initView() {
        // The no-argument form always uses standalone mode.
        initView(false);
    }

    public void initView(boolean isEmbededInUserProfile) {
        mLvMedals = (ListView) findViewById(ResourcesUtil.getId("gcLvMedals"));
        mAdapterMedal = new MedalListAdapter(mActivity);
        // The mode decides which list the adapter reads and which click handler the list gets. The
        // adapter holds the list itself, so fetchData clearing it and the callback filling it show
        // up after a notify.
        if (isEmbededInUserProfile) {
            mAdapterMedal.setItems(mUnLockMedals);
            mAdapterMedal.setIsShowUnlocked(true);
            mLvMedals.setAdapter(mAdapterMedal);
            updateUserTitle();
        } else {
            mAdapterMedal.setItems(mMedals);
            mAdapterMedal.setIsShowUnlocked(false);
            mLvMedals.setAdapter(mAdapterMedal);
            viewPlayersMedals();
        }
        refresh();
    }

    private void viewPlayersMedals() {
        mLvMedals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Achievement medal = (Achievement) parent.getItemAtPosition(position);
                if (medal != null) {
                    Intent intent = new Intent(mActivity, CommunityChildActivity.class);
                    // MedalPlayerView reads achievementId from this intent to load that medal's
                    // players.
                    intent.putExtra("viewKey", "MEDAL_PLAYER");
                    intent.putExtra("achievementId", medal.getAchievementId());
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private void updateUserTitle() {
        mLvMedals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Achievement medal = (Achievement) parent.getItemAtPosition(position);
                if (medal != null) {
                    // The progress dialog stays up until one of the callbacks closes it.
                    Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
                    User.setTitle(medal.getAchievementId(), new User.SetTitleCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            Util.closeProgressDialog();
                            Util.showMessage(mContext, errorMessage);
                        }

                        @Override
                        public void onSuccess(String resultMessage) {
                            Util.closeProgressDialog();
                            Util.showMessage(mContext, resultMessage);
                            // The dialog exists only when showAsDialog was used. Closing it
                            // returns the user to the screen underneath.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // Keeps the cached current user in step with the server without
                            // fetching the user again.
                            mCurrentUser.setUserTitle(medal.getTitle());
                            // When the host is CommunityChildActivity, its current view must be a
                            // UserProfileView, or the cast throws ClassCastException.
                            if (mActivity instanceof CommunityChildActivity) {
                                ((UserProfileView) ((CommunityChildActivity) mActivity).mCurrentView)
                                        .updateUserTitle(medal.getTitle());
                            }
                        }
                    });
                }
            }
        });
    }

    private void getMyMedals() {
        mIsFetchingData = true;
        Achievement.getUserMedals(null, new Achievement.ListCallback() {

            @Override
            public void onSuccess(List<Achievement> medals) {
                mIsFetchingData = false;
                // For example, of five returned medals with two unlocked, mUnLockMedals gains two
                // and mMedals gains all five.
                for (Achievement a : medals) {
                    if (a.isUnlocked()) {
                        mUnLockMedals.add(a);
                    }
                }
                // Medals are stored before display, so MedalPlayerView can later find each one by
                // id through the same DBHelper.
                saveMedals(medals);
                mMedals.addAll(medals);
                mAdapterMedal.setShowHeader(true);
                mAdapterMedal.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMessage) {
                mIsFetchingData = false;
                Util.showMessage(mActivity, errorMessage);
                mAdapterMedal.setShowHeader(true);
                mAdapterMedal.notifyDataChanged(true);
            }
        });
    }

    public void saveMedals(List<Achievement> medals) {
        // The type is set on the same objects that then go into mMedals, so the caller's medals
        // are changed as well as the stored copies.
        for (Achievement medal : medals) {
            medal.setType(1);
            DBHelper.getHelper(mActivity).saveAchievement(medal);
        }
    }

    public void fetchData() {
        // A refresh while a request is running is dropped entirely, so the lists are not cleared
        // under the running callback.
        if (!mIsFetchingData) {
            mMedals.clear();
            mUnLockMedals.clear();
            mAdapterMedal.setShowHeader(false);
            mAdapterMedal.notifyDataSetChanged();
            getMyMedals();
        }
    }

    public void refresh() {
        fetchData();
    }

    public void showAsDialog(Context context) {
        // The dialog uses this view itself as its content and can be dismissed by back or an
        // outside touch.
        mDialog = new AlertDialog.Builder(context).setTitle(ResourcesUtil.getString("gc_medal_mine")).setView(this)
                .setCancelable(true).create();
        mDialog.show();
    }

    public void release() {
        mMedals.clear();
        mAdapterMedal.release();
    }
}
