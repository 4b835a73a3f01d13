/*
 * Shows leaderboard categories two levels deep: root categories sit in the main list, and each
 * non-leaf root expands to its direct children through its own child adapter. initView copies the
 * categories it is given and calls refresh. refresh builds the display from them when there are
 * any; otherwise fetchData clears both lists and requests them. A successful load makes the reply
 * the new mCategories, rebuilds the display, and copies the reply into CommunityActivity's
 * category list when the host is that activity. Tapping a leaf opens its score view; tapping any
 * other category toggles its expansion.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryAdapter;
import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryChildAdapter;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardView extends BaseView implements AbsListView.OnScrollListener {

    private ListView mLvLeaderboardCategories;
    private LeaderboardCategoryAdapter mAdapter;
    /**
     * Flat list of categories from every level; rows are matched to parents by parent id.
     */
    private List<LeaderboardCategory> mCategories = new ArrayList<LeaderboardCategory>();
    /**
     * Only the root categories, shared with the main adapter through setItems.
     */
    private List<LeaderboardCategory> mCategoriesDisplayed = new ArrayList<LeaderboardCategory>();
    private boolean mIsFetchingData = false;

    public LeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderboardView(Context context) {
        super(context);
    }

    public void initView(List<LeaderboardCategory> categories) {
        mLvLeaderboardCategories = (ListView) findViewById(ResourcesUtil.getId("gcLvCategories"));
        mCategories.clear();
        // Copied rather than kept, so later clears here leave the caller's list alone.
        mCategories.addAll(categories);
        mAdapter = new LeaderboardCategoryAdapter(mContext);
        mAdapter.setItems(mCategoriesDisplayed);
        mLvLeaderboardCategories.setAdapter(mAdapter);
        mLvLeaderboardCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LeaderboardCategory category = (LeaderboardCategory) parent.getItemAtPosition(position);
                if (category != null) {
                    //rankings leaf node
                    if (category.getLeafNode() == 0) {
                        Intent intent = new Intent(mContext, CommunityChildActivity.class);
                        intent.putExtra("viewKey", "LEADERBOARD_SCORE");
                        intent.putExtra("leaderboard_type", category.getLeaderboardType());
                        intent.putExtra("leaderboard_id", category.getLeaderboardId());
                        mContext.startActivity(intent);
                    } else {
                        // Any nonzero leafNode marks a category with children, so its expansion
                        // flag is flipped and the list redrawn instead of opening a view.
                        category.setIsExpanse(!category.isExpanse());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        refresh();
    }

    private void getLeaderboards() {
        mIsFetchingData = true;
        LeaderboardCategory.getLeaderboards(new LeaderboardCategory.LeaderboardCallback() {
            @Override
            public void onSuccess(List<LeaderboardCategory> categories) {

                mIsFetchingData = false;

                // mCategories now points to the reply list itself, not a copy, and the display is
                // built from it.
                setCategories(categories);
                displayCategory(categories);

                // The host activity keeps its own list of categories, which is cleared and
                // refilled here.
                if (mActivity instanceof CommunityActivity) {
                    CommunityActivity ca = (CommunityActivity) mActivity;
                    ca.getCategories().clear();
                    ca.getCategories().addAll(categories);
                }
            }

            @Override
            public void onFailure(String exception) {
                mIsFetchingData = false;
                Util.showMessage(mContext, exception);
                // Emptied so the next refresh calls fetchData again instead of redrawing old
                // categories.
                getCategories().clear();
                mAdapter.setShowHeader(true);
                mAdapter.notifyDataChanged(true);
            }
        });
    }

    private void displayCategory(List<LeaderboardCategory> categories) {
        // Rebuilt from scratch on each call, so repeated refreshes do not duplicate rows.
        mCategoriesDisplayed.clear();

        // top-level categories have parent id "-1"
        List<LeaderboardCategory> rootCategories = getChildCategories(categories, "-1");
        // Null only when categories is null or empty; in that case nothing is displayed.
        if (rootCategories != null) {
            mCategoriesDisplayed.addAll(rootCategories);
        }

        // give every non-leaf category an adapter with its child categories
        for (LeaderboardCategory category : mCategoriesDisplayed) {
            // Only roots get child adapters, and each holds only its direct children; a child's
            // own children are not attached here. For example, a root with id 10 and leafNode 1
            // gets an adapter listing every category whose parent is 10.
            if (category.getLeafNode() != 0) {
                category.setAdapter(new LeaderboardCategoryChildAdapter(mContext));
                category.getAdapter().setItems(getChildCategories(categories, category.getLeaderboardId()));
                category.getAdapter().setShowHeader(true);
            }
        }

        mAdapter.setShowHeader(true);
        mAdapter.notifyDataSetChanged();
    }

    private List<LeaderboardCategory> getChildCategories(List<LeaderboardCategory> categories, String parentId) {
        // Returns null for a null or empty input. Otherwise it returns a list, possibly empty, of
        // the categories whose parent equals parentId, in input order. A category with a null
        // parent never matches, since equals is called on parentId.
        List<LeaderboardCategory> result = null;
        if (categories != null && !categories.isEmpty()) {
            result = new ArrayList<LeaderboardCategory>();
            for (LeaderboardCategory category : categories) {
                if (parentId.equals(category.getParent())) {
                    result.add(category);
                }
            }
        }
        return result;
    }

    @Override
    public void fetchData() {
        // Skipped while a load is pending; the flag is set in getLeaderboards and cleared in both
        // callbacks.
        if (!mIsFetchingData) {
            mCategories.clear();
            mCategoriesDisplayed.clear();
            mAdapter.setShowHeader(false);
            mAdapter.notifyDataSetChanged();
            getLeaderboards();
        }
    }

    @Override
    public void refresh() {
        // Categories already held, such as those passed to initView, are shown without a request.
        if (getCategories() != null && !getCategories().isEmpty()) {
            displayCategory(getCategories());
        } else {
            fetchData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Scroll events need no handling here, as this list has no paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setCategories(List<LeaderboardCategory> categories) {
        // Keeps the given list itself, so later clears in release or onFailure act on the caller's
        // list.
        this.mCategories = categories;
    }

    public List<LeaderboardCategory> getCategories() {
        return mCategories;
    }

    @Override
    public void release() {
        mCategories.clear();
        mCategoriesDisplayed.clear();
        mAdapter.release();

    }

}
