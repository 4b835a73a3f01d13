/*
 * Shows the master categories fetched from the server and opens the user list for one when it is
 * tapped. initView clears the list, attaches the adapter over it and calls refresh, which always
 * calls fetchData. fetchData clears the list, hides the header and requests the categories, unless
 * a request is already pending. Both callbacks clear the pending flag and show the header; on
 * success the reply replaces the list.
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
import cn.telvebex.gamecommunity.adapter.MasterCategoryAdapter;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class MasterView extends BaseView implements AbsListView.OnScrollListener {

    private ListView mLvMasterCategories;
    private MasterCategoryAdapter mAdapter;
    private List<MasterCategory> mCategories = new ArrayList<MasterCategory>();
    private boolean mIsFetchingData = false;

    public MasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MasterView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mLvMasterCategories = (ListView) findViewById(ResourcesUtil.getId("gcLvCategories"));
        mCategories.clear();
        mAdapter = new MasterCategoryAdapter(mContext);
        mAdapter.setItems(mCategories);
        mLvMasterCategories.setAdapter(mAdapter);
        mLvMasterCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MasterCategory category = (MasterCategory) parent.getItemAtPosition(position);
                if (category != null) {
                    // The extras master_type and master_url match the keys that
                    // MasterListView.initData reads; master_url carries the category's request
                    // path, which that view uses as its fetch URL.
                    Intent intent = new Intent(mContext, CommunityChildActivity.class);
                    intent.putExtra("viewKey", "MASTER_LIST");
                    intent.putExtra("master_type", category.getCategoryKey());
                    intent.putExtra("master_type_name", category.getTitle());
                    intent.putExtra("master_url", category.getRequestPath());
                    mContext.startActivity(intent);
                }
            }
        });
        refresh();
    }

    private void getMasterCategoies() {
        mIsFetchingData = true;
        MasterCategory.getMasterCategor(new MasterCategory.MasterCategoryCallback() {
            @Override
            public void onSuccess(List<MasterCategory> categories) {
                mIsFetchingData = false;
                // Cleared again before filling, so the reply replaces whatever is there instead of
                // adding to it.
                mCategories.clear();
                mCategories.addAll(categories);
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String exception) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exception);
                // On failure the list is left empty, and a later refresh requests it again.
                mCategories.clear();
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataChanged(true);
            }
        });
    }

    @Override
    public void fetchData() {
        // Skipped while a request is pending; the flag is set in getMasterCategoies and cleared in
        // both callbacks.
        if (!mIsFetchingData) {
            mCategories.clear();
            mAdapter.setShowHeader(false);
            mAdapter.notifyDataSetChanged();
            getMasterCategoies();
        }
    }

    @Override
    public void refresh() {
        fetchData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Scroll events need no handling, since the categories arrive as one list with no paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void release() {
        mCategories.clear();
        mAdapter.release();
    }

}
