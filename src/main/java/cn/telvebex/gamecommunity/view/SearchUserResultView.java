/*
 * Shows user search results page by page, using criteria taken from intent extras. User.findUser
 * fetches pages of ten. Each result is appended to mUserItems, the same list the adapter displays.
 * Reaching the last row, while scrolling or after scrolling stops, asks for the next page. The
 * mIsFethingData flag lets only one request run at a time. An empty result or a failure shows a
 * message and closes the activity.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import cn.telvebex.gamecommunity.adapter.SearchUserResultListAdapter;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.User.UserListCallback;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResultView extends BaseView implements OnScrollListener {

  private ListView mLvResults;

  private User mConditionUser;

  private static final int PAGE_SIZE = 10;

  private SearchUserResultListAdapter mSearchUserResultListAdapter;
  /**
   * Set before each request and cleared in both callbacks; while true, refresh and next-page
   * requests are ignored.
   */
  private boolean mIsFethingData = false;

  /**
   * This same instance is given to the adapter, so clearing or appending here changes what the
   * list shows.
   */
  private List<User> mUserItems = new ArrayList<User>();

  public SearchUserResultView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A null intent leaves mConditionUser null, and that null is what findUsers passes as the search
   * condition.
   */
  public void initData(Intent data) {
    if (data != null) {
      mConditionUser = new User();
      mConditionUser.setTel(data.getStringExtra("tel"));
      mConditionUser.setName(data.getStringExtra("name"));
      mConditionUser.setProvince(data.getStringExtra("province"));
      mConditionUser.setCity(data.getStringExtra("city"));
      mConditionUser.setSex(data.getStringExtra("sex"));
    }
  }

  public void initView() {

    mSearchUserResultListAdapter = new SearchUserResultListAdapter(mActivity);
    mSearchUserResultListAdapter.setShowHeader(true);
    mSearchUserResultListAdapter.setItems(mUserItems);
    mSearchUserResultListAdapter.setShowButtonForAddFriend(true);// 搜索结果添加好友按钮

    mLvResults = (ListView) findViewById(ResourcesUtil.getId("gcLvResults"));
    mLvResults.setAdapter(mSearchUserResultListAdapter);
    mLvResults.setOnScrollListener(this);

    refresh();
  }

  /**
   * Page numbers start at 1, as fetchData shows; results of every page are appended rather than
   * replacing earlier ones.
   */
  private void findUsers(final int pageIndex) {
    mIsFethingData = true;
    User.findUser(mConditionUser, pageIndex, PAGE_SIZE,
        new UserListCallback() {

          public void onSuccess(List<User> users, int pageCount, int currentPage) {
            // The page count and current page reported back drive both getNextPage and the
            // adapter's next-page flag.
            mPageCount = pageCount;
            mCurrentPage = currentPage;

            mIsFethingData = false;

            // This also applies to a later page that comes back empty, which closes the activity
            // even though earlier rows were shown.
            if (users == null || users.isEmpty()) {
              Util.showMessage(mActivity,
                  ResourcesUtil.getString("gc_search_user_empty"));
              mActivity.finish();
            } else {
              mUserItems.addAll(users);
              mSearchUserResultListAdapter.setShowHeader(true);
              mSearchUserResultListAdapter
                  .setHasNextPage(mCurrentPage < mPageCount);
              mSearchUserResultListAdapter.notifyDataSetChanged();
            }
          }

          public void onFailure(String exceptionMessage) {
            Util.showMessage(mActivity, exceptionMessage);
            mIsFethingData = false;
            mActivity.finish();
          }
        });
  }

  public void refresh() {
    fetchData();
  }

  public void fetchData() {
    if (!mIsFethingData) {
      // Old rows are cleared and the header hidden before page 1 is requested, so nothing stale
      // shows while loading.
      mUserItems.clear();
      mSearchUserResultListAdapter.setShowHeader(false);
      mSearchUserResultListAdapter.notifyDataSetChanged();
      findUsers(1);
    }
  }

  public void getNextPage() {
    // A page loads only if no request is running, more pages remain, results exist, and the last
    // visible position equals the adapter's last index.
    if (!mIsFethingData && mCurrentPage < mPageCount
        && mSearchUserResultListAdapter != null
        && mPosition != -1
        && mPosition == mSearchUserResultListAdapter.getCount() - 1
        && mUserItems.size() > 0) {
      findUsers(mCurrentPage + 1);
    }
  }

  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // When all rows fit on screen the list cannot be scrolled, so this check is the only way a
    // short first page triggers loading the next one.
    if (visibleItemCount == totalItemCount && totalItemCount > 1) {
      mPosition = view.getLastVisiblePosition();
      getNextPage();
    }
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
    case OnScrollListener.SCROLL_STATE_IDLE:
      mSearchUserResultListAdapter.setBusy(false);
      mSearchUserResultListAdapter.notifyDataSetChanged();
      // After scrolling stops, the last visible row is recorded and checked against the end of the
      // list.
      mPosition = view.getLastVisiblePosition();
      getNextPage();
      break;
    case OnScrollListener.SCROLL_STATE_FLING:
    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      mSearchUserResultListAdapter.setBusy(true);
      break;
    }
  }

  public void release() {
    mUserItems.clear();
    mSearchUserResultListAdapter.release();
  }
}
