// Stand-in for the community SDK's server: a loopback HTTP server that answers each request path the SDK sends
// with the XML its caller parses (the shape Resource.generate() writes), keeps in memory what clients send and
// answers from that. The game's achievements, leaderboards and levels, module menus, categories, share menus, settings,
// master types and medals (with the rule that awards each) are fixed data.
// The current user is the one the "gcuid" cookie set at login names, else the last one who logged in.
package cn.telvebex.gamecommunity.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityServer {

	/** Answers one request path with an XML document */
	interface Handler {
		String on(Req r);
	}

	/** A failed request: answered as the SDK's ServerException resource */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** One request: its args, the game id of its path, the id in its path and the current user */
	class Req {
		Map<String, String> args = new HashMap<>();
		String app, id, uid, login;

		String arg(String k) {
			String v = args.get(k);
			return v == null || v.isEmpty() ? null : v;
		}

		String arg(String k, String def) {
			return arg(k) == null ? def : arg(k);
		}

		int intArg(String k, int def) {
			try {
				return Integer.parseInt(args.get(k));
			} catch (Exception e) {
				return def;
			}
		}

		String me() {
			if (uid == null)
				throw new Fail("请先登录");
			return uid;
		}
	}

	static final String GAME = "捕妖达人";
	static final long DAY = 24 * 3600 * 1000L;
	static final String[][] ACHIEVEMENTS = { { "0", "初出茅庐", "通过关卡10次", "10" }, { "1", "屡败屡战", "关卡失败10次", "10" },
			{ "2", "小试牛刀", "通过5个新关卡", "20" }, { "4", "捕妖达人", "通过全部36个关卡", "50" }, { "6", "貔貅现身", "召唤貔貅1次", "20" },
			{ "9", "小有积蓄", "拥有5000金币", "20" } };
	// leaderboards: the game's total one, and one per mode with a child per mission type; the missions' levels
	static final List<Map<String, Object>> LEADERBOARDS = Arrays.asList(
			rec("leaderboardId", "0", "type", 0, "parent", "-1", "title", "总分榜", "description", "所有玩家的最高分", "leafNode", 0),
			rec("leaderboardId", "100", "type", 1, "parent", "-1", "title", "模式榜", "description", "各模式的最高分", "leafNode", 1),
			rec("leaderboardId", "101", "type", 1, "parent", "100", "title", "限时模式", "leafNode", 0),
			rec("leaderboardId", "102", "type", 1, "parent", "100", "title", "百鬼夜行", "leafNode", 0));
	static final List<Map<String, Object>> LEVELS = Arrays.asList(rec("title", "限时模式", "leaderboardId", "101"), rec("title", "百鬼夜行", "leaderboardId", "102"));
	static final List<Map<String, Object>> MODULES = new ArrayList<>(), CATEGORIES = new ArrayList<>();
	static final List<Map<String, Object>> MENUS = Arrays.asList(
			rec("menuId", 1, "menuKey", "share_internal", "menuName", "站内分享", "iconKey", "1", "showOrder", 1),
			rec("menuId", 2, "menuKey", "share_addressbook", "menuName", "通讯录分享", "requestPath", "/op/sharing/sms_share", "iconKey", "2", "showOrder", 2),
			rec("menuId", 3, "menuKey", "share_sina", "menuName", "微博分享", "iconKey", "3", "showOrder", 3, "promptDialog", new Raw(nest("promptDialog", "promptDialog",
					rec("action", "/op/sharing/third_share", "iconKey", "sina", "params", new Raw(arr("params", "attribute", Arrays.asList(
							rec("name", "name", "cname", "微博帐号", "orderNum", 1), rec("name", "password", "cname", "密码", "orderNum", 2),
							rec("name", "source", "value", "sina", "orderNum", 3)))))))));
	static final List<Map<String, Object>> SETTINGS = Arrays.asList(
			rec("id", "1", "title", "基本资料", "description", "昵称、头衔和等级", "requestPath", "UserProfileActivity", "categoryKey", "USER_PROFILE"),
			rec("id", "2", "title", "修改密码", "description", "修改登录密码", "requestPath", "UserPwdSettingActivity", "categoryKey", "USER_PWD"),
			rec("id", "3", "title", "个人设置", "description", "消息与好友设置", "requestPath", "/op/user/user_cfg_list?type_id=1", "categoryKey", "USER_CFGDETAILS_LIST"),
			rec("id", "4", "title", "帐号绑定", "description", "绑定微博等第三方帐号", "requestPath", "/op/user/syn_install_list?type_id=2", "categoryKey", "USER_SYNINSTALL_LIST"),
			rec("id", "5", "title", "系统帮助", "description", "游戏社区的使用说明", "requestPath", "SystemHelpActivity", "categoryKey", "SYSTEM_HELP"),
			rec("id", "6", "title", "退出登录", "description", "退出当前帐号", "requestPath", "UserLogoutActivity", "categoryKey", "USER_LOGOUT"));
	static final List<Map<String, Object>> ADS = Arrays.asList(rec("content", "《捕妖达人》新版上线，快来挑战排行榜！", "detailedUrl", "http://game.example/byzr", "imgUrl", "/img/ad.png"));
	static final String[][] CONFIGS = { { "1", "接收好友消息", "好友发来消息时提醒我" }, { "2", "允许加为好友", "其他玩家可以申请加我为好友" } };
	// third-party accounts: config id, name, source
	static final String[][] SYNS = { { "11", "新浪微博", "sina" }, { "12", "人人网", "renren" } };
	static final List<Map<String, Object>> MASTER_TYPES = Arrays.asList(
			rec("categoryKey", "ACHIEVEMENT_MASTER", "title", "成就达人", "description", "解锁成就最多的玩家", "requestPath", "/op/gameMaster/master_list?type=ACHIEVEMENT_MASTER"),
			rec("categoryKey", "MEDAL_MASTER", "title", "勋章达人", "description", "获得勋章最多的玩家", "requestPath", "/op/gameMaster/master_list?type=MEDAL_MASTER"));
	// medals (system achievements): id, title, description; medal(uid, i) says who has one
	static final String[][] MEDALS = { { "901", "新手上路", "登录游戏社区" }, { "902", "广交好友", "结交一位好友" }, { "903", "初露锋芒", "在游戏中解锁一个成就" } };

	static {
		// module menus: three top modules (the hub's pages), each child's parent is its top module's moduleId
		String[][] m = { { "INTERACTION", "互动" }, { "USERHOME", "个人" }, { "STROLL", "逛逛" } };
		String[][][] sub = {
				{ { "USERDYNAMIC", "好友动态" }, { "GAMECIRCLE", "游戏圈" }, { "ACHIEVEMENT", "成就" }, { "CHALLENGER", "挑战" }, { "LEADERBOARD", "排行榜" }, { "GAMESHARE", "分享" } },
				{ { "FRIEND", "好友" }, { "MESSAGE", "消息" }, { "USERGAME", "我的游戏" }, { "USERMEDAL", "勋章" }, { "GAMEMASTER", "达人" }, { "USERACCOUNT", "设置" } },
				{ { "GAMEBRAND", "品牌游戏" }, { "NEWGAME", "新游戏" }, { "GAMERECOMMEND", "推荐游戏" }, { "USERLOVE", "最爱游戏" }, { "GUESSUSERLOVE", "猜你喜欢" }, { "FRIENDGAME", "好友分享" } } };
		for (int i = 0; i < 3; i++) {
			MODULES.add(rec("parent", 0, "moduleId", i + 1, "key", m[i][0], "name", m[i][1], "status", "1", "showOrder", i + 1));
			for (int j = 0; j < sub[i].length; j++)
				MODULES.add(rec("parent", i + 1, "moduleId", (i + 1) * 10 + j + 1, "key", sub[i][j][0], "name", sub[i][j][1], "status", "1", "showOrder", j + 1));
		}
		// categories: top ones have parentId 0; a child's key is its value (Util.getSubCategories reads it as an int)
		String[][] c = {
				{ "ChallengeTypeNew", "挑战类型", "0", "1对1挑战", "1", "1对N挑战", "2", "擂台" },
				{ "ArenaType", "擂台类型", "2", "好友擂台", "3", "公开擂台", "4", "限人擂台" },
				{ "ChallengeTime", "挑战时长", "1", "1天", "3", "3天", "7", "7天" },
				{ "ChallengeHornor", "荣誉点", "0", "不使用", "10", "10点", "50", "50点" },
				{ "ChallengePepole", "人数", "2", "2人", "5", "5人", "10", "10人" },
				{ "UserSexType", "性别", "0", "不限", "1", "男", "2", "女" },
				{ "AlertInfoType", "分享提示", "1", "我正在玩《%1$s》，快来一起玩吧！", "2", "下载地址：%2$s" } };
		for (int i = 0; i < c.length; i++) {
			CATEGORIES.add(rec("id", String.valueOf(i + 1), "parentId", "0", "key", c[i][0], "name", c[i][1]));
			for (int j = 2; j < c[i].length; j += 2)
				CATEGORIES.add(rec("id", String.valueOf((i + 1) * 100 + j / 2), "parentId", String.valueOf(i + 1), "key", c[i][j], "name", c[i][j + 1]));
		}
	}

	private HttpServer mServer;
	private final Map<String, Handler> mPaths = new HashMap<>();
	// users: uid -> data (keys starting with "_" are never sent)
	private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<>();
	private final Map<String, String> mTokens = new HashMap<>();// imsi -> token
	private final Set<String> mFriends = new LinkedHashSet<>(), mPlayed = new LinkedHashSet<>();// "uid uid", "app uid"
	private final List<Map<String, Object>> mApplies = new ArrayList<>(), mScores = new ArrayList<>(), mUnlocks = new ArrayList<>(),
			mTopics = new ArrayList<>(), mReplies = new ArrayList<>(), mMessages = new ArrayList<>(), mChallenges = new ArrayList<>(),
			mUploads = new ArrayList<>(), mMovements = new ArrayList<>(), mShares = new ArrayList<>(), mNotices = new ArrayList<>();
	private String mLast, mApp = "";
	private long mSeq = 10000;

	public static CommunityServer start() {
		try {
			CommunityServer s = new CommunityServer();
			s.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.mServer.createContext("/", s::handle);
			s.mServer.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private CommunityServer() {
		// login
		on("login", r -> {
			String acc = r.arg("user_name");
			if (acc == null)
				return login(r, mLast != null ? mUsers.get(mLast) : newUser(null));
			Map<String, Object> u = find("account", acc);
			if (u == null) {
				u = newUser(acc);
				u.put("account", acc);
				u.put("_pwd", r.arg("user_pwd", ""));
			} else if (!u.get("_pwd").equals(r.arg("user_pwd", "")))
				throw new Fail("帐号或密码错误");
			return login(r, u);
		});
		on("auto_reg", r -> login(r, mLast != null ? mUsers.get(mLast) : newUser(null)));
		on("logon", r -> {
			mLast = null;
			r.login = "";
			return ok("response", "已退出");
		});
		on("get_token", r -> {
			String imsi = r.arg("imsi", ""), t = UUID.randomUUID().toString().replace("-", "");
			if (find("_imsi", imsi) == null)
				newUser(null).put("_imsi", imsi);
			mTokens.put(imsi, t);
			return ok("userTokenResponse", null, nest("userToken", "userToken", rec("imsi", imsi, "token", t)));
		});
		on("token_login", r -> {
			String imsi = r.arg("imsi"), t = r.arg("token");
			if (imsi == null || t == null || !t.equals(mTokens.get(imsi)))
				return doc("loginResponse", 1004, "token无效");
			return login(r, find("_imsi", imsi));
		});
		// users and feeds
		on("user_info", r -> ok("userResponse", null, nest("user", "user", user(r, u(r.arg("uid", r.me()))))));
		on("game_user_list", r -> {
			String app = r.arg("product_id", r.app), me = r.me(), name = r.arg("name");
			return page(r, "gameUserResponse", "users", "user", users(r, u -> mPlayed.contains(app + " " + u) && !u.equals(me)
					&& (r.intArg("friend_flag", 0) == 0 || friends(me, u)) && (name == null || name(u).contains(name))));
		});
		on("user_movement", r -> page(r, "movementListResponse", "movements", "movement", filter(mMovements, m -> m.get("uid").equals(r.arg("uid", r.me())))));
		on("game_movement", r -> page(r, "movementListResponse", "movements", "movement", filter(mMovements, m -> m.get("productId").equals(r.arg("product_id", r.app)))));
		on("friend_movement", r -> page(r, "movementListResponse", "movements", "movement", filter(mMovements, m -> friends(r.me(), (String) m.get("uid")))));
		on("user_game_list", r -> {
			String uid = r.arg("uid", r.me());
			List<Map<String, Object>> l = new ArrayList<>();
			for (String p : mPlayed)
				if (p.endsWith(" " + uid))
					l.add(userGame(p.substring(0, p.length() - uid.length() - 1), uid));
			return page(r, "userGameListResponse", "games", "userGame", l);
		});
		on("score_achievement_leaderboard", r -> {
			String app = r.arg("product_id", r.app);
			List<Map<String, Object>> l = new ArrayList<>();
			for (String p : mPlayed)
				if (p.startsWith(app + " "))
					l.add(userGame(app, p.substring(app.length() + 1)));
			l.sort(Comparator.comparing(m -> -(int) m.get("highestScore")));
			for (int i = 0; i < l.size(); i++)
				l.get(i).put("rank", i + 1);
			return page(r, "gameScoreLeaderbaordsResponse", "userGames", "userGame", l);
		});
		// achievements: the game's catalogue, each with whether the user unlocked it
		on("achievements", r -> {
			String uid = r.arg("friendId", r.me()), app = r.arg("product_id", r.app);
			List<Map<String, Object>> l = new ArrayList<>();
			for (String[] a : ACHIEVEMENTS)
				l.add(achievement(app, uid, a[0]));
			return page(r, "achievementListResponse", "achievements", "achievement", l);
		});
		on("achievement/user_sysAchievement", r -> {
			String uid = u(r.arg("uid", r.me())).get("uid").toString();
			List<Map<String, Object>> l = new ArrayList<>();
			for (int i = 0; i < MEDALS.length; i++)
				l.add(rec("achievementId", MEDALS[i][0], "title", MEDALS[i][1], "description", MEDALS[i][2], "isUnlocked", medal(uid, i)));
			return page(r, "achievementListResponse", "achievements", "achievement", l);
		});
		on("achievement/complete_sysAchievement_user", r -> {
			int i = Arrays.asList(MEDALS).indexOf(medal(r.arg("achievement_id", "")));
			return page(r, "completeMedalUsersResponse", "users", "user", users(r, u -> i >= 0 && medal(u, i)));
		});
		on("achievement/achievement_leaderboard", r -> {
			String app = r.arg("product_id", r.app), me = r.me();
			List<Map<String, Object>> l = users(r, u -> mPlayed.contains(app + " " + u) && (r.intArg("friend_flag", 0) == 0 || u.equals(me) || friends(me, u)));
			l.sort(Comparator.comparing(m -> -(int) m.get("achievementNum")));
			return page(r, "achievementRankingResponse", "users", "user", l);
		});
		on("achievement/complete_achievement_user", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : mUnlocks)
				if (m.get("achievementId").equals(r.arg("achievement_id")) && m.get("_app").equals(r.app)) {
					Map<String, Object> u = user(r, u((String) m.get("_uid")));
					u.put("completeDate", m.get("unlockDate"));
					l.add(u);
				}
			return page(r, "completeAchievementUsersResponse", "users", "user", l);
		});
		on("achievements/unlock", r -> {
			String me = r.me();
			if (unlocked(r.app, me, r.id) == null) {
				mUnlocks.add(rec("achievementId", r.id, "unlockDate", now(0), "_uid", me, "_app", r.app));
				move(r, me, 2, name(me) + "解锁了成就" + r.id);
			}
			return ok("response", "成就已解锁");
		});
		on("/xp/achievement", r -> {
			return res("achievement", achievement(r.app, r.uid, r.id));
		});
		// challenges
		on("challenger/user_sponsor_challenge", r -> {
			String me = r.me();
			int type = r.intArg("challenger_type", 0);
			Map<String, Object> c = rec("challengerId", id(), "challengerUid", me, "byChallengerUid", r.arg("by_challenger_uid", ""), "challengerType", type,
					"leaderboardId", r.arg("g_leaderboard_id", "0"), "experimentNum", r.intArg("experiment_num", 0), "peopleNum", r.intArg("people_num", type == 0 ? 1 : 0),
					"honorUse", r.intArg("honor_use", 0), "startTime", now(0), "availableTime", now(r.intArg("time_long", 1) * DAY), "chgFlag", 0, "_app", r.app);
			c.put("endTime", c.get("availableTime"));
			c.put("content", name(me) + "发起了" + (type == 0 ? "1对1挑战" : type == 1 ? "1对N挑战" : "擂台挑战"));
			mChallenges.add(0, c);
			move(r, me, 4, (String) c.get("content"));
			return ok("challengerResponse", "挑战已发起", nest("challenger", "challenger", chal(c, me)));
		});
		on("challenger/my_challenge_list", r -> challenges(r, "challengerListResponse", 0));
		on("challenger/my_challenge_exp", r -> challenges(r, "challengerListResponse", 9));
		on("challenger/challenge_movement_list", r -> challenges(r, "challengeHistoryResponse", -1));
		on("challenger/delete_challenger", r -> {
			mChallenges.remove(challenge(r.arg("challengerId")));
			return ok("response", "挑战已取消");
		});
		on("challenger/end_challenge", r -> {
			Map<String, Object> c = challenge(r.arg("challenger_id"));
			if ((int) c.get("chgFlag") != 9) {
				c.put("chgFlag", 9);
				List<Map<String, Object>> l = uploads(c);
				for (int i = 0; i < l.size(); i++) {
					Map<String, Object> u = u((String) l.get(i).get("_uid"));
					add(u, i == 0 ? "_win" : "_fail", 1);
					add(u, "_honor", i == 0 ? (int) c.get("honorUse") : 0);
				}
			}
			return ok("endChallengeResponse", "挑战已结束");
		});
		on("challenger/user_challenger", r -> {
			Map<String, Object> u = u(r.me());
			int w = (int) u.getOrDefault("_win", 0), f = (int) u.getOrDefault("_fail", 0);
			return ok("userChallengerResponse", null, nest("challenger", "challenger",
					rec("challengerUid", r.uid, "victoryNum", w, "failureNum", f, "ratio", (w + f == 0 ? 0 : w * 100 / (w + f)) + "%", "honorPoints", u.getOrDefault("_honor", 0))));
		});
		on("challenger/upload_challenge_score", r -> {
			Map<String, Object> c = challenge(r.arg("challenger_id")), u = upload(c, r.me());
			u.put("uploadNum", (int) u.get("uploadNum") + 1);
			u.put("best", Math.max((long) u.get("best"), Long.parseLong(r.arg("challenge_score", "0"))));
			return ok("uploadChallengeScoreResponse", "挑战成绩已提交", nest("challenge", "challenger", chal(c, r.uid)));
		});
		on("challenger/challenge_situation", r -> {
			r.me();
			Map<String, Object> c = challenge(r.arg("challenger_id"));
			String s = (String) c.get("challengerUid");
			long sb = (long) upload(c, s).get("best");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> u : uploads(c)) {
				String uid = (String) u.get("_uid");
				long b = (long) u.get("best");
				l.add(rec("uid", uid, "name", name(uid), "challengeScore", (int) b, "challengeRank", l.size() + 1, "hisScore", (int) b, "challengeUid", s,
						"challengeUserName", name(s), "challengeUserScore", (int) sb, "result", sb >= b ? 1 : 0));
			}
			return page(r, "challengeUserListResponse", "challengeUsers", "challengeUser", l);
		});
		// leaderboards: the game submits to leaderboard "0"
		on("leaderboards/game_levels", r -> page(r, "gameLevelsListResponse", "gameLevels", "levels", LEVELS));
		on("leaderboards/game_type_leaderboard_list", r -> page(r, "gameLeaderboardListResponse", "leaderboardList", "leaderboard", LEADERBOARDS));
		on("leaderboards/high_scores", r -> {
			List<Map<String, Object>> l = board(r.arg("product_id", r.app), r.arg("leaderboard_id", "0"), r.intArg("data_span", 0));
			return page(r, "leaderboardResponse", "highScores", "highScore", l, nest("currentUserHighScore", "highScore", mine(l, r.me())));
		});
		on("leaderboards/", r -> {
			String me = r.me(), lb = r.arg("leaderboard_id", "0");
			long score = Long.parseLong(r.arg("score", "0"));
			mScores.add(rec("_app", r.app, "_lb", lb, "_uid", me, "score", score, "completeDate", now(0), "_t", System.currentTimeMillis()));
			move(r, me, 1, name(me) + "在" + GAME + "中得了" + score + "分");
			List<Map<String, Object>> l = board(r.app, lb, 0);
			r.args.put("pageSize", "10");
			r.args.put("pageNo", "1");
			return page(r, "leaderboardResponse", "highScores", "highScore", l, nest("currentUserHighScore", "highScore", mine(l, me)));
		});
		// fixed configuration
		on("sharing/sharing_menu_list", r -> page(r, "clientMenuListResponse", "clientMenuList", "clientMenu", MENUS));
		on("sys/sys_module_list", r -> page(r, "productModuleResponse", "moduleList", "module", MODULES));
		// reminders: friend requests to me and my new messages; each opens the hub on that module
		on("remind/remind_list", r -> {
			String me = r.me();
			List<Map<String, Object>> l = new ArrayList<>();
			int a = filter(mApplies, m -> me.equals(m.get("_to"))).size(), n = filter(mMessages, m -> me.equals(m.get("_to")) && Boolean.TRUE.equals(m.get("_new"))).size();
			if (a > 0)
				l.add(rec("content", "你有" + a + "个好友申请", "type", "1", "requestPath", "FRIEND"));
			if (n > 0)
				l.add(rec("content", "你有" + n + "条新消息", "type", "2", "requestPath", "MESSAGE"));
			return page(r, "remindListResponse", "remindList", "remind", l);
		});
		on("/op/sys/advertisement_list", r -> ok("advertisementResponse", null, arr("advertisements", "advertisement", ADS)));
		on("/op/sys/icon_dictionary_list", r -> page(r, "categoryListResponse", "categories", "category", CATEGORIES, el("version", 1)));
		on("/op/user/user_install_list", r -> page(r, "userInstallListResponse", "installTypeList", "installType", SETTINGS));
		on("/op/user/user_cfg_list", r -> {
			Map<String, Object> u = u(r.me());
			List<Map<String, Object>> l = new ArrayList<>();
			for (String[] c : CONFIGS)
				l.add(rec("configId", c[0], "configName", c[1], "description", c[2], "configValue", u.getOrDefault("_cfg" + c[0], 1)));
			return page(r, "userCfgDetailsResponse", "cfgDetailsList", "cfgDetails", l);
		});
		on("/op/user/update_userCfg", r -> {
			u(r.me()).put("_cfg" + r.arg("config_id"), r.intArg("config_value", 0));
			return ok("response", "设置已保存");
		});
		on("/op/user/syn_install_list", r -> {
			Map<String, Object> u = u(r.me());
			List<Map<String, Object>> l = new ArrayList<>();
			for (String[] c : SYNS) {
				String ps = arr("params", "attribute", Arrays.asList(rec("name", "name", "cname", c[1] + "帐号", "value", u.get("_syn" + c[0]), "orderNum", 1),
						rec("name", "password", "cname", "密码", "orderNum", 2), rec("name", "source", "value", c[2], "orderNum", 3),
						rec("name", "config_id", "value", c[0], "orderNum", 4), rec("name", "ok", "cname", "绑定", "orderNum", 5), rec("name", "back", "cname", "返回", "orderNum", 6)));
				l.add(rec("configId", c[0], "configName", c[1], "description", u.containsKey("_syn" + c[0]) ? "已绑定：" + u.get("_syn" + c[0]) : "未绑定",
						"configValue", u.containsKey("_syn" + c[0]) ? 1 : 0, "promptDialog", new Raw(nest("promptDialog", "promptDialog", rec("action", "/op/user/update_synInstall", "iconKey", c[2], "params", new Raw(ps))))));
			}
			return page(r, "synInstallListResponse", "synInstallList", "synInstall", l);
		});
		on("/op/user/update_synInstall", r -> {
			if (r.arg("name") == null || r.arg("password") == null)
				throw new Fail("请输入帐号和密码");
			u(r.me()).put("_syn" + r.arg("config_id", ""), r.arg("name"));
			return ok("response", "帐号已绑定");
		});
		on("/op/user/set_user_title", r -> {
			String me = r.me();
			int i = Arrays.asList(MEDALS).indexOf(medal(r.arg("sys_achievement_id", "")));
			if (i < 0 || !medal(me, i))
				throw new Fail("还没有这枚勋章");
			u(me).put("userTitle", MEDALS[i][1]);
			return ok("response", "称号已设置");
		});
		on("/op/gameMaster/master_category_list", r -> page(r, "masterTypeListResponse", "masterTypeList", "masterType", MASTER_TYPES));
		on("/op/gameMaster/master_list", r -> {
			String k = "MEDAL_MASTER".equals(r.arg("type")) ? "medalNum" : "achievementNum";
			List<Map<String, Object>> l = users(r, u -> true);
			l.removeIf(m -> (int) m.get(k) == 0);
			l.sort(Comparator.comparing(m -> -(int) m.get(k)));
			for (Map<String, Object> m : l)
				m.put("point", m.get(k) + (k.equals("medalNum") ? "枚勋章" : "个成就"));
			return page(r, "masterListResponse", "masterList", "user", l);
		});
		// profile
		on("up_nick_name", r -> {
			u(r.me()).put("name", r.arg("name", name(r.uid)));
			return ok("response", "昵称已修改");
		});
		on("up_user_pwd", r -> {
			Map<String, Object> u = u(r.me());
			if (!r.arg("oldpwd", "").equals(u.getOrDefault("_pwd", "")))
				throw new Fail("原密码错误");
			u.put("_pwd", r.arg("newpwd", ""));
			return ok("response", "密码已修改");
		});
		// friends
		on("/op/friend_requests/friend_add", r -> {
			String me = r.me(), f = u(r.arg("friendId", "")).get("uid").toString();
			if (!friends(me, f) && !me.equals(f) && find(mApplies, me, f) == null)
				mApplies.add(rec("_from", me, "_to", f, "dateline", now(0)));
			return ok("response", "好友申请已发送");
		});
		on("/op/friend_requests/friend_applyList", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : mApplies)
				if (m.get("_to").equals(r.me())) {
					Map<String, Object> u = user(r, u((String) m.get("_from")));
					u.put("dateline", m.get("dateline"));
					l.add(u);
				}
			return page(r, "applyListResponse", "applyList", "user", l);
		});
		on("/op/friend_requests/friend_accept", r -> {
			String me = r.me(), f = r.arg("friendId", "");
			mApplies.remove(find(mApplies, f, me));
			mFriends.add(me + " " + f);
			mFriends.add(f + " " + me);
			notice(f, name(me) + "接受了你的好友申请");
			return ok("response", "已添加好友");
		});
		on("/op/friend_requests/friend_ignore", r -> {
			mApplies.remove(find(mApplies, r.arg("friendId", ""), r.me()));
			return ok("response", "已忽略");
		});
		on("/op/friend_requests/friend_delete", r -> {
			String me = r.me(), f = r.arg("friendId", "");
			mFriends.remove(me + " " + f);
			mFriends.remove(f + " " + me);
			return ok("response", "已删除好友");
		});
		on("/op/friend_requests/friend_list", r -> {
			String uid = r.arg("uid", r.me());
			return page(r, "userListResponse", "users", "user", users(r, u -> friends(uid, u)));
		});
		Handler search = r -> {
			String me = r.me();
			boolean only = r.args.containsKey("_friends");
			return page(r, "userListResponse", "users", "user", users(r, u -> !u.equals(me) && (!only || friends(me, u))
					&& has(name(u), r.arg("name")) && has(mUsers.get(u).get("account"), r.arg("tel"))
					&& has(mUsers.get(u).get("province"), r.arg("province")) && has(mUsers.get(u).get("city"), r.arg("city"))));
		};
		on("/op/friend_requests/friend_query", search);
		on("/op/friend_requests/search_friend", r -> {
			r.args.put("_friends", "1");
			return search.on(r);
		});
		// messages
		on("/op/message/send_message", r -> {
			String me = r.me();
			for (String f : r.arg("friendId", "").split(","))
				if (!f.isEmpty())
					mMessages.add(rec("msgid", ++mSeq, "msgfromid", me, "_to", f, "content", r.arg("message", ""), "dateline", now(0), "type", 0, "_new", true));
			return ok("response", "消息已发送");
		});
		on("/op/message/user_msg_sum_list", r -> {
			String me = r.me();
			Map<String, Map<String, Object>> s = new LinkedHashMap<>();
			for (int i = mMessages.size() - 1; i >= 0; i--) {
				Map<String, Object> m = mMessages.get(i);
				String o = other(m, me);
				if (o == null)
					continue;
				Map<String, Object> t = s.computeIfAbsent(o, k -> rec("msgid", m.get("msgid"), "msgfromid", k, "msgfrom", name(k), "content", m.get("content"),
						"dateline", m.get("dateline"), "type", 0, "count", 0, "newCount", 0));
				add(t, "count", 1);
				add(t, "newCount", me.equals(m.get("_to")) && (boolean) m.get("_new") ? 1 : 0);
			}
			return page(r, "messageListResponse", "messages", "message", new ArrayList<>(s.values()));
		});
		on("/op/message/msg_session_list", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : mMessages)
				if (r.arg("msgfromid", "").equals(other(m, r.me()))) {
					if (r.uid.equals(m.get("_to")))
						m.put("_new", false);
					Map<String, Object> t = new LinkedHashMap<>(m);
					t.put("msgfrom", name((String) m.get("msgfromid")));
					l.add(t);
				}
			return page(r, "messageListResponse", "messages", "message", l);
		});
		on("/op/message/user_sys_msgList", r -> page(r, "messageListResponse", "messages", "message", filter(mNotices, m -> m.get("_to").equals(r.me()))));
		on("/op/message/delete_message", r -> {
			mMessages.removeIf(m -> String.valueOf(m.get("msgid")).equals(r.arg("msgid")) && other(m, r.me()) != null);
			return ok("response", "消息已删除");
		});
		on("/op/message/del_msg_session_list", r -> {
			mMessages.removeIf(m -> r.arg("msgFromUid", "").equals(other(m, r.me())));
			return ok("response", "会话已删除");
		});
		// topics
		on("topical/release_topical", r -> {
			String me = r.me();
			mTopics.add(0, rec("topicalId", id(), "uid", me, "title", r.arg("topical_title", ""), "content", r.arg("content", ""), "viewNum", 0,
					"createDate", now(0), "lastDate", now(0), "_app", r.app));
			move(r, me, 3, name(me) + "发表了话题：" + r.arg("topical_title", r.arg("content", "")));
			return ok("response", "话题已发表");
		});
		on("topical/game_topical_list", r -> topics(r, t -> t.get("_app").equals(r.arg("product_id", r.app))));
		on("topical/user_topical_list", r -> topics(r, t -> r.intArg("friend_flag", 0) == 0 ? t.get("uid").equals(r.me()) : friends(r.me(), (String) t.get("uid"))));
		on("topical/delete_topical", r -> {
			mTopics.removeIf(t -> t.get("topicalId").equals(r.arg("topical_id")) && t.get("uid").equals(r.me()));
			mReplies.removeIf(t -> t.get("_topic").equals(r.arg("topical_id")));
			return ok("response", "话题已删除");
		});
		on("topical/reply_topical", r -> {
			Map<String, Object> t = topic(r.arg("topical_id"));
			mReplies.add(rec("replyTopicalId", id(), "uid", r.me(), "content", r.arg("content", ""), "replyDate", now(0), "_topic", t.get("topicalId")));
			t.put("lastDate", now(0));
			return ok("response", "回复成功");
		});
		on("topical/reply_topical_list", r -> {
			Map<String, Object> t = topic(r.arg("topical_id"));
			add(t, "viewNum", 1);
			List<Map<String, Object>> l = named(filter(mReplies, m -> m.get("_topic").equals(t.get("topicalId"))));
			return page(r, "replyTopicalListResponse", "replyTopicals", "replyTopical", l, nest("topical", "topical", named(Arrays.asList(topical(t))).get(0)));
		});
		on("topical/delete_reply_topical", r -> {
			mReplies.removeIf(t -> t.get("replyTopicalId").equals(r.arg("reply_topical_id")) && t.get("uid").equals(r.me()));
			return ok("response", "回复已删除");
		});
		// games and sharing: this game is the only one
		on("game_info", r -> ok("gameInfoResponse", null, nest("gameInfo", "gameNesting", game(r.arg("product_id", r.app)))));
		on("game_store", r -> page(r, "gameStoreResponse", "gameList", "gameNesting", Arrays.asList(game(r.app))));
		on("friend_game_sharing", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> s : mShares)
				if (s.get("_to").equals(r.me())) {
					Map<String, Object> g = game((String) s.get("_app"));
					g.put("shareDate", s.get("date"));
					g.put("shareReason", s.get("content"));
					l.add(g);
				}
			return page(r, "friendGameSharingResponse", "games", "gameNesting", l);
		});
		on("contents_nesting_list", r -> page(r, "contentsNestingListResponse", "contentsNestings", "gameNesting", Arrays.asList(game(r.app))));
		on("sharing/game_sharing", r -> {
			for (String f : r.arg("uids", "").split(","))
				if (!f.isEmpty())
					mShares.add(rec("_from", r.me(), "_to", f, "_app", r.arg("product_id", r.app), "content", r.arg("content", ""), "date", now(0)));
			return ok("response", "分享成功");
		});
		on("/op/sharing/sms_share", r -> {
			mShares.add(rec("_from", r.me(), "_to", "sms:" + r.arg("ids", ""), "_app", r.arg("product_id", r.app), "content", "", "date", now(0)));
			return ok("response", "分享成功");
		});
		on("/op/sharing/third_share", r -> {
			if (r.arg("name") == null || r.arg("password") == null)
				throw new Fail("帐号或密码错误");
			mShares.add(rec("_from", r.me(), "_to", r.arg("source", "") + ":" + r.arg("name"), "_app", r.arg("product_id", r.app), "content", "", "date", now(0)));
			return ok("response", "分享成功");
		});
	}

	private void on(String path, Handler h) {
		mPaths.put(path, h);
	}

	private void handle(HttpExchange x) throws IOException {
		Req r = new Req();
		String p = x.getRequestURI().getRawPath(), key = p, body;
		args(r.args, x.getRequestURI().getRawQuery());
		if ("POST".equals(x.getRequestMethod()))
			args(r.args, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int code = 200;
		synchronized (this) {
			Matcher m = Pattern.compile("/(op|xp)/games/([^/]+)/(.*)").matcher(p);
			if (m.matches()) {
				mApp = m.group(2);
				key = m.group(3);
				if (m.group(1).equals("xp") || key.matches("achievements/.+/unlock")) {
					r.id = key.split("/")[1];
					key = m.group(1).equals("xp") ? "/xp/achievement" : "achievements/unlock";
				}
			}
			r.app = mApp;
			String c = x.getRequestHeaders().getFirst("Cookie");
			m = Pattern.compile("gcuid=(\\w+)").matcher(c == null ? "" : c);
			r.uid = m.find() && mUsers.containsKey(m.group(1)) ? m.group(1) : mLast;
			Handler h = mPaths.get(key);
			try {
				if (h == null) {
					code = 404;
					throw new Fail("no such request: " + p);
				}
				body = h.on(r);
			} catch (Fail e) {
				body = res("exception", rec("exceptionClass", "ServerException", "message", e.getMessage()));
			} catch (RuntimeException e) {
				code = 500;
				body = res("exception", rec("exceptionClass", e.getClass().getSimpleName(), "message", String.valueOf(e)));
			}
		}
		if (r.login != null)
			x.getResponseHeaders().add("Set-Cookie", "gcuid=" + r.login + "; Path=/");
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private static void args(Map<String, String> a, String s) {
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					a.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
				}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// ---- XML in the shape Resource.generate() writes ----

	static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Ready XML, written as it is (a nested or array attribute inside fixed data) */
	static class Raw {
		final String xml;

		Raw(String xml) {
			this.xml = xml;
		}
	}

	static String el(String tag, Object v) {
		if (v instanceof Raw)
			return ((Raw) v).xml;
		String s = String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return v == null ? "" : "<" + tag + ">" + s + "</" + tag + ">";
	}

	/** A resource element: one child element per attribute that has a value */
	static String res(String name, Map<String, Object> m) {
		StringBuilder b = new StringBuilder("<" + name + ">");
		for (Map.Entry<String, Object> e : m.entrySet())
			if (!e.getKey().startsWith("_"))
				b.append(el(e.getKey(), e.getValue()));
		return b.append("</").append(name).append(">").toString();
	}

	/** An array attribute: the attribute element wraps an element named by the element resource's name + "s" */
	static String arr(String attr, String elem, List<Map<String, Object>> l) {
		StringBuilder b = new StringBuilder("<" + attr + "><" + elem + "s>");
		for (Map<String, Object> m : l)
			b.append(res(elem, m));
		return b.append("</").append(elem).append("s></").append(attr).append(">").toString();
	}

	static String nest(String attr, String elem, Map<String, Object> m) {
		return m == null ? "" : "<" + attr + ">" + res(elem, m) + "</" + attr + ">";
	}

	static String doc(String root, int status, String msg, String... parts) {
		return "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><" + root + ">" + el("status", status) + el("message", msg)
				+ String.join("", parts) + "</" + root + ">";
	}

	static String ok(String root, String msg, String... parts) {
		return doc(root, 0, msg, parts);
	}

	/** A list response: the page of l that pageNo/pageSize name (all of it without them) */
	static String page(Req r, String root, String attr, String elem, List<Map<String, Object>> l, String... parts) {
		int size = r.intArg("pageSize", Math.max(1, l.size())), no = r.intArg("pageNo", 1), count = Math.max(1, (l.size() + size - 1) / size);
		List<Map<String, Object>> p = l.subList(Math.min(l.size(), (no - 1) * size), Math.min(l.size(), no * size));
		return ok(root, null, el("totalRows", l.size()), el("pagecount", count), el("currentPage", no), arr(attr, elem, p), String.join("", parts));
	}

	// ---- data ----

	private String login(Req r, Map<String, Object> u) {
		mLast = r.uid = r.login = (String) u.get("uid");
		mPlayed.add(r.app + " " + mLast);
		return ok("loginResponse", "登录成功", nest("user", "user", user(r, u)), arr("categories", "category", CATEGORIES), el("version", 1),
				arr("moduleList", "module", MODULES));
	}

	private Map<String, Object> newUser(String name) {
		String uid = id();
		Map<String, Object> u = rec("uid", uid, "name", name == null ? "玩家" + uid : name, "dateline", now(0), "province", "", "city", "", "_pwd", "");
		mUsers.put(uid, u);
		notice(uid, "欢迎来到游戏社区！");
		return u;
	}

	private Map<String, Object> u(String uid) {
		Map<String, Object> u = mUsers.get(uid);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	private Map<String, Object> find(String key, String v) {
		for (Map<String, Object> u : mUsers.values())
			if (v.equals(u.get(key)))
				return u;
		return null;
	}

	private String name(String uid) {
		Map<String, Object> u = mUsers.get(uid);
		return u == null ? "" : (String) u.get("name");
	}

	/** The User resource of u as the current user sees it */
	private Map<String, Object> user(Req r, Map<String, Object> u) {
		String uid = (String) u.get("uid");
		int n = count(mUnlocks, "_uid", uid), m = 0, exp = 10 * n;
		for (int i = 0; i < MEDALS.length; i++)
			m += medal(uid, i) ? 1 : 0;
		for (String f : mFriends)
			exp += f.startsWith(uid + " ") ? 10 : 0;
		return rec("uid", uid, "name", u.get("name"), "account", u.get("account"), "achievementNum", n, "medalNum", m, "highestScore", (int) best(r.app, uid),
				"online", uid.equals(mLast), "dateline", u.get("dateline"), "province", u.get("province"), "city", u.get("city"), "userTitle", u.get("userTitle"),
				"level", String.valueOf(1 + exp / 100), "currentExp", exp % 100, "levelExp", 100, "friendFlag", r.uid != null && friends(r.uid, uid), "point", String.valueOf(n));
	}

	private List<Map<String, Object>> users(Req r, Predicate<String> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> u : mUsers.values())
			if (p.test((String) u.get("uid")))
				l.add(user(r, u));
		return l;
	}

	private boolean medal(String uid, int i) {
		return i == 0 || i == 1 && mFriends.stream().anyMatch(f -> f.startsWith(uid + " ")) || i == 2 && count(mUnlocks, "_uid", uid) > 0;
	}

	private static String[] medal(String id) {
		for (String[] m : MEDALS)
			if (m[0].equals(id))
				return m;
		return null;
	}

	/** A system message to uid */
	private void notice(String uid, String msg) {
		mNotices.add(0, rec("msgid", ++mSeq, "msgfromid", "0", "msgfrom", "系统", "content", msg, "dateline", now(0), "type", 1, "subject", "系统消息", "_to", uid));
	}

	private boolean friends(String a, String b) {
		return mFriends.contains(a + " " + b);
	}

	private static boolean has(Object v, String part) {
		return part == null || v != null && v.toString().contains(part);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String from, String to) {
		for (Map<String, Object> m : l)
			if (m.get("_from").equals(from) && m.get("_to").equals(to))
				return m;
		return null;
	}

	private static int count(List<Map<String, Object>> l, String key, String v) {
		return filter(l, m -> v.equals(m.get(key))).size();
	}

	private static List<Map<String, Object>> filter(List<Map<String, Object>> l, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : l)
			if (p.test(m))
				r.add(m);
		return r;
	}

	private static void add(Map<String, Object> m, String key, int n) {
		m.put(key, (int) m.getOrDefault(key, 0) + n);
	}

	private String id() {
		return String.valueOf(++mSeq);
	}

	private static String now(long plus) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plus));
	}

	private void move(Req r, String uid, int type, String msg) {
		mMovements.add(0, rec("movementId", id(), "uid", uid, "name", name(uid), "message", msg, "productId", r.app, "create_time", now(0), "type", type));
	}

	/** Each user's best score on a leaderboard within the data span (0 all, 1 day, 2 week, 3 month), ranked */
	private List<Map<String, Object>> board(String app, String lb, int span) {
		long from = span == 0 ? 0 : System.currentTimeMillis() - (span == 1 ? 1 : span == 2 ? 7 : 30) * DAY;
		Map<String, Map<String, Object>> best = new LinkedHashMap<>();
		for (Map<String, Object> s : mScores)
			if (s.get("_app").equals(app) && s.get("_lb").equals(lb) && (long) s.get("_t") >= from) {
				Map<String, Object> b = best.get(s.get("_uid"));
				if (b == null || (long) s.get("score") > (long) b.get("score"))
					best.put((String) s.get("_uid"), s);
			}
		List<Map<String, Object>> l = new ArrayList<>(best.values());
		l.sort(Comparator.comparing(m -> -(long) m.get("score")));
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> s : l)
			r.add(rec("score", s.get("score"), "rank", r.size() + 1, "name", name((String) s.get("_uid")), "uid", s.get("_uid"), "completeDate", s.get("completeDate")));
		return r;
	}

	private static Map<String, Object> mine(List<Map<String, Object>> l, String uid) {
		for (Map<String, Object> m : l)
			if (m.get("uid").equals(uid))
				return m;
		return null;
	}

	private long best(String app, String uid) {
		Map<String, Object> m = mine(board(app, "0", 0), uid);
		return m == null ? 0 : (long) m.get("score");
	}

	private Map<String, Object> userGame(String app, String uid) {
		Map<String, Object> s = mine(board(app, "0", 0), uid);
		List<Map<String, Object>> u = filter(mUnlocks, m -> m.get("_uid").equals(uid) && m.get("_app").equals(app));
		return rec("uid", uid, "productId", app, "productName", GAME, "achievementNum", u.size(), "highestScore", s == null ? 0 : (int) (long) s.get("score"),
				"rank", s == null ? 0 : s.get("rank"), "scoreDate", s == null ? null : s.get("completeDate"),
				"achievementDate", u.isEmpty() ? null : u.get(u.size() - 1).get("unlockDate"));
	}

	private Map<String, Object> unlocked(String app, String uid, String id) {
		for (Map<String, Object> m : mUnlocks)
			if (m.get("_app").equals(app) && m.get("_uid").equals(uid) && m.get("achievementId").equals(id))
				return m;
		return null;
	}

	/** Achievement id as uid sees it (uid null: locked) */
	private Map<String, Object> achievement(String app, String uid, String id) {
		Map<String, Object> m = uid == null ? null : unlocked(app, uid, id);
		Map<String, Object> a = rec("achievementId", id, "isUnlocked", m != null, "unlockDate", m == null ? null : m.get("unlockDate"));
		for (String[] c : ACHIEVEMENTS)
			if (c[0].equals(id))
				a.putAll(rec("title", c[1], "description", c[2], "feint", Integer.parseInt(c[3]), "userNum", filter(mUnlocks, u -> id.equals(u.get("achievementId"))).size()));
		return a;
	}

	private Map<String, Object> challenge(String id) {
		for (Map<String, Object> c : mChallenges)
			if (c.get("challengerId").equals(id))
				return c;
		throw new Fail("挑战不存在");
	}

	/** Whether uid takes part: the sponsor, one of the challenged, or anyone in an open arena */
	private static boolean joins(Map<String, Object> c, String uid) {
		return c.get("challengerUid").equals(uid) || Arrays.asList(((String) c.get("byChallengerUid")).split(",")).contains(uid) || (int) c.get("challengerType") >= 3;
	}

	/** flag 0 running, 9 ended, -1 all */
	private String challenges(Req r, String root, int flag) {
		String me = r.me();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : mChallenges)
			if (joins(c, me) && (flag < 0 || (int) c.get("chgFlag") == flag) && c.get("_app").equals(r.app))
				l.add(chal(c, me));
		return page(r, root, "challengers", "challenger", l);
	}

	private Map<String, Object> chal(Map<String, Object> c, String uid) {
		Map<String, Object> m = new LinkedHashMap<>(c), u = upload(c, uid);
		m.put("uploadNum", u.get("uploadNum"));
		m.put("curBestScore", (int) (long) u.get("best"));
		m.put("participantNum", uploads(c).size());
		return m;
	}

	private Map<String, Object> upload(Map<String, Object> c, String uid) {
		for (Map<String, Object> u : mUploads)
			if (u.get("_c") == c && u.get("_uid").equals(uid))
				return u;
		Map<String, Object> u = rec("_c", c, "_uid", uid, "uploadNum", 0, "best", 0L);
		mUploads.add(u);
		return u;
	}

	/** Those who uploaded a score to c, best first */
	private List<Map<String, Object>> uploads(Map<String, Object> c) {
		List<Map<String, Object>> l = filter(mUploads, u -> u.get("_c") == c && (int) u.get("uploadNum") > 0);
		l.sort(Comparator.comparing(u -> -(long) u.get("best")));
		return l;
	}

	private Map<String, Object> topic(String id) {
		for (Map<String, Object> t : mTopics)
			if (t.get("topicalId").equals(id))
				return t;
		throw new Fail("话题不存在");
	}

	private Map<String, Object> topical(Map<String, Object> t) {
		Map<String, Object> m = new LinkedHashMap<>(t);
		m.put("responseNum", count(mReplies, "_topic", (String) t.get("topicalId")));
		return m;
	}

	private String topics(Req r, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : filter(mTopics, p))
			l.add(topical(t));
		return page(r, "gameTopicalListResponse", "topicalList", "topical", named(l));
	}

	/** Copies with the current name of each one's author */
	private List<Map<String, Object>> named(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : l) {
			Map<String, Object> t = new LinkedHashMap<>(m);
			t.put("name", name((String) m.get("uid")));
			r.add(t);
		}
		return r;
	}

	private static String other(Map<String, Object> m, String me) {
		return me.equals(m.get("msgfromid")) ? (String) m.get("_to") : me.equals(m.get("_to")) ? (String) m.get("msgfromid") : null;
	}

	/** The Game resource (generate() names its elements "gameNesting", the last name Game registers) */
	private Map<String, Object> game(String app) {
		int n = 0;
		for (String p : mPlayed)
			n += p.startsWith(app + " ") ? 1 : 0;
		return rec("productId", app, "productName", GAME, "gameType", "休闲", "description", "捉妖怪的休闲小游戏", "userNum", n,
				"detailUrl", url() + "/games/" + app);
	}

}
