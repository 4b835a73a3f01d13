/*
 * Checks the profile screens reached from the hub's USERACCOUNT view: basic information and a
 * nickname change, the password, personal settings and third-party bindings, help, and logging
 * out. The setting helper opens the profile list, clicks the row titled as asked and returns the
 * activity that click starts, so each check begins from a freshly opened screen. Logging in again
 * is how a test sees a change the server kept, as with the nickname and the new password.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Profile: basic information, the password, personal settings and bindings, help and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Community {

	/** The settings entry titled title, opened from the profile screen of the hub */
	Activity setting(String title) {
		Activity profile = hub("USERACCOUNT");
		AdapterView<?> l = view(profile, "gcLvCategories");
		clickItem(l, row(l, title));
		// Returns the activity the row's click started.
		return next(profile);
	}

	@Test
	public void basicInformationShowsLevelAndExperienceAndTakesANewNickname() {
		login("pfa", "pw");
		// An achievement and a fresh login bring the experience bar to 10%.
		GameCommunityMain.getInstance().openAchievement("3");
		host.idle(500);
		login("pfa", "pw");
		Activity info = setting("基本资料");
		assertTrue(text(info).contains("pfa\n"));
		assertEquals("10%", text(view(info, "gcTvExperience")).trim());
		click(info, "gcTvChangeNick");
		// The same view opens the nickname field and submits it, so each change takes two clicks;
		// pf is 2 bytes, below the 4-to-16-byte rule, and is refused.
		type(info, "gcEdtNickName", "pf");
		click(info, "gcTvChangeNick");
		assertEquals("昵称长度须为4到16个字节", toast());
		click(info, "gcTvChangeNick");
		// Three Chinese characters take 6 bytes in a double-byte encoding and 9 in UTF-8, inside
		// the rule either way.
		type(info, "gcEdtNickName", "捉妖王");
		click(info, "gcTvChangeNick");
		waitFor("the new nickname", () -> "昵称修改成功".equals(toast()));
		login("pfa", "pw");
		assertEquals("捉妖王", GameCommunityMain.getInstance().getCurrentUser().getName());
	}

	@Test
	public void aNewPasswordNeedsTheOldOneAndThenLogsIn() {
		login("pwa", "pw");
		Activity pwd = setting("修改密码");
		// A mismatched confirmation is refused at once, a wrong old password only after the server
		// answers, then the right one succeeds and the new password logs in.
		type(pwd, "gcEdtOld", "bad");
		type(pwd, "gcEdtNew", "abc123");
		type(pwd, "gcEdtAffirm", "abc12");
		click(pwd, "gcBtnSavePwd");
		assertEquals("两次输入的新密码不一致", toast());
		type(pwd, "gcEdtAffirm", "abc123");
		click(pwd, "gcBtnSavePwd");
		waitFor("the refusal", () -> "原密码错误".equals(toast()));
		type(pwd, "gcEdtOld", "pw");
		click(pwd, "gcBtnSavePwd");
		waitFor("the change", () -> "密码修改成功".equals(toast()));
		login("pwa", "abc123");
	}

	@Test
	public void aSettingIsSwitchedOffAndAThirdPartyAccountBound() {
		login("pcf", "pw");
		AdapterView<?> l = list(setting("个人设置"), "gcLvSetting", 2);
		// Clicking row 0 switches the first setting off; reopened, row 0 is unchecked and row 1
		// still checked.
		clickItem(l, 0);
		waitFor("the saving", () -> "设置已保存".equals(toast()));
		l = list(setting("个人设置"), "gcLvSetting", 2);
		assertFalse(((Config) l.getItemAtPosition(0)).isChecked);
		assertTrue(((Config) l.getItemAtPosition(1)).isChecked);

		l = list(setting("帐号绑定"), "gcLvSetting", 2);
		clickItem(l, row(l, "新浪微博"));
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(text(bind.getWindow().getDecorView()).contains("新浪微博帐号"));
		((EditText) bind.findViewById(l.getResources().getIdentifier("gcEdtAccount", "id", l.getContext().getPackageName()))).setText("weibo_pcf");
		View ok = bind.findViewById(l.getResources().getIdentifier("gcBtnShare", "id", l.getContext().getPackageName()));
		ok.performClick();// no password: refused here, nothing sent, and a second try is taken
		host.idle(500);
		assertEquals("帐号和密码不能为空", toast());
		// The dialog stays open after the refusal, so the second try goes through it.
		assertTrue(bind.isShowing());
		((EditText) bind.findViewById(l.getResources().getIdentifier("gcEdtPassword", "id", l.getContext().getPackageName()))).setText("secret");
		ok.performClick();
		waitFor("the binding", () -> "帐号已绑定".equals(toast()) && !bind.isShowing());
		assertTrue(text(list(setting("帐号绑定"), "gcLvSetting", 2)).contains("已绑定：weibo_pcf"));
	}

	@Test
	public void helpIsShownAndLoggingOutLeavesTheCommunity() {
		login("phl", "pw");
		assertTrue(text(setting("系统帮助")).contains("游戏社区是玩家交流的地方"));
		Activity profile = hub("USERACCOUNT");
		AdapterView<?> l = view(profile, "gcLvCategories");
		clickItem(l, row(l, "退出登录"));
		// Logging out ends the login and finishes the profile screen.
		assertFalse(GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn());
		assertTrue(profile.isFinishing());
	}
}
