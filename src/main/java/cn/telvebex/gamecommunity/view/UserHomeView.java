/*
 * Shows another user's profile header from the local database and four tabs (movements, games,
 * friends, medals) that share one ListView. A tab click sets mTabIndex, binds that tab's adapter
 * and list, releases the other three adapters and calls refresh, which clears the list and
 * requests page 1. Scroll callbacks record the last visible position and call getNextPage, which
 * requests page mCurrentPage + 1 for the active tab once the end of the list is reached. Each tab
 * has its own fetching flag, so it never starts a second request while one is outstanding.
 * initView reads mUserId (showUserInfo calls equals on it), so initData must have set it first.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.adapter.GameOfUserAdapter;
import cn.telvebex.gamecommunity.adapter.MedalListAdapter;
import cn.telvebex.gamecommunity.adapter.MovementListAdapter;
import cn.telvebex.gamecommunity.adapter.UserListAdapter;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class UserHomeView extends BaseView implements AbsListView.OnScrollListener {

  /**
   * Page size sent with the movement and friend requests; games and medals are each fetched as one
   * whole list.
   */
  private static final int PAGE_SIZE = 8;

  private ListView mLvInfo;
  private String mUserId;
  private String mUserName;
  private TextView mTvUserName;
  private TextView mTvUserRegion;
  private TextView mTvUserTitle;
  private TextView mTvUserLevel;
  private Button mBtnAddFriend;
  private ImageView mIvUserIcon;
  /**
   * Active tab: 0 movements, 1 games, 2 friends, 3 medals. It selects the adapter in
   * updateAdapterState, getNextPage and fetchData, and decides whether paging values from a reply
   * are kept.
   */
  private int mTabIndex = 0;
  private MovementListAdapter mAdapterDynamic;
  private GameOfUserAdapter mAdapterGame;
  private UserListAdapter mAdapterFriend;
  private MedalListAdapter mAdapterMedal;
  /**
   * Backing lists handed to the adapters through setItems. Fetch callbacks change them in place
   * and then notify the adapter, so the lists are never replaced.
   */
  private List<Movement> mMovements = new ArrayList<Movement>();
  private List<UserGame> mGames = new ArrayList<UserGame>();
  private List<User> mFriends = new ArrayList<User>();
  private List<Achievement> mMedals = new ArrayList<Achievement>();
  /**
   * Each flag is set when a request for its tab starts and cleared in both of that request's
   * callbacks; fetchData and getNextPage skip a tab whose flag is set.
   */
  private boolean mIsFetchingDynamic = false;
  private boolean mIsFetchingGame = false;
  private boolean mIsFetchingFriend = false;
  private boolean mIsFetchingMedal = false;

  public UserHomeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initData(Intent data) {
    if (null != data) {
      mUserId = data.getStringExtra("userId");
      mUserName = data.getStringExtra("userName");
    }
  }

  @Override
  public void initView() {
    mIvUserIcon = (ImageView) findViewById(ResourcesUtil.getId("gcIvUserIcon"));
    mIvUserIcon.setBackgroundResource(Const.IMG_USER);
    mTvUserName = (TextView) findViewById(ResourcesUtil.getId("gcTvUserName"));
    mTvUserRegion = (TextView) findViewById(ResourcesUtil.getId("gcTvUserRegion"));
    mTvUserTitle = (TextView) findViewById(ResourcesUtil.getId("gcTvUserTitle"));
    mTvUserLevel = (TextView) findViewById(ResourcesUtil.getId("gcTvUserLevel"));
    mBtnAddFriend = (Button) findViewById(ResourcesUtil.getId("gcBtnAddFriend"));
    mBtnAddFriend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The progress dialog is closed in both callbacks, with either the success string or the
        // server's message shown.
        Util.showProgressDialog(mContext, ResourcesUtil.getString("gc_processing"));
        CurrentUser.beFriend(mUserId, new CurrentUser.BefriendCallback() {
          @Override
          public void onSuccess() {
            Util.showMessage(mActivity,
                ResourcesUtil.getString("gc_add_friend_success"));
            Util.closeProgressDialog();
          }

          @Override
          public void onFailure(String exceptionMessage) {
            Util.showMessage(mActivity, exceptionMessage);
            Util.closeProgressDialog();
          }
        });
      }
    });
    mLvInfo = (ListView) findViewById(ResourcesUtil.getId("gcLvInfo"));
    // Item clicks are cleared, so scrolling is the only input this list reacts to.
    mLvInfo.setOnItemClickListener(null);
    mLvInfo.setOnItemLongClickListener(null);
    mLvInfo.setOnScrollListener(this);
    // One adapter per tab, created once and reused; switching tabs rebinds an existing adapter
    // instead of building a new one.
    mAdapterDynamic = new MovementListAdapter(mActivity);
    mAdapterDynamic.setContentClickable(false);
    mAdapterGame = new GameOfUserAdapter(mActivity);
    mAdapterFriend = new UserListAdapter(mActivity);
    mAdapterMedal = new MedalListAdapter(mActivity);
    mAdapterMedal.setIsShowUnlocked(false);
    TabView tabView = (TabView) findViewById(ResourcesUtil.getId("gcTabView"));
    tabView
        .initView(new int[] { ResourcesUtil.getString("gc_friend_tab_dynamic"),
            ResourcesUtil.getString("gc_friend_tab_game"),
            ResourcesUtil.getString("gc_friend_tab_friend"),
            ResourcesUtil.getString("gc_friend_tab_medal") });
    // All four tab listeners keep the same order: set mTabIndex first so fetchData and the fetch
    // callbacks target this tab, give the adapter its list, bind it, release the other adapters,
    // then reload from page 1.
    tabView.setListener(0, new OnClickListener() {
      @Override
      public void onClick(View v) {
        mTabIndex = 0;
        mAdapterDynamic.setItems(mMovements);
        mLvInfo.setAdapter(mAdapterDynamic);
        mAdapterFriend.release();
        mAdapterGame.release();
        mAdapterMedal.release();
        refresh();
      }
    });
    tabView.setListener(1, new OnClickListener() {
      @Override
      public void onClick(View v) {
        mTabIndex = 1;
        mAdapterGame.setItems(mGames);
        mLvInfo.setAdapter(mAdapterGame);
        mAdapterFriend.release();
        mAdapterDynamic.release();
        mAdapterMedal.release();
        refresh();
      }
    });
    tabView.setListener(2, new OnClickListener() {
      @Override
      public void onClick(View v) {
        mTabIndex = 2;
        mAdapterFriend.setItems(mFriends);
        mLvInfo.setAdapter(mAdapterFriend);
        mAdapterDynamic.release();
        mAdapterGame.release();
        mAdapterMedal.release();
        refresh();
      }
    });
    tabView.setListener(3, new OnClickListener() {
      @Override
      public void onClick(View v) {
        mTabIndex = 3;
        mAdapterMedal.setItems(mMedals);
        mLvInfo.setAdapter(mAdapterMedal);
        mAdapterFriend.release();
        mAdapterGame.release();
        mAdapterDynamic.release();
        refresh();
      }
    });
    // Clicking the starting tab (0) here is what triggers the first load.
    tabView.click(mTabIndex);
    showUserInfo();
  }

  /**
   * Fills the header from the cached user record. If nothing is cached, a message is shown and the
   * fields keep their layout defaults. The name comes from the intent, not from the record.
   */
  private void showUserInfo() {
    User cachUser = DBHelper.getHelper(mActivity).getUserById(mUserId);
    if (null == cachUser) {
      Util.showMessage(mActivity,
          ResourcesUtil.getString("gc_friend_no_information"));
      return;
    }
    User.getUserIcon(mActivity, cachUser, mIvUserIcon);
    mTvUserName.setText(mUserName);
    mTvUserRegion.setText(cachUser.getRegion());
    mTvUserTitle
        .setText(TextUtils.isEmpty(cachUser.getUserTitle()) ? mActivity
            .getString(ResourcesUtil.getString("gc_profile_no_title"))
            : cachUser.getUserTitle());
    // The level text is only set when the record has a level; otherwise the view keeps its
    // existing text.
    if (!TextUtils.isEmpty(cachUser.getLevel())) {
      mTvUserLevel.setText(String.format(
          mActivity.getString(ResourcesUtil.getString("gc_profile_level_2")),
          cachUser.getLevel()));
    }
    // The add-friend button is hidden on the signed-in user's own page and for users who are
    // already friends.
    if (mUserId.equals(mCurrentUserId)) {
      mBtnAddFriend.setVisibility(View.GONE);
    } else {
      mBtnAddFriend
          .setVisibility(cachUser.isMyFriend() ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Requests one page of movements and appends it; fetchData clears the list before page 1. Paging
   * values are copied only if tab 0 is still active, so a late reply cannot overwrite another
   * tab's paging. Example: currentPage 2 of pageCount 3 sets hasNextPage true, and 3 of 3 sets it
   * false.
   */
  private void getHisDynamic(int pageIndex) {
    mIsFetchingDynamic = true;
    Movement.getUserMovement(mUserId, pageIndex, PAGE_SIZE,
        new Movement.MovementListCallback() {
          @Override
          public void onSuccess(List<Movement> movements, int pageCount,
              int currentPage) {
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
            Util.showMessage(mActivity, exceptionMessage);
            mAdapterDynamic.setShowHeader(true);
            mAdapterDynamic.notifyDataChanged(true);
          }
        });
  }

  /**
   * Loads the user's whole game list in one request and replaces mGames with it; no paging values
   * are updated.
   */
  private void getHisGames(int pageIndex) {
    mIsFetchingGame = true;
    UserGame.getUserGames(mUserId, new UserGame.UserGameListCallback() {
      @Override
      public void onSuccess(List<UserGame> games) {
        mIsFetchingGame = false;
        mGames.clear();
        mGames.addAll(games);
        mAdapterGame.setShowHeader(true);
        mAdapterGame.notifyDataSetChanged();
      }

      @Override
      public void onFailure(String exceptionMessage) {
        mIsFetchingGame = false;
        Util.showMessage(mActivity, exceptionMessage);
        mAdapterGame.setShowHeader(true);
        mAdapterGame.notifyDataChanged(true);
      }
    });
  }

  /**
   * Friends are paged like movements: pages are appended to mFriends, and paging values are kept
   * only while tab 2 is active.
   */
  private void getHisFriends(int pageIndex) {
    mIsFetchingFriend = true;
    User.getFriends(mUserId, pageIndex, PAGE_SIZE, new User.UserListCallback() {
      @Override
      public void onSuccess(List<User> friends, int pageCount, int currentPage) {
        if (mTabIndex == 2) {
          mPageCount = pageCount;
          mCurrentPage = currentPage;
        }
        mIsFetchingFriend = false;
        mFriends.addAll(friends);
        mAdapterFriend.setShowHeader(true);
        mAdapterFriend.setHasNextPage(currentPage < pageCount);
        mAdapterFriend.notifyDataSetChanged();
      }

      @Override
      public void onFailure(String exceptionMessage) {
        Util.showMessage(mActivity, exceptionMessage);
        mAdapterFriend.setShowHeader(true);
        mAdapterFriend.notifyDataChanged(true);
        mIsFetchingFriend = false;
      }
    });
  }

  /**
   * Medals load as one list that replaces mMedals; they are never paged.
   */
  private void getHisMedals(int pageIndex) {
    mIsFetchingMedal = true;
    Achievement.getUserMedals(mUserId, new Achievement.ListCallback() {
      @Override
      public void onSuccess(List<Achievement> achievements) {
        mIsFetchingMedal = false;
        mMedals.clear();
        mMedals.addAll(achievements);
        mAdapterMedal.setShowHeader(true);
        mAdapterMedal.notifyDataSetChanged();
      }

      @Override
      public void onFailure(String exceptionMessage) {
        mIsFetchingMedal = false;
        Util.showMessage(mActivity, exceptionMessage);
        mAdapterMedal.setShowHeader(true);
        mAdapterMedal.notifyDataChanged(true);
      }
    });
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // When every item already fits on screen, this requests the next page without waiting for a
    // scroll to stop. Tab 3 is excluded. Example: 5 visible of 5 total sets mPosition to 4 and
    // calls getNextPage.
    if (visibleItemCount == totalItemCount && totalItemCount > 1
        && mTabIndex != 3) {
      mPosition = view.getLastVisiblePosition();
      getNextPage();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // While the user is touching or flinging, the active adapter is marked busy. When the list
    // comes to rest it is unmarked and redrawn, then the last visible position is checked for
    // paging.
    switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        updateAdapterState(true);
        break;
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        updateAdapterState(false);
        mPosition = view.getLastVisiblePosition();
        getNextPage();
        break;
    }
  }

  /**
   * Only the active tab's adapter is changed; notifyDataSetChanged after leaving busy makes the
   * list redraw its rows.
   */
  private void updateAdapterState(boolean isBusy) {
    switch (mTabIndex) {
      case 0:
        mAdapterDynamic.setBusy(isBusy);
        if (!isBusy) {
          mAdapterDynamic.notifyDataSetChanged();
        }
        break;
      case 1:
        mAdapterGame.setBusy(isBusy);
        if (!isBusy) {
          mAdapterGame.notifyDataSetChanged();
        }
        break;
      case 2:
        mAdapterFriend.setBusy(isBusy);
        if (!isBusy) {
          mAdapterFriend.notifyDataSetChanged();
        }
        break;
      case 3:
        mAdapterMedal.setBusy(isBusy);
        if (!isBusy) {
          mAdapterMedal.notifyDataSetChanged();
        }
        break;
    }
  }

  @Override
  public void getNextPage() {
    // Asks for mCurrentPage + 1 only when pages remain, the tab has no request running, the list
    // is non-empty and the last visible position is the adapter's final row. A position of -1 (no
    // row visible) is rejected. Example: with an adapter count of 9, mPosition must be 8. Tab 3
    // never pages.
    if (mCurrentPage < mPageCount) {
      switch (mTabIndex) {
        case 0:
          if (!mIsFetchingDynamic && null != mAdapterDynamic
              && -1 != mPosition && mPosition == mAdapterDynamic.getCount() - 1
              && mMovements.size() > 0) {
            getHisDynamic(mCurrentPage + 1);
          }
          break;
        case 1:
          if (!mIsFetchingGame && null != mAdapterGame && -1 != mPosition
              && mPosition == mAdapterGame.getCount() - 1 && mGames.size() > 0) {
            getHisGames(mCurrentPage + 1);
          }
          break;
        case 2:
          if (!mIsFetchingFriend && null != mAdapterFriend && -1 != mPosition
              && mPosition == mAdapterFriend.getCount() - 1
              && mFriends.size() > 0) {
            getHisFriends(mCurrentPage + 1);
          }
          break;
        case 3:
          break;
      }
    }
  }

  @Override
  public void refresh() {
    // A refresh reloads the active tab from page 1.
    fetchData();
  }

  @Override
  public void fetchData() {
    // Clears the active tab's list, hides the adapter header and redraws before requesting page 1;
    // the callbacks show the header again. The whole step is skipped while that tab has a request
    // running, so a tab click during a load keeps the current contents.
    switch (mTabIndex) {
      case 0:
        if (!mIsFetchingDynamic) {
          mMovements.clear();
          mAdapterDynamic.setShowHeader(false);
          mAdapterDynamic.notifyDataSetChanged();
          getHisDynamic(1);
        }
        break;
      case 1:
        if (!mIsFetchingGame) {
          mGames.clear();
          mAdapterGame.setShowHeader(false);
          mAdapterGame.notifyDataSetChanged();
          getHisGames(1);
        }
        break;
      case 2:
        if (!mIsFetchingFriend) {
          mFriends.clear();
          mAdapterFriend.setShowHeader(false);
          mAdapterFriend.notifyDataSetChanged();
          getHisFriends(1);
        }
        break;
      case 3:
        if (!mIsFetchingMedal) {
          mMedals.clear();
          mAdapterMedal.setShowHeader(false);
          mAdapterMedal.notifyDataSetChanged();
          getHisMedals(1);
        }
        break;
    }
  }
}
