/*
 * Runs the community screen, which is a three-page FlipLayout (interaction, user and game pages)
 * with a bottom menu bar, a popup grid of modules for the selected menu button, and an ad strip
 * refreshed on a timer. getMainContentView inflates a content view for a function key and caches
 * it in the static sStateView. changeView places that view on the page given by the key's parent
 * module in DBHelper. mCurrentViewKey records which key is on each page, so resume, fetchData and
 * activity results reach the visible view. onCreate must build the controls and the popup before
 * the first changeView, which reads mPopupWindow. On each resume, pending offline results are
 * resubmitted on a background thread.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.telvebex.gamecommunity.adapter.PopupGridViewAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.LeaderboardCategory;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.PendingData;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.AdvertisementView;
import cn.telvebex.gamecommunity.view.BaseView;
import cn.telvebex.gamecommunity.view.ChallengeView;
import cn.telvebex.gamecommunity.view.FlipLayout;
import cn.telvebex.gamecommunity.view.FuncMenuView;
import cn.telvebex.gamecommunity.view.GameListView;
import cn.telvebex.gamecommunity.view.LeaderboardView;
import cn.telvebex.gamecommunity.view.MessageView;
import cn.telvebex.gamecommunity.view.ScoreView;
import cn.telvebex.gamecommunity.view.ShareCategoryView;
import cn.telvebex.gamecommunity.view.TitleBarView;
import cn.telvebex.gamecommunity.view.UserFriendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommunityActivity extends BaseActivity {
	
	/**
	 * Static cache of inflated content views by function key, shared by every instance of this
	 * activity and emptied only in release().
	 */
	public static HashMap<String, BaseView> sStateView = new HashMap<String, BaseView>();
	/**
	 * Counts taps on the same menu button: an odd count shows the popup and an even count does
	 * not. It is reset when the popup is dismissed or a touch falls outside the three button
	 * columns.
	 */
	private int mButtonClickCount = 0;
	/**
	 * Page index (0 to 2) the popup was last opened for; changeView also reuses it to hold the
	 * previous page.
	 */
	private int mLastScreen = 0;
	/**
	 * Page shown by the FlipLayout: 0 interaction, 1 user, 2 game.
	 */
	private int mCurrentScreen = 0;
	private String mDefaultFunctionKey = "USERDYNAMIC";
	private FuncMenuView mMenuBarView;
	private LinearLayout mBottomLayout;
	private LinearLayout mMainContentInteraction;
	private LinearLayout mMainContentUser;
	private LinearLayout mMainContentGame;
	private FlipLayout mFliperLayout;
	private LayoutInflater mInflater;
	/**
	 * Maps page index to the key of the view placed on that page.
	 */
	private Map<Integer, String> mCurrentViewKey = new HashMap<Integer, String>();
	private List<Module> mModules;
	private PopupWindow mPopupWindow;
	private PopupGridViewAdapter mAdapter;
	private List<LeaderboardCategory> mCategories = new ArrayList<LeaderboardCategory>();
	private int mTabIndex;
	private Timer mTimerFetchAd;
	private AdvertisementView mViewAd;
	/**
	 * Vertical offset from the bottom when showing the popup, set to the menu bar height so the
	 * popup sits above the bar.
	 */
	private int mPopupWindowTop = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initControl, whose findViewById calls depend on it.
		setContentView(ResourcesUtil.getLayout("gc_activity_community_main"));
		// 获取控件服务
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 初始化标题
		initTitle(null, TitleBarView.TB_DEFAULT);

		// 初始化intent数据
		if (getIntent() != null) {
			mDefaultFunctionKey = getIntent().getStringExtra("DefaultFunctionKey");
			// A missing or empty extra falls back to "USERDYNAMIC".
			mDefaultFunctionKey = TextUtils.isEmpty(mDefaultFunctionKey) ? "USERDYNAMIC" : mDefaultFunctionKey;
			// Passed to MessageView, UserFriendView and ChallengeView when they are inflated,
			// selecting their starting tab.
			mTabIndex = getIntent().getIntExtra("tabPageIndex", 0);
		}
		
		// 初始化控件
		initControl();

		// 初始化popupview
		initPopup();
		
		// 初始化广告条
		initADView();
		
		// 展示主界面
		changeView(mDefaultFunctionKey);
	}

	/**
	 * Picks a layout and title for the key, inflates it through getBaseView, sizes it to fill its
	 * page, updates the title bar and caches it under the key. An unknown key returns null and
	 * caches nothing. For example, "FRIENDGAME" inflates gc_view_game_list and calls initView(2);
	 * the six game-list keys share that layout and differ only by the integer passed.
	 */
	private View getMainContentView(String key) {
		BaseView view = null;
		if ("USERDYNAMIC".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_dynamic"), ResourcesUtil.getString("gc_title_itr_dynamic"));
		} else if ("GAMECIRCLE".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_topic"), ResourcesUtil.getString("gc_title_itr_topic"));
		} else if ("ACHIEVEMENT".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_achievement"), ResourcesUtil.getString("gc_title_itr_achievement"));
		} else if ("CHALLENGER".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_challenge"), ResourcesUtil.getString("gc_title_itr_challenge"));
		} else if ("LEADERBOARD_CATEGORY".equals(key)) {
			// Uses the categories already gathered by getLeaderboardCategory.
			view = getBaseView(ResourcesUtil.getLayout("gc_view_leaderboard"), ResourcesUtil.getString("gc_title_itr_leaderboard"));
			((LeaderboardView)view).initView(getCategories());
		} else if ("LEADERBOARD_SCORE".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_score"), ResourcesUtil.getString("gc_title_itr_leaderboard"));
			((ScoreView)view).initView(0, "0");
		} else if ("MESSAGE".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_message"), ResourcesUtil.getString("gc_title_user_message"));
		} else if ("USERGAME".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_user_game"), ResourcesUtil.getString("gc_title_user_game"));
		} else if ("FRIEND".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_user_friend"), ResourcesUtil.getString("gc_title_user_friend"));
		} else if ("GAMEMASTER".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_master"), ResourcesUtil.getString("gc_title_user_master"));
		} else if ("USERMEDAL".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_medal"), ResourcesUtil.getString("gc_title_user_medal"));
		} else if ("USERACCOUNT".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_profile"), ResourcesUtil.getString("gc_title_user_profile"));
		}  else if ("GAMEBRAND".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_brand"));
			((GameListView)view).initView(4);
		} else if ("FRIENDGAME".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_friend"));
			((GameListView)view).initView(2);
		} else if ("GUESSUSERLOVE".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_guess"));
			((GameListView)view).initView(6);
		} else if ("USERLOVE".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_lovest"));
			((GameListView)view).initView(3);
		} else if ("NEWGAME".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_newest"));
			((GameListView)view).initView(5);
		} else if ("GAMERECOMMEND".equals(key)) {
			view = getBaseView(ResourcesUtil.getLayout("gc_view_game_list"), ResourcesUtil.getString("gc_title_game_typical"));
			((GameListView)view).initView(7);
		}
		if (view != null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setTitleText(view.getTitleText());
			sStateView.put(key, view);
		}
		return view;
	}
	
	/**
	 * Inflates without a parent and binds the activity. The tab index is set before initView so
	 * the view can use it during setup.
	 */
	private BaseView getBaseView(int resourceId, int titleResId) {
		BaseView view = (BaseView) mInflater.inflate(resourceId, null);
		view.setActivity(this);
		if (view instanceof MessageView) {
			((MessageView) view).setTabIndex(mTabIndex);
		}
		if (view instanceof UserFriendView) {
			((UserFriendView) view).setTabIndex(mTabIndex);
		}
		if (view instanceof ChallengeView) {
			((ChallengeView) view).setTabIndex(mTabIndex);
		}
		view.initView();
		view.setTitleText(getString(titleResId));
		return view;
	}
	 
	/**
	 * 显示菜单
	 * @param menuPosition
	 */
	private void popupWindow(int menuPosition) {
		// Loads the modules for this button into the popup grid before deciding whether to show
		// it.
		changePopupView(menuPosition);
		// Tapping a different button restarts the toggle. For example, taps on button 1 give
		// counts 1, 2, 3, so the first and third show the popup and the second does not.
		if (mLastScreen != menuPosition) {
			mButtonClickCount = 0;
		}
		mButtonClickCount = mButtonClickCount + 1;
		if (mButtonClickCount % 2 == 1) {
			mPopupWindow.showAtLocation(mMenuBarView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mPopupWindowTop);
			mMenuBarView.changeBackground(menuPosition);
		}
		mLastScreen = menuPosition;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Splits the screen width into three equal columns and only checks x. With mScreenWidth
		// 720, buttonWidth is 240, so x exactly 0, 240 or 480, or at or past 720, matches no
		// column and resets the tap count.
		int buttonWidth = mScreenWidth / 3;
		for (int i = 0; i < 3; i++) {
			if (ev.getX() > i * buttonWidth && ev.getX() < (i + 1) * buttonWidth) {
				return super.dispatchTouchEvent(ev);
			}
		}
		mButtonClickCount = 0;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化界面上的控件，滑动控件，菜单列表bar
	 */
	private void initControl() {
		// 初始化中间主界面的三个dot
		mMainContentInteraction = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainInteraction"));
		mMainContentUser = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainPersonal"));
		mMainContentGame = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainGame"));
		mFliperLayout = (FlipLayout) findViewById(ResourcesUtil.getId("gcFlipLayoutMain"));
		// On a swipe, updates the current page and the menu highlight, then fills the page if it
		// is still empty.
		mFliperLayout.setOnFlingChangedListener(new FlipLayout.OnFlingChangedListener() {

			@Override
			public void onFlingChanged(View view, int whichScreen) {
				mCurrentScreen = whichScreen;
				mMenuBarView.changeBackground(whichScreen);
				changeRootView(mCurrentScreen);
			}
		});
		
		// 加载菜单列表bar
		mMenuBarView = (FuncMenuView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_func_menu"), null);
		// Inflated with no parent, so layout params are set by hand.
		mMenuBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mMenuBarView.initView();
		mMenuBarView.setFlipLayout(mFliperLayout);
		// The menu bar posts what 0 with arg1 set to the tapped button index to open the popup.
		mMenuBarView.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					popupWindow(msg.arg1);
				}
			}
		});
		
		mBottomLayout = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlFuncMenu"));
		mBottomLayout.addView(mMenuBarView);
		
	}

	/**
	 * 广告条
	 */
	public void initADView() {
		// Inflated with a null root, so the view is returned unattached and added below.
		mViewAd = (AdvertisementView) mInflater.inflate(ResourcesUtil.getLayout("gc_view_advertisement"), null, true);
		mTimerFetchAd = new Timer();
		mViewAd.initView();
		LinearLayout mLnlAdvertisement = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlAdvertisement"));
		mLnlAdvertisement.addView(mViewAd);
		// First fetch after 3 s, then every 120 s on the Timer thread, until onDestroy cancels the
		// timer.
		mTimerFetchAd.schedule(new TimerTask() {
			@Override
			public void run() {
				mViewAd.getAdvertisementList();
			}
		}, 3000, 120000);
	}
	
	/**
	 * 初始化提示菜单
	 */
	private void initPopup(){
		// mModules may still be null here; changePopupView fills the grid when a button is tapped.
		View popupView = mInflater.inflate(ResourcesUtil.getLayout("gc_popup_menu"), null);
		GridView gvMenus = (GridView)popupView.findViewById(ResourcesUtil.getId("gcGvMenus"));
		mAdapter = new PopupGridViewAdapter(this);
		mAdapter.setItems(mModules);
		mAdapter.setActivity(this);
		gvMenus.setAdapter(mAdapter);
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		// Overrides the focusable flag given in the constructor, so key events keep reaching
		// onKeyDown, which handles back and menu for the popup.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setClippingEnabled(false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Returning false lets every touch continue to the popup's normal handling.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// popupWindow highlighted the tapped button, so dismissing restores the highlight of the
		// page actually shown.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mMenuBarView.changeBackground(mCurrentScreen);
			}
		});
		mPopupWindowTop = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("gc_bottom_menu_bar_view_height"));
	}
	
	/**
	 * 根据菜单切换提示菜单数据
	 * @param position
	 */
	private void changePopupView(int position) {
		// Positions 0 to 2 map to the INTERACTION, USERHOME and STROLL module groups; any other
		// position leaves the grid unchanged.
		if (position == 0) {
			mModules = DBHelper.getHelper(this).getModules("INTERACTION");	
		} else if (position == 1) {
			mModules = DBHelper.getHelper(this).getModules("USERHOME");
		} else if (position == 2) {
			mModules = DBHelper.getHelper(this).getModules("STROLL");
		} else {
			return;
		}
		mAdapter.setItems(mModules);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 滑动主界面中的 dot
	 * @param dotPosition
	 */
	private void changeRootView(int dotPosition) {
		// The first visit to a page adds its default view; later visits only restore the title
		// from the view recorded in mCurrentViewKey.
		switch (dotPosition) {
		case 0:
			if (mMainContentInteraction.getChildCount() == 0) {
				mCurrentViewKey.put(0, "USERDYNAMIC");
				mMainContentInteraction.addView(getMainContentView("USERDYNAMIC"));
			} else {
				setTitleText(sStateView.get(mCurrentViewKey.get(dotPosition)).getTitleText());
			}
			break;
		case 1:
			if (mMainContentUser.getChildCount() == 0) {
				mCurrentViewKey.put(1, "FRIEND");
				mMainContentUser.addView(getMainContentView("FRIEND"));
			} else {
				setTitleText(sStateView.get(mCurrentViewKey.get(dotPosition)).getTitleText());
			}
			break;
		case 2:
			if (mMainContentGame.getChildCount() == 0) {
				// The game page defaults to the first STROLL module with showOrder at most 1; if
				// none exists the page stays empty and the next visit tries again. This also
				// overwrites the mModules field without notifying the popup adapter.
				mModules = DBHelper.getHelper(this).getModules("STROLL");
				Iterator<Module> iterator = mModules.iterator();
				while(iterator.hasNext()){
					Module module = iterator.next();
					if (module.getShowOrder() <= 1) {
						mCurrentViewKey.put(2, module.getKey());
						mMainContentGame.addView(getMainContentView(module.getKey()));
						break;
					}
				}
			} else {
				setTitleText(sStateView.get(mCurrentViewKey.get(dotPosition)).getTitleText());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换到目标视图
	 */
	public void changeView(String key) {
		// Any tap from the popup grid closes it first and resets the toggle.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mButtonClickCount = 0;
		}
		// "GAMESHARE" opens a dialog and "LEADERBOARD" loads asynchronously; neither changes pages
		// here.
		if ("GAMESHARE".equals(key)) {
			ShareCategoryView cv = new ShareCategoryView(this);
			cv.initView();
			cv.initData(getCurrentGameId());
			cv.showAsDialog(this);
		} else if ("LEADERBOARD".equals(key)) {
			getLeaderboardCategory();
		} else {
			// The parent module decides the page: USERHOME gives page 1, any other parent except
			// INTERACTION gives page 2, and INTERACTION or no parent gives page 0.
			Module module = DBHelper.getHelper(this).getParentModule(key);
			BaseView mainView = sStateView.get(key);
			// A cached view is refreshed instead of inflated again.
			if (mainView == null) {
				mainView = (BaseView) getMainContentView(key);
			} else {
				mainView.refresh();
			}
			setTitleText(mainView.getTitleText());
			mLastScreen = mCurrentScreen;
			if (module != null && !"INTERACTION".equals(module.getKey())) {
				if ("USERHOME".equals(module.getKey())) {
					mCurrentScreen = 1;
					mMainContentUser.removeAllViews();
					mMainContentUser.addView(mainView);
				} else {
					mCurrentScreen = 2;
					mMainContentGame.removeAllViews();
					mMainContentGame.addView(mainView);
				}
			} else {
				mCurrentScreen = 0;
				mMainContentInteraction.removeAllViews();
				mMainContentInteraction.addView(mainView);
			}
			// The key is recorded either way, but the FlipLayout only moves when the page changed.
			if (mLastScreen != mCurrentScreen) {
				mCurrentViewKey.put(mCurrentScreen, key);
				mFliperLayout.setToScreen(mCurrentScreen);
			} else {
				mCurrentViewKey.put(mCurrentScreen, key);
			}
			// 消除上一个view
			BaseView oldBaseView = sStateView.get(mCurrentViewKey.get(mLastScreen));
			if (oldBaseView != null && !"GAMESHARE".equals(key) && mLastScreen == mCurrentScreen && !key.equals(mCurrentViewKey.get(mLastScreen))) {
				oldBaseView.release();
			}
		}
	}
	
	/**
	 * 获取排行榜目录
	 */
	private void getLeaderboardCategory() {
		// Categories are fetched once and reused. A non-empty result is appended and shown as the
		// category view. A null or empty result goes straight to the score view. A failure shows
		// the message and leaves the screen unchanged.
		if (!getCategories().isEmpty()) {
			changeView("LEADERBOARD_CATEGORY");
		} else {
			Util.showProgressDialog(this);
			LeaderboardCategory.getLeaderboards(new LeaderboardCategory.LeaderboardCallback() {
				
				@Override
				public void onSuccess(List<LeaderboardCategory> leaderboards) {
					Util.closeProgressDialog();
					if (leaderboards != null && !leaderboards.isEmpty()) { 
						getCategories().addAll(leaderboards);
						changeView("LEADERBOARD_CATEGORY");
					} else {
						changeView("LEADERBOARD_SCORE");
					}
				}
				
				@Override
				public void onFailure(String exceptionMessage) {
					Util.closeProgressDialog();
					Util.showMessage(CommunityActivity.this, exceptionMessage);
				}
			});
		}
	}
	
	/**
	 * 加载数据
	 */
	public void fetchData() {
		// Forwards to the view on the current page; does nothing before that page has a view.
		String key = mCurrentViewKey.get(mCurrentScreen);
		if (sStateView.get(key) != null) {
			sStateView.get(key).fetchData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes and refreshes only the visible page's view, then resubmits cached results.
		String key = mCurrentViewKey.get(mCurrentScreen);
		BaseView baseView = sStateView.get(key);
		if (baseView != null) {
			baseView.onResume();
			baseView.refresh();
		}
		commitPendingDatas();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // commitPendingDatas clears this flag while it resubmits.
	    GameCommunityMain.getInstance().setNeedSavePendingData(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ad fetches after the activity is gone.
		if (mTimerFetchAd != null) {
			mTimerFetchAd.cancel();
			mTimerFetchAd = null;
		}
		if (mViewAd != null) {
			mViewAd.close();
			mViewAd = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result codes 10, 5 and 2 refresh the visible view; other results are ignored.
		if (resultCode == 10 || resultCode == 5 || resultCode == 2) {
			String key = mCurrentViewKey.get(mCurrentScreen);
			if (sStateView.get(key) != null) {
				sStateView.get(key).refresh();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes an open popup first and exits only when none is showing.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mButtonClickCount = 0;
				} else {
					BaseActivity.exit();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// Menu toggles the popup for the current page.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mButtonClickCount = 0;
				} else {
					popupWindow(mCurrentScreen);
				}
				break;
			default:
				b = super.onKeyDown(keyCode, event);
				break;
		}
		return b;
	}
	
	@Override
	protected void onUIResetedWhenLandscape() {
		super.onUIResetedWhenLandscape();
		// Keeps the page views across the control rebuild by detaching them, calling initControl,
		// and reattaching them. Afterwards it restores the highlight and page, and reopens an open
		// popup for the last menu page.
		View interactionView = mMainContentInteraction.getChildAt(0);
		View personView = mMainContentUser.getChildAt(0);
		View gameView = mMainContentGame.getChildAt(0);
		mMainContentInteraction.removeAllViews();
		mMainContentUser.removeAllViews();
		mMainContentGame.removeAllViews();
		initControl();
		if (interactionView != null) {
			mMainContentInteraction.addView(interactionView);
		}
		if (personView != null) {
			mMainContentUser.addView(personView);
		}
		if (gameView != null) {
			mMainContentGame.addView(gameView);
		}
		mMenuBarView.changeBackground(mCurrentScreen);
		mFliperLayout.setToScreen(mCurrentScreen);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mButtonClickCount = 0;
			popupWindow(mLastScreen);
		}
	}
	
	@Override
	protected void onUIResetedWhenPortrait() {
		super.onUIResetedWhenPortrait();
	}
	
	@Override
	public void release() {
		// Empties the static cache and the page map, then releases the view on each page, casting
		// each child to BaseView.
		sStateView.clear();
		mCurrentViewKey.clear();
		mCategories.clear();
		BaseView interactionView = (BaseView)mMainContentInteraction.getChildAt(0);
		if (interactionView != null) {
			mMainContentInteraction.removeAllViews();
			interactionView.release();
		}
		BaseView personView = (BaseView)mMainContentUser.getChildAt(0);
		if (personView != null) {
			mMainContentUser.removeAllViews();
			personView.release();
		}
		BaseView gameView = (BaseView)mMainContentGame.getChildAt(0);
		if (gameView != null) {
			mMainContentGame.removeAllViews();
			gameView.release();
		}
	}
	
	/**
	 * 设置排行榜目录
	 * @param categories
	 */
	public void setCategories(List<LeaderboardCategory> categories) {
		// Replaces the list reference; getLeaderboardCategory later appends to whichever list is
		// set.
		mCategories = categories;
	}
	
	/**
	 * 获取排行榜目录
	 * @return  返回排行榜目录列表
	 */
	public List<LeaderboardCategory> getCategories() {
		return mCategories;
	}
	
	/**
	 * 上传缓存数据
	 */
	private void commitPendingDatas() {
		// Pending rows are deleted before the upload thread starts, so this method does not keep
		// rows whose upload fails. Each entry with a game and user id is sent as an achievement if
		// it has an achievement id, otherwise as a challenge score if it has a challenge id,
		// otherwise as a leaderboard score.
		final List<PendingData> cacheDatas = DBHelper.getHelper(this).getPendingDatas();
		if (cacheDatas != null && !cacheDatas.isEmpty()) {
			DBHelper.getHelper(this).deletePendingDatas();
			Thread commitCacheDatas = new Thread() {
				@Override
				public void run() {
					try {
						// Turned off while resubmitting; onStop turns it back on.
						GameCommunityMain.getInstance().setNeedSavePendingData(false);
						for(PendingData data:cacheDatas){
							if (!TextUtils.isEmpty(data.getGameId()) && !TextUtils.isEmpty(data.getUserId())) {
								if (!TextUtils.isEmpty(data.getAchievementId())) {
									GameCommunityMain.getInstance().openAchievement(data.getAchievementId());
								} else if(!TextUtils.isEmpty(data.getChallengeId())){
									// Long.valueOf throws on a non-numeric value; the catch below
									// then ends the loop, skipping the remaining entries.
									Challenge.submitScore(data.getChallengeId(), data.getGameCrossId(), Long.valueOf(data.getValue()), null);
								} else {
									GameCommunityMain.getInstance().commitScore(data.getLeaderboardId(), Long.valueOf(data.getValue()), null);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			};
			commitCacheDatas.start();
		}
	}
	
}
