/*
 * Gathers the SQLite naming used by the data layer: a log tag, the database file name and version,
 * and one nested class per table holding its TABLE_NAME, DEFAULT_ORDER_BY and column names.
 * DataAccessFactory's DAL classes take the table name and default order from these classes, and
 * AbstractDataAccessBase pastes both straight into SQL. Every nested class implements BaseColumns,
 * which supplies _ID ("_id"), the column the id-based DAL methods match on. The same constant name
 * can map to different strings per table: USER_ID is "uid" in User, Movement and Score, "userId"
 * in UserAchievement and UserGame, and "UserId" in SavedData, so each table's own constant has to
 * be used.
 */
package cn.telvebex.gamecommunity.db;

import android.provider.BaseColumns;

public final class TableFields{
	
	/**
	 * Log tag that AbstractDataAccessBase passes to Log.e when a delete, insert or update throws.
	 */
	public static final String TAG = "GameCommunity";
	public static final String DATABASE_NAME = "GameCommunity.db";
	public static final int DATABASE_VERSION = 1;
	
	public TableFields() {}
		
	/**
	 * Columns of the "User" table, served by UserDal.
	 */
	public static final class UserField implements BaseColumns{
		
		public UserField() {}		
		
		public static final String TABLE_NAME  = "User";
		/**
		 * Used when a query gives no sort order: AbstractDataAccessBase builds "ORDER BY _id",
		 * which SQLite sorts ascending because no direction follows.
		 */
		public static final String DEFAULT_ORDER_BY = _ID;
		
		/**
		 * This is a column of its own, apart from the _id key. The id overloads of delete, update
		 * and query match _id, so finding a row by this value needs the where-based overloads.
		 */
		public static final String USER_ID = "uid";
		public static final String NAME = "name";
		public static final String PASSWORD = "password";
		public static final String MS_ISDN = "msisdn";
		public static final String ACCOUNT = "account";
		public static final String SEX = "sex";
		public static final String PROFILE_URL = "profilePictureUrl";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String DATE_LINE = "dateline";
		public static final String ONLINE = "online";
		public static final String UPDATE_DATE = "updateDate";	
		public static final String IS_MY_APPLY = "isApplyToMe";
		public static final String IS_MY_FRIEND = "isMyFriend";
		public static final String MASTER_POINT = "masterPoint";
		public static final String LEVEL = "level";
		public static final String CURRENT_EXP = "currentExp";
		public static final String LEVEL_EXP = "levelExp";
		public static final String MEDAL_NUM = "medalNum";
		public static final String PAGE_INDEX = "pageIndex";
		public static final String REMEMBER_PWD= "rememberPassword";
		public static final String IS_JOIN_OPEN_GAME = "isJoinOpenGame";
		public static final String STATE_DESC = "stateDescription";
		public static final String PROFILE_BLOB= "profilePictureBlob";
		public static final String USER_BRAND= "ub";
		public static final String USER_TITLE= "userTitle";
	}

	/**
	 * Columns of the "Movement" table, served by MovementDal; its DEFAULT_ORDER_BY works as it
	 * does in UserField.
	 */
	public static final class MovementField implements BaseColumns{
		
		public MovementField() {}
		
		public static final String TABLE_NAME  = "Movement";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		public static final String MOVEMENT_ID = "movementId";
		public static final String USER_ID = "uid";
		public static final String GAME_ID = "gameId";
		public static final String CREATE_TIME = "create_time";
		public static final String PROFILE_BLOB = "profilePictureBlob";
		public static final String PROFILE_URL = "profilePictureUrl";
		public static final String TYPE = "type";
		public static final String TYPE_IMG_URL= "typeImgUrl";
		public static final String NAME= "name";
		public static final String UPDATE_DATE= "updateDate";
		public static final String MESSAGE= "message";
		public static final String PAGE_INDEX= "pageIndex";
		public static final String CACHE_TYPE= "cacheType";
		
	}

	/**
	 * Columns of the "Achievement" table, served by AchievementDal. Unlike the other nested
	 * classes it declares no constructor, so Java's implicit public one applies.
	 */
	public static final class AchievementField implements BaseColumns{
			
		public static final String TABLE_NAME  = "Achievement";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		public static final String ACHIEVEMENT_ID = "achievementId";				
		public static final String TITLE = "title";
		public static final String ICON_URL = "iconUrl";
		public static final String DESCRIPTION = "description";
		public static final String UPDATE_DATE = "updateDate";
		public static final String IS_UNLOCKED = "isUnlocked";
		public static final String GAMER_SCORE = "feint";
		/**
		 * The Java name and the stored column differ: SQL text must use "feint", not a name taken
		 * from GAMER_SCORE.
		 */
		public static final String UNLOCK_DATE = "unlockDate";
		public static final String IS_SECRET = "isSecret";
		public static final String PAGE_INDEX= "pageIndex";
		public static final String ICON_BLOB= "iconBlob";
		public static final String CACHE_TYPE= "cacheType";
		
	}

	/**
	 * Columns of the "Score" table, served by ScoreDal.
	 */
	public static final class ScoreField implements BaseColumns{
		
		public ScoreField() {}
		
		public static final String TABLE_NAME  = "Score";
		public static final String DEFAULT_ORDER_BY = _ID;		
		
		public static final String USER_ID = "uid";
		public static final String GAME_ID = "gameId";
		public static final String SCORE = "score";		
		public static final String RANK = "rank";
		public static final String COMPLETE_DATE = "completeDate";	
		public static final String PROFILE_URL = "profilePictureUrl";
		public static final String PROFILE_BLOB = "profilePictureBlob";
		public static final String NAME= "name";
		public static final String DATA_SPAN= "dataSpan";
		public static final String LEADERBOARD_ID= "leaderboardId";
		public static final String LEADERBOARD_TYPE= "leaderboardType";
		public static final String UPDATE_DATE= "updateDate";
		public static final String PAGE_INDEX= "pageIndex";
	}	

	/**
	 * Columns of the "ListStatus" table, served by ListStatusDal.
	 */
	public static final class ListStatusField implements BaseColumns{
		
		public ListStatusField() {}
		
		public static final String TABLE_NAME  = "ListStatus";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		public static final String LIST_STATUS_KEY = "listStatusKey";
		public static final String CURRENT_PAGE = "currentPage";
		public static final String TOTAL_ROWS = "totalRows";
		public static final String PAGE_COUNT = "pageCount";
		public static final String UPDATE_DATE = "updateDate";
	}
	

	/**
	 * Columns of the "Module" table, served by ModuleDal.
	 */
	public static final class ModuleField implements BaseColumns{
		
		public ModuleField() {
		}
		
		public static final String TABLE_NAME  = "Module";
		/**
		 * This is a literal "_ID" rather than BaseColumns._ID. SQLite matches column names without
		 * regard to case, so ORDER BY "_ID" sorts on the same _id column as the other tables do.
		 */
		public static final String DEFAULT_ORDER_BY = "_ID";
		
		public static final String CURRENT_PAGE = "currentPage";
		public static final String PAGE_COUNT = "pageCount";
	
		/**
		 * Stored as "module_id", a column distinct from the _id primary key that the id overloads
		 * use.
		 */
		public static final String MODULE_ID = "module_id";
		public static final String NAME = "name";
		public static final String PARENT = "parent";
		public static final String KEY = "key";
		public static final String IMG_URL = "imgUrl";
		public static final String IMG_BLOB = "imgBlob";
		public static final String SHOW_ORDER= "showOrder";			
		public static final String STATUS= "status";			
		
	}	

	/**
	 * Columns of the "UserAchievement" table, served by UserAchievementDal; its user column is
	 * "userId", not the "uid" used in User.
	 */
	public static final class UserAchievementField implements BaseColumns{
		
		public UserAchievementField() {
		}	

		public static final String TABLE_NAME  = "UserAchievement";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		public static final String USER_ID = "userId";
		public static final String ACHIEVEMENT_ID = "achievementId";				
		public static final String COMPLETE_DATE = "completeDate";		
		public static final String UPDATE_DATE = "updateDate";
	}

	/**
	 * Columns of the "Game" table, served by GameDal.
	 */
	public static final class GameField implements BaseColumns{
		
		public GameField() {
		}	

		public static final String TABLE_NAME  = "Game";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		/**
		 * This is separate from _id, so looking up a game by this value goes through the
		 * where-based DAL overloads.
		 */
		public static final String GAME_ID = "gameId";
		
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String IMG_BROAD_URL = "imgBoradUrl";				
		public static final String RANK = "rank";		
		public static final String USER_NUM = "userNum";		
		public static final String FRIEND_NUM = "friendNum";		
		public static final String ACHIEVEMENT_NUM = "achievementNum";		
		public static final String FEINTS = "feints";		
		public static final String SHARE_NUM = "shareNum";		
		public static final String SHARE_DATE = "shareDate";
		//MOVEMENT.描述:如某用户玩了某游戏，并达成了铜奖
		public static final String SHARE_REASON = "shareReason";		
		public static final String UPDATE_DATE = "updateDate";	
		public static final String LAST_ONLINE_DATE = "lastOnlineDate";
		public static final String HIGHEST_SCORE = "highestScore";
		public static final String TYPE_NAME = "GameTypeName";
		public static final String CP_SERVICE_ID = "cpServiceId";
		public static final String CP_NAME = "cpName";
		public static final String BILLING_TYPE = "bilingType";
		public static final String BILLING_VALUE = "billingValue";
		public static final String CACHE_TYPE = "cacheType";
		public static final String IMG_BLOB= "imgBlob";
		public static final String IMG_URL= "imgUrl";
	}	
	
	/**
	 * Columns of the "UserGame" table. UserGameDal passes _ID itself as its default order, the
	 * same value that DEFAULT_ORDER_BY holds.
	 */
	public static final class UserGameField implements BaseColumns{
		
		public UserGameField() {
		}	

		public static final String TABLE_NAME  = "UserGame";
		public static final String DEFAULT_ORDER_BY = _ID;
		
		public static final String USER_ID = "userId";
		public static final String GAME_ID = "gameId";
		public static final String GAME_FEINT = "gameFeint";
		public static final String RANK = "rank";
		public static final String HIGHEST_SCORE = "highestScore";
		public static final String LAST_DATE = "lastDate";
		public static final String GAME_ACHIEVEMENT_NUM = "gameAchievementNum";
		public static final String ACHIEVEMENT_COMPLETE_DATE = "achievementCompleteDate";
		public static final String UPDATE_DATE = "updateDate";
		public static final String HIGHEST_SCORE_DATE = "highestScoreDate";
	}	
	
	/**
	 * Columns of the "Category" table, served by CategoryDal. The names mix casing, as in
	 * "CategoryId" and "name", which SQLite treats alike when matching columns.
	 */
	public static final class CategoryField implements BaseColumns{
		public CategoryField(){};
		public static final String TABLE_NAME="Category";
		public static final String DEFAULT_ORDER_BY=_ID;
		public static final String CATEGORY_ID="CategoryId";
		public static final String NAME="name";
		public static final String KEY="key";
		public static final String PARENT_ID="ParentId";
		public static final String ICON_URL="IconUrl";
		public static final String ICON_BLOB="IconBlob";
		public static final String DESCRIPTION="description";
	}
	
	/**
	 * Columns used by PendingDataDal; the table itself is named "SavedData", not after this class.
	 */
	public static final class PendingDataField implements BaseColumns{
		public PendingDataField(){};
		public static final String TABLE_NAME="SavedData";
		public static final String DEFAULT_ORDER_BY=_ID;
		public static final String LEADERBOARD_ID="LeaderboardId";
		public static final String ACHIEVEMENT_ID="AchievementId";
		/**
		 * Spelled "GameId" here but "gameId" in the other tables. SQLite column matching ignores
		 * case, but Java string comparisons of these names do not.
		 */
		public static final String GAME_ID="GameId";
		public static final String CHALLENGE_ID="ChallengeId";
		public static final String CHALLENGE_CROSS_ID="ChallengeCrossId";
		public static final String VALUE="Value";
		public static final String USER_ID="UserId";
	}
	
}
