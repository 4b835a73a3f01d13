/*
 * Shows the users listed under one master category and opens a user's home view when one is
 * tapped. initData must run before initView: it reads the master type, which goes to the adapter,
 * and the request URL, which getMasters uses. refresh always calls fetchData, which clears the
 * list and requests it again unless a request is pending. Tapping another user's row first loads
 * that user's info under a progress dialog, saves it, and opens their home only if a user comes
 * back.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.MasterListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MasterListView extends BaseView {

    private ListView mLvMaster;
    private List<User> mMasters = new ArrayList<User>();
    private MasterListAdapter mAdapter;
    /**
     * Both fields are read from the intent in initData and stay null if no intent was given.
     */
    private String mMasterType;
    private String mMasterUrl;
    private boolean mIsFetchingData = false;

    public MasterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            mMasterType = intent.getStringExtra("master_type");
            mMasterUrl = intent.getStringExtra("master_url");
        }
    }

    @Override
    public void initView() {
        mAdapter = new MasterListAdapter(mActivity);
        mAdapter.setItems(mMasters);
        mAdapter.setMasterType(mMasterType);
        mLvMaster = (ListView) findViewById(ResourcesUtil.getId("gcLvMaster"));
        mLvMaster.setAdapter(mAdapter);
        mLvMaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                User user = (User) parent.getItemAtPosition(position);
                if (user != null) {
                    // check if user's profile is accessible
                    if (user.getUserId().equals(mCurrentUserId)) {
                        // The current user's own row opens directly, without the access check.
                        startUserHome(user);
                    } else {
                        // For any other user, the info request serves as the access check. A
                        // returned user opens the home; a message-only reply or a failure shows
                        // text and stays on this view.
                        Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_checking_access_permission"));
                        User.getUserInfo(user.getUserId(), new User.LoadCallback() {
                            @Override
                            public void onSuccess(User user1) {
                                // All three callbacks close the dialog first, so it does not stay
                                // open after any reply.
                                Util.closeProgressDialog();
                                // A null user only closes the dialog.
                                if (user1 != null) {
                                    // The fetched user is saved to the database before their home
                                    // opens.
                                    DBHelper.getHelper(mActivity).saveUser(user1);
                                    startUserHome(user1);
                                }
                            }

                            @Override
                            public void onSuccess(String message) {
                                Util.closeProgressDialog();
                                Util.showMessage(mActivity, message);
                            }

                            @Override
                            public void onFailure(String exception) {
                                Util.closeProgressDialog();
                                Util.showMessage(mActivity, exception);
                            }
                        });
                    }

                }
            }
        });
        refresh();
    }

    private void startUserHome(User user) {
        Intent intent = new Intent(mActivity, CommunityChildActivity.class);
        intent.putExtra("viewKey", "USER_HOME");
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("userName", user.getName());
        mActivity.startActivity(intent);
    }

    private void getMasters() {
        mIsFetchingData = true;
        // One request to the master URL; the page count and current page in the reply are not
        // used, so only what a single call returns is shown.
        User.getMasters(mMasterUrl, new User.UserListCallback() {
            @Override
            public void onSuccess(List<User> users, int pageCount, int currentPage) {
                mIsFetchingData = false;
                // Appended to the list that fetchData emptied, so each load shows only the latest
                // reply.
                mMasters.addAll(users);
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {
                Util.showMessage(mActivity, exception);
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataChanged(true);
                // The flag is cleared in both callbacks, so fetchData can try again after a
                // failure.
                mIsFetchingData = false;
            }
        });
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void fetchData() {
        // Ignored while a load is pending, so a second refresh cannot clear the list while the
        // first reply is still coming.
        if (!mIsFetchingData) {
            mMasters.clear();
            mAdapter.setShowHeader(false);
            mAdapter.notifyDataSetChanged();
            getMasters();
        }
    }

    @Override
    public void release() {
        mMasters.clear();
        mAdapter.release();
    }

}
