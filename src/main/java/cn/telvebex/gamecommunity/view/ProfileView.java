/*
 * Shows the profile menu as a list of categories loaded from the server and sends each tap to a
 * screen chosen by the category's request path. initView builds the list and starts the first
 * load. fetchData, which refresh calls, clears the list and requests it again unless a request is
 * already pending. Both callbacks rewrite the same list that was handed to the adapter and then
 * notify it.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.ProfileCategoryAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.InstallCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ProfileView extends BaseView {
    private ListView mLvInstallCategories;
    private List<InstallCategory> mCategories = new ArrayList<InstallCategory>();
    private ProfileCategoryAdapter mAdapterProfile;
    /**
     * Set while the category request is pending, so repeated refreshes do not start overlapping
     * requests.
     */
    private boolean mIsFetchingData = false;

    public ProfileView(Context context) {
        super(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        mLvInstallCategories = (ListView) findViewById(ResourcesUtil.getId("gcLvCategories"));
        mAdapterProfile = new ProfileCategoryAdapter(mContext);
        mAdapterProfile.setItems(mCategories);
        mLvInstallCategories.setAdapter(mAdapterProfile);
        mLvInstallCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                InstallCategory item = (InstallCategory) parent.getItemAtPosition(position);
                if (item != null) {
                    // Three request paths open dedicated child screens and one logs out of the
                    // community. Any other path opens a generic settings list built from the
                    // category's key and path.
                    if ("UserProfileActivity".equals(item.getRequestPath())) {
                        Intent basicIntent = new Intent(mActivity,
                                CommunityChildActivity.class);
                        basicIntent.putExtra("viewKey", "USER_PROFILE");
                        basicIntent.putExtra("categoryTitle", item.getTitle());
                        mActivity.startActivity(basicIntent);
                    } else if ("UserPwdSettingActivity".equals(item.getRequestPath())) {
                        Intent pswIntent = new Intent(mActivity, CommunityChildActivity.class);
                        pswIntent.putExtra("viewKey", "USER_PASSWORD_SETTING");
                        pswIntent.putExtra("categoryTitle", item.getTitle());
                        mActivity.startActivity(pswIntent);
                    } else if ("SystemHelpActivity".equals(item.getRequestPath())) {
                        Intent helpIntent = new Intent(mActivity, CommunityChildActivity.class);
                        helpIntent.putExtra("viewKey", "SYSTEM_HELP");
                        mActivity.startActivity(helpIntent);
                    } else if ("UserLogoutActivity".equals(item.getRequestPath())) {
                        // 退出登录并离开社区
                        GameCommunityMain.exit();
                    } else {
                        Intent personalIntent = new Intent(mActivity, CommunityChildActivity.class);
                        personalIntent.putExtra("viewKey", "CONFIG_LIST");
                        personalIntent.putExtra("categoryTitle", item.getTitle());
                        personalIntent.putExtra("categoryKey", item.getCategoryKey());
                        personalIntent.putExtra("categoryUrl", item.getRequestPath());
                        mActivity.startActivity(personalIntent);
                    }
                }
            }
        });
        // Loading starts as soon as the list and click handling are in place.
        refresh();
    }

    /**
     * Replaces the category list with the server result, or empties it on failure and shows the
     * error text; the pending flag is cleared on both paths.
     */
    private void getInstallCategoies() {
        mIsFetchingData = true;
        InstallCategory.getInstallCategory(new InstallCategory.InstallCategoryCallback() {

            @Override
            public void onSuccess(List<InstallCategory> installCategories) {
                mIsFetchingData = false;
                mCategories.clear();
                mCategories.addAll(installCategories);

                // The header stays hidden from fetchData until a response arrives.
                mAdapterProfile.setShowHeader(true);
                mAdapterProfile.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exceptionMessage);
                mCategories.clear();
                mAdapterProfile.setShowHeader(true);
                mAdapterProfile.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void fetchData() {
        // The list is cleared and redrawn before the request, so old categories disappear while
        // the new ones load.
        if (!mIsFetchingData) {
            mCategories.clear();
            mAdapterProfile.setShowHeader(false);
            mAdapterProfile.notifyDataSetChanged();
            getInstallCategoies();
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void release() {
        mCategories.clear();
        mAdapterProfile.release();
    }
}
