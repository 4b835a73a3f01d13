/*
 * Hosts one of many community screens inside a single activity, chosen by the "viewKey" string
 * extra of the launching intent. onCreate reads the intent, then initControl builds the matching
 * BaseView through getMainContentView and getBaseView and adds it to the main content container.
 * The built view and its key are kept in fields, so later activity results, release and landscape
 * re-layout all reach that same view instance.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.BaseView;
import cn.telvebex.gamecommunity.view.MessageSessionListView;
import cn.telvebex.gamecommunity.view.ScoreView;
import cn.telvebex.gamecommunity.view.TitleBarView;

/**
 * 社区子页面
 */
public class CommunityChildActivity extends BaseActivity {

	private LayoutInflater mInflater;
    /**
     * Kept because getMainContentView and getBaseView read more extras from it after onCreate.
     */
    private Intent mIntent;
	/**
	 * Set from the intent, set again when a view is built, and overwritten by the "viewKey" in
	 * returned result data.
	 */
	private String mCurrentViewKey;
	/**
	 * Null until a view is built; it receives activity results, release and re-layout.
	 */
	public BaseView mCurrentView;
	
	private LinearLayout mLnlMainContent;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_community_child"));
        
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIntent = getIntent();
        // Without an intent the key stays null, which matches no branch in getMainContentView.
        if (mIntent != null) {
	        mCurrentViewKey = mIntent.getStringExtra("viewKey");
        }
        initControl();
    }
	 
	 /**
	  * 初始化控件
	  */
	private void initControl() {
		mLnlMainContent = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainContent"));
		mLnlMainContent.addView(getMainContentView(mCurrentViewKey));
	}
	 
	/**
	 * Maps the key to a layout name and a title, builds the view through getBaseView, then sizes
	 * it and sets the title bar. Titles come from a string resource, from a resource formatted
	 * with an extra such as "userName", or straight from an extra such as "categoryTitle". An
	 * unmatched key returns null and leaves the title bar and the current view fields as they
	 * were.
	 */
	private View getMainContentView(String viewKey) {
		BaseView view = null;
		if("ACHIEVEMENT_OF_USER".equals(viewKey)) {
			String title = String.format(getString(ResourcesUtil.getString("gc_achievement_title_of_user")), mIntent.getStringExtra("userName"));
			view = getBaseView("gc_view_achievement_of_user", title);
		}
		else if("ACHIEVEMENT_OF_PLAYER".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_achievement_title_player"));
			view = getBaseView("gc_view_achievement_player", title);
		}
		else if("CHALLENGE_CREATE_ARENA".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_challenge_pk_my_arena"));
			view = getBaseView("gc_view_challenge_create_arena", title);
		}
		else if("CHALLENGE_SITUATION".equals(viewKey)) {
			// A missing "challengeType" extra defaults to 5, which is not 1, so the arena title is
			// used; only 1 selects the 1-vs-n title.
			int challengeType = mIntent.getIntExtra("challengeType", 5);
			String title = challengeType == 1 ? getString(ResourcesUtil.getString("gc_challenge_title_1vn"))
				: getString(ResourcesUtil.getString("gc_challenge_title_arena"));
			view = getBaseView("gc_view_challenge_situation", title);
		}
		else if("SEARCH_USER".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_friend_title_search_player"));
			view = getBaseView("gc_view_user_select", title);
		}
		else if("LEADERBOARD_SCORE".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_leaderboard_title_score"));
			// After the shared setup, the score view also gets the leaderboard type (default 0)
			// and id from the intent.
			view = getBaseView("gc_view_score", title);
			((ScoreView)view).initView(mIntent.getIntExtra("leaderboard_type", 0), mIntent.getStringExtra("leaderboard_id"));
		}
		else if("TOPIC_RELEASE".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_new_topic"));
			view = getBaseView("gc_view_topical_release", title);
		}
		else if("TOPIC_REPLY_LIST".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_topical_reply_list"));
			view = getBaseView("gc_view_topical_list", title);
		}
		else if("REPLY_COMMENT".equals(viewKey)) {
			String title = String.format(getString(ResourcesUtil.getString("gc_reply_who")), mIntent.getStringExtra("userName"));
			view = getBaseView("gc_view_reply_comment", title);
		}
		else if("SHARE_CREATE".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_share_title"));
			view = getBaseView("gc_view_share_create", title);
		}
		else if("USER_HOME".equals(viewKey)) {
			String title = String.format(getString(ResourcesUtil.getString("gc_friend_title_home")), mIntent.getStringExtra("userName"));
			view = getBaseView("gc_view_user_home", title);
		}
		else if("GAME_HOME".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_game_title_home"));
			view = getBaseView("gc_view_game_home", title);
		}
		else if ("MESSAGE_SEND".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_message_title_create"));
			view = getBaseView("gc_view_message_send", title);
		}
		else if ("MESSAGE_SESSION".equals(viewKey)) {
			String title = String.format(getString(ResourcesUtil.getString("gc_message_session")), mIntent.getStringExtra("messageFrom"));
			// The session list also receives the sender id from "messagefromId", while the title
			// uses the name from "messageFrom".
			view = getBaseView("gc_view_message_session_list", title);
			((MessageSessionListView)view).initView(mIntent.getStringExtra("messagefromId"));
		}
		else if ("SEARCH_USER_CONDITION".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_friend_title_search"));
			view = getBaseView("gc_view_user_search_condition", title);
		}
		else if ("SEARCH_USER_FOR_MESSAGE".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_message_receiver"));
			view = getBaseView("gc_view_message_user_select", title);
		}
		else if ("SEARCH_USER_RESULT".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_friend_title_search_result"));
			view = getBaseView("gc_view_user_search_result", title);
		}
		else if ("SEARCH_USER_SHARE".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_share_contacts"));
			view = getBaseView("gc_view_user_sms_share", title);
		}
		else if ("MASTER_LIST".equals(viewKey)) {
			String title = mIntent.getStringExtra("master_type_name");
			view = getBaseView("gc_view_master_list", title);
		}
		else if ("MEDAL_PLAYER".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_medal_title_player"));
			view = getBaseView("gc_view_medal_player", title);
		}
		else if ("USER_PASSWORD_SETTING".equals(viewKey)) {
			String title = mIntent.getStringExtra("categoryTitle");
			view = getBaseView("gc_view_profile_change_password", title);
		}
		else if ("USER_PROFILE".equals(viewKey)) {
			String title = mIntent.getStringExtra("categoryTitle");
			view = getBaseView("gc_view_profile_basicinfo", title);
		}
		else if ("CONFIG_LIST".equals(viewKey)) {
			String title = mIntent.getStringExtra("categoryTitle");
			view = getBaseView("gc_view_profile_personal_setting", title);
		}
		else if ("SYSTEM_HELP".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_help"));
			view = getBaseView("gc_view_system_help", title);
		}
		else if ("GAME_NESTING".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_recommend_game"));
			view = getBaseView("gc_view_game_nested", title);
		}
		else if ("USER_REGISTER".equals(viewKey)) {
			String title = getString(ResourcesUtil.getString("gc_register_find_pwd"));
			view = getBaseView("gc_view_register", title);
		}
		else if ("USER_LOGIN".equals(viewKey)) {
			// Login passes a null title and is the only key that gets the TB_NULL title bar style
			// instead of TB_TITLE.
			view = getBaseView("gc_view_login", null);
		}
		if(view != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			initTitle(view.getTitleText(), "USER_LOGIN".equals(viewKey) ? TitleBarView.TB_NULL : TitleBarView.TB_TITLE);
			mCurrentViewKey = viewKey;
			mCurrentView = view;
		}
		return view;
	}
	
	/**
	 * Inflates without a parent, so the caller sets the layout params. The calls run in a fixed
	 * order: activity, then the launching intent through initData, then initView, then the title,
	 * so initView runs with both already set. The second argument is title text the caller has
	 * already resolved, not a resource name, and may be null.
	 */
	private BaseView getBaseView(String resNameOfLayout, String resNameOfTitle) {
		BaseView view = (BaseView) mInflater.inflate(ResourcesUtil.getLayout(resNameOfLayout), null);
		view.setActivity(this);
		view.initData(mIntent);
		view.initView();
		view.setTitleText(resNameOfTitle);
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that are not RESULT_OK and carry data are handled; the returned key
		// replaces the current one and the data goes to the current view if there is one.
		if(resultCode != RESULT_OK && data != null) {
			mCurrentViewKey = data.getStringExtra("viewKey");
			if(mCurrentView != null) {
				mCurrentView.onViewResult(resultCode, data);
			}
		}
	}
	
	public void onResume() {
        super.onResume();
    }

	@Override
	protected void release() {
		super.release();
		mCurrentView.release();
	}

	@Override
	protected void onUIResetedWhenLandscape() {
		super.onUIResetedWhenLandscape();
		// Children are removed first because a View that still has a parent cannot be added to
		// another; the same instance is then re-added to the container looked up again after the
		// base call, keeping its state.
		mLnlMainContent.removeAllViews();
		mLnlMainContent = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlMainContent"));
		if (mCurrentView != null) {
			mLnlMainContent.addView(mCurrentView);
		}
	}

	@Override
	protected void onUIResetedWhenPortrait() {
		super.onUIResetedWhenPortrait();
	}
}
