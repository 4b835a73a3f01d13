/*
 * Holds a local SQLite cache of scores, achievements and their user links, movements, users, games
 * and their user links, list paging state, modules, categories and pending uploads. One shared
 * instance from getHelper holds a lazily opened writable connection and a fair reentrant lock.
 * Public methods take the lock, open the connection if needed, build ContentValues or a where
 * clause, and pass them to private insert, query, update and delete dispatchers, which pick a
 * data-access object from DataAccessFactory by ACTION_ code. Most readers keep only rows whose
 * updateDate is newer than Util.getLimitedDate. Save methods pair a lookup with an insert or an
 * update.
 */
package cn.telvebex.gamecommunity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Game;
import cn.telvebex.gamecommunity.resource.ListStatus;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.PendingData;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.UserGame;
import cn.telvebex.gamecommunity.utility.ScoreType;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the database file is
 * opened and onUpgrade when VERSION is higher than the stored version. Callers use the instance
 * kept in the static helper field.
 */
public final class DBHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; it is also echoed in the create and upgrade log lines.
     */
    private static final String DBNAME = "GameCommunity.db";

    /**
     * Raising this number makes the next getWritableDatabase run onUpgrade, which drops and
     * recreates every table, so all cached rows are lost rather than migrated.
     */
    private static final int VERSION = 1;

    /**
     * table name Score
     */
    private static final String TB_SCORE = "Score";

    /**
     * table name Achievement
     */
    private static final String TB_ACHIEVEMENT = "Achievement";

    /**
     * table name Movement
     */
    private static final String TB_MOVEMENT = "Movement";

    /**
     * table name User
     */
    private static final String TB_USER = "User";

    /**
     * table name ListStatus
     */
    private static final String TB_LIST_STATUS = "ListStatus";

    /**
     * table name Module
     */
    private static final String TB_MODULE = "Module";

    /**
     * table name UserAchievement
     */
    private static final String TB_USER_ACHIEVEMENT = "UserAchievement";

    /**
     * table name Game
     */
    private static final String TB_GAME = "Game";

    /**
     * table name UserGame
     */
    private static final String TB_USER_GAME = "UserGame";

    /**
     * table name Category
     */
    private static final String TB_CATEGORY = "Category";

    /**
     * table name SavedData
     */
    private static final String TB_PENDING_DATA = "SavedData";

    /**
     * 待上传数据
     */
    public final static int ACTION_PENDINGDATA = 11;

    /**
     * 分类
     */
    public final static int ACTION_CATEGORY = 10;

    /**
     * 游戏行为
     */
    public final static int ACTION_GAME = 8;

    /**
     * 用户游戏关联
     */
    public final static int ACTION_USER_GAME = 9;

    /**
     * 成绩
     */
    public final static int ACTION_SCORE = 1;

    /**
     * 成就
     */
    public final static int ACTION_ACHIEVEMENT = 2;

    /**
     * 用户成就
     */
    public final static int ACTION_USER_ACHIEVEMENT = 7;

    /**
     * 动态消息
     */
    public final static int ACTION_MOVEMENT = 4;

    /**
     * 用户
     */
    public final static int ACTION_USER = 3;

    /**
     * 列表状况
     */
    public final static int ACTION_LIST_STATUS = 5;

    /**
     * 配置表
     */
    public final static int ACTION_MODULE = 6;

    /**
     * Saved by getHelper(Context) so that getHelper() with no argument can build a new instance
     * later; it stays null until the first call that passes a context.
     */
    public static Context context = null;

    /**
     * Builds the helper without touching the database file; the connection is opened later by
     * openDataBase. The lock is created fair, so threads waiting for it are served in arrival
     * order.
     */
    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
        mDataAccessFactory = new DataAccessFactory();
        mLock = new ReentrantLock(true);
    }

    /**
     * The single connection every dispatcher uses. It is null until openDataBase succeeds, and
     * null again if an open attempt fails. closeDataBase leaves it open between calls.
     */
    protected SQLiteDatabase mDb = null;

    /**
     * Guards every use of mDb by the public methods. Because it is reentrant, a thread that
     * already holds it through lockDatabase can call the locking methods without blocking itself;
     * each lock must be matched by one unlock on the same thread.
     */
    private final ReentrantLock mLock;

    /**
     * Supplies the per-table data-access objects called by the insert, query, update and delete
     * dispatchers.
     */
    protected DataAccessFactory mDataAccessFactory = null;

    /**
     * Shared instance returned by getHelper; it is replaced whenever getHelper finds it missing or
     * its connection not open.
     */
    private static DBHelper helper = null;

    /**
     * Replaces the shared instance. If construction throws, the exception is printed and helper
     * keeps its previous value, which may still be null.
     */
    public static void openDBHelper(Context context) {
        try {
            helper = new DBHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the writable connection only while mDb is null, so repeated calls reuse the same
     * connection. The first open may run onCreate or onUpgrade inside getWritableDatabase. If the
     * open throws IllegalStateException or SQLiteException, mDb stays null and the dispatchers
     * then hand null to the data-access objects.
     */
    public void openDataBase() {
        try {
            if (mDb == null) {
                mDb = getWritableDatabase();
            }
        } catch (IllegalStateException e) {
            mDb = null;
        } catch (SQLiteException e) {
            mDb = null;
        }
    }

    /**
     * Called at the end of each locked operation, but its body is empty, so the connection stays
     * open between calls; close() is the place that closes it.
     */
    public void closeDataBase() {
    }

    @Override
    public void close() {
        // Closes the connection only if it is open. The reference stays in mDb, and getHelper
        // treats a closed connection as a reason to build a new instance.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    /**
     * Lets a caller hold the lock and an open connection across several calls, for example around
     * insertCategory or insertModule, which neither lock nor open by themselves. Each lockDatabase
     * must be paired with unlockDatabase on the same thread, or ReentrantLock.unlock throws
     * IllegalMonitorStateException.
     */
    public void lockDatabase() {
        mLock.lock();
        openDataBase();
    }

    /**
     * Releases one hold of the lock taken by lockDatabase; other threads can enter only after the
     * last hold is released.
     */
    public void unlockDatabase() {
        closeDataBase();
        mLock.unlock();
    }

    /**
     * Run by the framework on the first getWritableDatabase of a new file, and again from
     * onUpgrade. Each table gets an autoincrement _id key. Most tables end with updateDate
     * defaulting to CURRENT_TIMESTAMP, the column the readers' freshness filter compares. Module,
     * Category and SavedData have no updateDate, and their readers add no such filter.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            // String.format fills the placeholders by position: the table name first, then one
            // column name for each %s in order. Adding a column therefore needs a %s with its type
            // and a name at the same place. Score, for instance, takes fifteen arguments: the
            // table name and fourteen columns. Flags such as isSecret or isMyFriend are TEXT
            // columns that hold "true" or "false".
            String[] tables = new String[]{
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s BLOB, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER,"
                                    + "%s INTEGER, %s TEXT, %s INTEGER, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_SCORE, "_id",
                            "uid", "gameId", "name", "profilePictureUrl", "profilePictureBlob", "leaderboardType",
                            "leaderboardId", "rank", "score", "dataSpan", "completeDate", "pageIndex", "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT," + "%s TEXT," + "%s TEXT,"
                                    + "%s INTEGER, %s TEXT, %s TEXT,"
                                    + "%s TEXT, %s TEXT,"
                                    + "%s BLOB, %s INTEGER, %s INTEGER, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_ACHIEVEMENT,
                            "_id", "achievementId", "title",

                            "description", "feint", "isSecret", "isUnlocked",

                            "unlockDate", "iconUrl", "iconBlob", "pageIndex",
                            "cacheType", "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT," + "%s TEXT," + "%s TEXT,"
                                    + "%s TEXT, %s TEXT, %s TEXT,"
                                    + "%s BLOB, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_MOVEMENT,
                            "_id", "movementId", "message", "uid", "gameId",
                            "name", "profilePictureUrl", "profilePictureBlob",
                            "pageIndex", "create_time", "type", "cacheType", "typeImgUrl",
                            "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT,"
                                    + "%s TEXT,"
                                    + "%s TEXT,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, "
                                    + "%s BLOB, %s TEXT, %s TEXT, %s TEXT, "
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_USER,
                            "_id", "uid", "ub", "name", "sex", "province",
                            "city", "msisdn", "account", "password",
                            "rememberPassword", "online", "profilePictureUrl",
                            "profilePictureBlob", "dateline", "isMyFriend",
                            "isApplyToMe", "isJoinOpenGame", "level", "userTitle", "stateDescription", "currentExp", "levelExp", "masterPoint", "medalNum", "pageIndex", "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT," + "%s INTEGER, %s INTEGER, %s INTEGER,"
                                    + "%s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_LIST_STATUS,
                            "_id", "listStatusKey", "currentPage", "pageCount", "totalRows",
                            "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s BLOB, %s TEXT, %s INTEGER);", TB_MODULE,
                            "_id", "pageCount", "currentPage", "parent", "module_id",
                            "key", "name", "imgUrl", "imgBlob", "status", "showOrder"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT,"
                                    + "%s TEXT, %s TEXT, " + "%s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_USER_ACHIEVEMENT,
                            "_id", "userId", "achievementId", "completeDate",
                            "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,"
                                    + "%s BLOB, %s TEXT, %s INTEGER, %s INTEGER, "
                                    + "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT,"
                                    + "%s INTEGER, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_GAME,
                            "_id", "gameId", "name", "GameTypeName",
                            "cpServiceId", "cpName", "bilingType",
                            "billingValue", "description", "detailUrl", "imgUrl",
                            "imgBlob", "imgBoradUrl", "cacheType",
                            "rank", "userNum", "shareNum", "feints",
                            "achievementNum", "highestScore", "shareDate", "shareReason", "lastOnlineDate", "friendNum", "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT," + "%s TEXT,"
                                    + "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT DEFAULT CURRENT_TIMESTAMP);", TB_USER_GAME,
                            "_id", "userId", "gameId", "rank",
                            "gameFeint", "gameAchievementNum", "highestScore", "highestScoreDate", "achievementCompleteDate", "lastDate", "updateDate"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s BLOB);", TB_CATEGORY,
                            "_id", "CategoryId", "ParentId", "key", "name",
                            "description", "IconUrl", "IconBlob"),
                    String.format("CREATE TABLE IF NOT EXISTS %s ("
                                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT);", TB_PENDING_DATA,
                            "_id", "GameId", "UserId", "LeaderboardId",
                            "ChallengeId", "ChallengeCrossId", "AchievementId",
                            "Value")
            };
            // All eleven statements run in one transaction, so if any of them fails, none of the
            // tables is created. The outer catch only sees errors raised while the strings are
            // built, because executeBatch catches its own.
            executeBatch(tables, db);
            // Logged only after executeBatch returns, which it also does after a rolled-back
            // batch.
            Util.log("GameCommunity", "Create database '" + DBNAME
                    + ", version:" + VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles any version change by dropping all eleven tables and rebuilding them; oldVersion and
     * newVersion are only logged and do not choose any migration steps.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = new String[]{
                String.format("DROP TABLE IF EXISTS %s", TB_SCORE),
                String.format("DROP TABLE IF EXISTS %s", TB_ACHIEVEMENT),
                String.format("DROP TABLE IF EXISTS %s", TB_MOVEMENT),
                String.format("DROP TABLE IF EXISTS %s", TB_USER),
                String.format("DROP TABLE IF EXISTS %s", TB_LIST_STATUS),
                String.format("DROP TABLE IF EXISTS %s", TB_MODULE),
                String.format("DROP TABLE IF EXISTS %s", TB_USER_ACHIEVEMENT),
                String.format("DROP TABLE IF EXISTS %s", TB_GAME),
                String.format("DROP TABLE IF EXISTS %s", TB_USER_GAME),
                String.format("DROP TABLE IF EXISTS %s", TB_CATEGORY),
                String.format("DROP TABLE IF EXISTS %s", TB_PENDING_DATA)};
        Util.log("GameCommunity", "Upgrading database '" + DBNAME
                + "' from version " + oldVersion + " to " + newVersion);
        // The drops must finish before onCreate runs. Otherwise CREATE TABLE IF NOT EXISTS would
        // keep each old table with its old columns.
        executeBatch(tables, db);
        onCreate(db);
    }

    /**
     * Runs the statements in order inside one transaction. A null array does nothing, and null or
     * empty entries are skipped. If execSQL throws, setTransactionSuccessful is never reached, so
     * endTransaction in finally rolls back every statement already run. The exception is printed
     * and not rethrown.
     */
    private void executeBatch(String[] sql, SQLiteDatabase db) {
        if (sql != null) {
            try {
                db.beginTransaction();
                int len = sql.length;
                for (int i = 0; i < len; i++) {
                    if (sql[i] != null && !"".equals(sql[i])) {
                        db.execSQL(sql[i]);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Maps an ACTION_ code to its data-access object and passes the where clause and arguments
     * through unchanged. It returns that object's result, or -1 for a code with no case or when
     * the call throws. It uses mDb as it is, so callers must hold the lock and have opened the
     * connection.
     */
    private long delete(int action, String where, String[] args) {
        long c = -1;
        try {
            SQLiteDatabase db = mDb;
            switch (action) {
                case DBHelper.ACTION_SCORE:
                    c = mDataAccessFactory.getScoreDal().delete(db, where, args);
                    break;
                case DBHelper.ACTION_ACHIEVEMENT:
                    c = mDataAccessFactory.getAchievementDal().delete(db,
                            where, args);
                    break;
                case DBHelper.ACTION_MOVEMENT:
                    c = mDataAccessFactory.getMovementDal().delete(db, where,
                            args);
                    break;
                case DBHelper.ACTION_USER:
                    c = mDataAccessFactory.getUserDal().delete(db, where, args);
                    break;
                case DBHelper.ACTION_GAME:
                    c = mDataAccessFactory.getGameDal().delete(db, where, args);
                    break;
                case DBHelper.ACTION_USER_GAME:
                    c = mDataAccessFactory.getUserGameDal().delete(db, where,
                            args);
                    break;
                case DBHelper.ACTION_USER_ACHIEVEMENT:
                    c = mDataAccessFactory.getUserAchievementDal().delete(db,
                            where, args);
                    break;
                case DBHelper.ACTION_LIST_STATUS:
                    c = mDataAccessFactory.getListStatusDal().delete(db, where,
                            args);
                    break;
                case DBHelper.ACTION_MODULE:
                    c = mDataAccessFactory.getModuleDal().delete(db, where,
                            args);
                    break;
                case DBHelper.ACTION_CATEGORY:
                    c = mDataAccessFactory.getCategoryDal().delete(db, where,
                            args);
                    break;
                case DBHelper.ACTION_PENDINGDATA:
                    c = mDataAccessFactory.getPendingDataDal().delete(db, where,
                            args);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * SQL condition that is true for every row. Readers called with isLimit true append to it,
     * giving "1 AND updateDate>'...'", so it must stay a bare expression with no trailing clause.
     */
    public static final String WHERE_TO_ALL_ROWS = "1";

    /**
     * The pattern shared by every public delete: take the lock, make sure the connection is open,
     * dispatch, and release in finally. A return inside try still runs finally, so the lock is
     * released on both paths. -1 is returned only when something outside the dispatcher throws.
     */
    public long deletePendingDatas(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_PENDINGDATA, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Deletes every pending-upload row by passing the always-true condition with no arguments.
     */
    public long deletePendingDatas() {
        return deletePendingDatas(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Same locked pattern as deletePendingDatas, for the Score table; the count or -1 comes from
     * the dispatcher.
     */
    public long deleteScores(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_SCORE, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears all cached scores, old and fresh alike, because deletes apply no freshness filter.
     */
    public long deleteScores() {
        return deleteScores(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Locked delete on the Achievement table; the where clause and arguments go to the data-access
     * object unchanged.
     */
    public long deleteAchievements(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_ACHIEVEMENT, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Locked delete on the user-achievement link table. Achievement rows themselves are not
     * touched.
     */
    public long deleteUserAchievements(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_USER_ACHIEVEMENT, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Removes every achievement row whatever its cacheType.
     */
    public long deleteAchievements() {
        return deleteAchievements(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Deletes achievements whose cacheType equals the argument. The number is bound as text, e.g.
     * isMedal 1 gives "cacheType=?" with {"1"}, and SQLite converts it to a number when comparing
     * with the INTEGER column.
     */
    public long deleteAchievements(int isMedal) {
        return deleteAchievements(String.format("%s=?", "cacheType"),
                new String[]{String.valueOf(isMedal)});
    }

    /**
     * Removes every user-achievement link for all users.
     */
    public long deleteUserAchievements() {
        return deleteUserAchievements(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Removes this user's links only for achievements cached with the given cacheType. The
     * subquery reads the Achievement table, so links whose achievement row no longer exists are
     * not matched. Arguments follow placeholder order: uid first, then cacheType as text.
     */
    public long deleteUserAchievements(String uid, int isMedal) {
        String where = String
                .format(" %s=? and %s in (select %s from %s where %s=?) ",
                        "userId", "achievementId", "achievementId",
                        TB_ACHIEVEMENT, "cacheType");
        return deleteUserAchievements(where, new String[]{uid,
                String.valueOf(isMedal)});
    }

    /**
     * Locked delete on the UserGame link table; Game rows are left in place.
     */
    public long deleteUserGames(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_USER_GAME, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears every user-game link.
     */
    public long deleteUserGames() {
        return deleteUserGames(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Removes all game links of one user, bound through a placeholder.
     */
    public long deleteUserGamesByUser(String uid) {
        return deleteUserGames("userId=?", new String[]{uid});
    }

    /**
     * Locked delete on the Movement table.
     */
    public long deleteMovements(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_MOVEMENT, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears all cached movements of every cacheType.
     */
    public long deleteMovements() {
        return deleteMovements(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Removes movements posted by one user; the trailing space in the clause is harmless to
     * SQLite.
     */
    public long deleteMovementsByUserId(String uid) {
        return deleteMovements("uid=? ", new String[]{uid});
    }

    /**
     * Removes movements that belong to one game.
     */
    public long deleteMovementsByGameId(String gameId) {
        return deleteMovements("gameId=? ", new String[]{gameId});
    }

    /**
     * Builds the condition by concatenation, e.g. actionType 2 gives "cacheType='2' ". The quoted
     * text is turned into a number when compared with the INTEGER column.
     */
    public long deleteMovements(int actionType) {
        return deleteMovements("cacheType=" + "'" + actionType + "' ", null);
    }

    /**
     * Locked delete on the User table.
     */
    public long deleteUsers(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_USER, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears every cached user, friends and applicants included.
     */
    public long deleteUsers() {
        return deleteUsers(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Code 1 deletes users stored as friends and code 2 deletes users who applied to this user;
     * insertUser stores those flags as the text "true" or "false". Any other code deletes nothing
     * and returns 0 without taking the lock.
     */
    public long deleteUsers(int isFriends) {
        long c = 0;
        switch (isFriends) {
            case 1: {
                c = deleteUsers("isMyFriend='true'", null);
            }
            break;
            case 2: {
                c = deleteUsers("isApplyToMe='true'", null);
            }
            break;
        }
        return c;
    }

    /**
     * Locked delete on the Game table.
     */
    public long deleteGames(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_GAME, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears every cached game whatever its cacheType.
     */
    public long deleteGames() {
        return deleteGames(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Concatenates the number, e.g. isPay 1 gives "cacheType=1".
     */
    public long deleteGames(int isPay) {
        return deleteGames("cacheType" + "=" + isPay, null);
    }

    /**
     * Removes one user by uid, bound through a placeholder.
     */
    public long deleteUsers(String uid) {
        return deleteUsers("uid=? ", new String[]{uid});
    }

    /**
     * Locked delete on the ListStatus table of paging records.
     */
    public long deleteListStatus(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_LIST_STATUS, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears all paging records, so every list is treated as not yet loaded.
     */
    public long deleteListStatus() {
        return deleteListStatus(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Removes the paging record for one list key.
     */
    public long deleteListStatus(String listStatusKey) {
        return deleteListStatus("listStatusKey=?",
                new String[]{listStatusKey});
    }

    /**
     * Locked delete on the Category table.
     */
    public long deleteCategories(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_CATEGORY, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears all categories, parents and children alike.
     */
    public long deleteCategories() {
        return deleteCategories(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * With isDeleteAll false, only rows whose key matches are deleted. Otherwise the category is
     * first looked up by key; if found, rows whose ParentId equals its CategoryId are also
     * removed, one level deep. Example: key "k" with CategoryId "7" and three children gives 1 + 3
     * = 4. A -1 from a failed step is added into the sum. The lookup and each delete take the lock
     * separately.
     */
    public long deleteCategories(String key, boolean isDeleteAll) {
        long c = -1;
        if (!isDeleteAll) {
            c = deleteCategories("key =? ", new String[]{key});
        } else {
            Category parentCategory = getCategory(key);
            if (parentCategory == null) {
                c = deleteCategories("key =? ", new String[]{key});
            } else {
                c = deleteCategories("key =? ", new String[]{key});
                c += deleteCategories("ParentId =? ",
                        new String[]{parentCategory.getCategoryId()});
            }
        }
        return c;
    }

    /**
     * Locked delete on the Module table.
     */
    public long deleteModules(String where, String[] args) {
        try {
            mLock.lock();
            openDataBase();
            return delete(DBHelper.ACTION_MODULE, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Clears every module entry.
     */
    public long deleteModules() {
        return deleteModules(WHERE_TO_ALL_ROWS, null);
    }

    /**
     * Concatenates the parent id as quoted text, e.g. parent 3 gives "parent='3'", which is
     * compared with the INTEGER column.
     */
    public long deleteModules(int parent) {
        return deleteModules("parent=" + "'" + parent + "'", null);
    }

    /**
     * Mirrors delete: the ACTION_ code picks the data-access object, the values pass through
     * unchanged, and -1 comes back for an unknown code or a thrown exception. It neither locks nor
     * opens the connection; the public inserts do that first.
     */
    private long insert(int action, ContentValues values) {
        try {
            long c = -1;
            try {
                SQLiteDatabase db = mDb;
                switch (action) {
                    case DBHelper.ACTION_ACHIEVEMENT:
                        c = mDataAccessFactory.getAchievementDal().insert(db,
                                values);
                        break;
                    case DBHelper.ACTION_MOVEMENT:
                        c = mDataAccessFactory.getMovementDal().insert(db,
                                values);
                        break;
                    case DBHelper.ACTION_SCORE:
                        c = mDataAccessFactory.getScoreDal().insert(db, values);
                        break;
                    case DBHelper.ACTION_USER:
                        c = mDataAccessFactory.getUserDal().insert(db, values);
                        break;
                    case DBHelper.ACTION_GAME:
                        c = mDataAccessFactory.getGameDal().insert(db, values);
                        break;
                    case DBHelper.ACTION_USER_GAME:
                        c = mDataAccessFactory.getUserGameDal().insert(db,
                                values);
                        break;
                    case DBHelper.ACTION_USER_ACHIEVEMENT:
                        c = mDataAccessFactory.getUserAchievementDal().insert(
                                db, values);
                        break;
                    case DBHelper.ACTION_LIST_STATUS:
                        c = mDataAccessFactory.getListStatusDal().insert(db,
                                values);
                        break;
                    case DBHelper.ACTION_MODULE:
                        c = mDataAccessFactory.getModuleDal().insert(db, values);
                        break;
                    case DBHelper.ACTION_CATEGORY:
                        c = mDataAccessFactory.getCategoryDal().insert(db,
                                values);
                        break;
                    case DBHelper.ACTION_PENDINGDATA:
                        c = mDataAccessFactory.getPendingDataDal().insert(db,
                                values);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        } finally {
        }
    }

    /**
     * Copies the Score fields into their columns and stamps updateDate with the current time
     * through Util.getFormatDate, the value later freshness checks compare. pageIndex is not
     * written. Each call inserts a new row; nothing here checks for an existing row with the same
     * user and leaderboard.
     */
    public long insertScore(Score score) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("name", score.getName());
            values.put("profilePictureUrl", score.getProfilePictureUrl());
            values.put("profilePictureBlob", score.getProfileBlob());
            values.put("rank", score.getRank());
            values.put("leaderboardType", score.getLeaderboardType());
            values.put("leaderboardId", score.getLeaderboardId());
            values.put("score", score.getScore());
            values.put("uid", score.getUserId());
            values.put("gameId", score.getGameId());
            values.put("dataSpan", score.getDataSpan());
            values.put("completeDate", score.getCompleteDate());
            // An explicit updateDate replaces the column default, so the stamp uses Util's format
            // rather than SQLite's CURRENT_TIMESTAMP text.
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_SCORE, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Unlike the other inserts, this neither takes the lock nor opens the database, so mDb must
     * already be open, as it is after lockDatabase or any earlier locked call. If mDb is still
     * null, the dispatcher receives null. A failure returns -1.
     */
    public long insertCategory(Category category) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("CategoryId", category.getCategoryId());
            values.put("ParentId", category.getParentId());
            values.put("name", category.getName());
            values.put("key", category.getKey());
            values.put("IconUrl", category.getIconUrl());
            values.put("IconBlob", category.getBlob());
            values.put("description", category.getDescription());
            result = insert(DBHelper.ACTION_CATEGORY, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Booleans are stored as the text "true" or "false" through String.valueOf, and
     * getAchievements reads them back with Boolean.valueOf. cacheType takes the achievement's
     * type, which getAchievements(int) and deleteAchievements(int) select on. pageIndex is not
     * written.
     */
    public long insertAchievement(Achievement achievement) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("achievementId", achievement.getAchievementId());
            values.put("description", achievement.getDescription());
            values.put("feint", achievement.getGamerScore());
            values.put("iconUrl", achievement.getIconUrl());
            values.put("iconBlob", achievement.getIconBlob());
            values.put("isSecret", String.valueOf(achievement.isSecret()));
            values.put("isUnlocked", String.valueOf(achievement.isUnlocked()));
            values.put("title", achievement.getTitle());
            values.put("cacheType", achievement.getType());
            values.put("unlockDate", achievement.getUnlockDate());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_ACHIEVEMENT, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 保存成就信息
     *
     * @param achievement
     */
    public void saveAchievement(Achievement achievement) {
        // Upsert keyed on achievementId; a null achievement or an empty id does nothing. The
        // lookup goes through getAchievementById, which applies the freshness filter, so a row
        // older than Util.getLimitedDate counts as absent and a second row with the same id is
        // inserted.
        if (achievement != null
                && !TextUtils.isEmpty(achievement.getAchievementId())) {
            Achievement cacheAchievement = getAchievementById(achievement
                    .getAchievementId());
            if (cacheAchievement == null) {
                insertAchievement(achievement);
            } else {
                updateAchievement(achievement);
            }
        }
    }

    /**
     * Stores one user-achievement link with the current time as updateDate; duplicates are only
     * avoided when saveUserAchievement is used.
     */
    public long insertUserAchievement(UserAchievement userAchievement) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("userId", userAchievement.getUserId());
            values.put("achievementId", userAchievement.getAchievementId());
            values.put("completeDate", userAchievement.getCompleteDate());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_USER_ACHIEVEMENT, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 保存用户成就
     *
     * @param userAchievement
     * @return
     */
    public long saveUserAchievement(UserAchievement userAchievement) {
        // Inserts only when no fresh link for this user and achievement pair is cached. An
        // existing link is left untouched and 0 is returned, as for a null link or empty ids;
        // otherwise the insert result is returned.
        long result = 0;
        if (userAchievement != null
                && !TextUtils.isEmpty(userAchievement.getUserId())
                && !TextUtils.isEmpty(userAchievement.getAchievementId())) {
            UserAchievement cacheUserAchievement = getUserAchievement(
                    userAchievement.getUserId(),
                    userAchievement.getAchievementId());
            if (cacheUserAchievement == null) {
                result = insertUserAchievement(userAchievement);
            }
        }
        return result;
    }

    /**
     * The lastDate column takes getLastOnlineDate, and getUserGames reads it back into the same
     * property. updateDate is stamped so the link passes the freshness filter.
     */
    public long insertUserGame(UserGame userGame) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("userId", userGame.getUserId());
            values.put("gameId", userGame.getGameId());
            values.put("gameFeint", userGame.getGameFeint());
            values.put("gameAchievementNum", userGame.getGameAchievementNum());
            values.put("rank", userGame.getRank());
            values.put("highestScore", userGame.getHighestScore());
            values.put("highestScoreDate", userGame.getHighestScoreDate());
            values.put("achievementCompleteDate",
                    userGame.getAchievementCompleteDate());
            values.put("lastDate", userGame.getLastOnlineDate());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_USER_GAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Upsert keyed on user and game ids. The update branch writes only positive numbers and
     * non-empty text, so zero counts in the incoming object leave the stored values in place.
     */
    public long saveUserGame(UserGame userGame) {
        long result = 0;
        if (userGame != null && !TextUtils.isEmpty(userGame.getUserId())
                && !TextUtils.isEmpty(userGame.getGameId())) {
            UserGame cacheUserGame = getUserGame(userGame.getUserId(),
                    userGame.getGameId());
            if (cacheUserGame == null) {
                result = insertUserGame(userGame);
            } else {
                result = updateUserGame(userGame);
            }
        }
        return result;
    }

    /**
     * Keeps one pending score per game, user and leaderboard, holding the highest value seen. Both
     * values must parse as long, or Long.valueOf throws NumberFormatException out of this method.
     * Example: stored "120" and new "150" update the row to 150; new "100" leaves it and returns
     * 0.
     */
    public long savePendingScoreData(PendingData data) {
        long result = 0;
        if (data != null && !TextUtils.isEmpty(data.getUserId())
                && !TextUtils.isEmpty(data.getGameId())) {
            PendingData cacheData = getPendingScoreData(data.getGameId(),
                    data.getUserId(), data.getLeaderboardId());
            if (cacheData == null) {
                result = insertPendingData(data);
            } else {
                if (Long.valueOf(cacheData.getValue()) < Long.valueOf(data.getValue())) {
                    result = updatePendingScoreData(data);
                }
            }
        }
        return result;
    }

    /**
     * Same rule as savePendingScoreData, keyed on game, user, challenge id and cross id. Only a
     * strictly larger value replaces the stored one; an equal value returns 0.
     */
    public long savePendingChallengeData(PendingData data) {
        long result = 0;
        if (data != null && !TextUtils.isEmpty(data.getUserId())
                && !TextUtils.isEmpty(data.getGameId())) {
            PendingData cacheData = getPendingChallengeData(data.getGameId(),
                    data.getUserId(), data.getChallengeId(),
                    data.getGameCrossId());
            if (cacheData == null) {
                result = insertPendingData(data);
            } else {
                if (Long.valueOf(cacheData.getValue()) < Long.valueOf(data.getValue())) {
                    result = updatePendingChallengeData(data);
                }
            }
        }
        return result;
    }

    /**
     * Inserts once per game, user and achievement id. A later save of the same triple is ignored
     * and returns 0 whatever its value, since there is no value comparison here.
     */
    public long savePendingAchievementData(PendingData data) {
        long result = 0;
        if (data != null && !TextUtils.isEmpty(data.getUserId())
                && !TextUtils.isEmpty(data.getGameId())) {
            PendingData cacheData = getPendingAchievementData(data.getGameId(),
                    data.getUserId(), data.getAchievementId());
            if (cacheData == null) {
                result = insertPendingData(data);
            }
        }
        return result;
    }

    /**
     * pageIndex and cacheType come from the caller, not from the Movement, so the same movement
     * can be cached under different list types. create_time is stored as text through
     * Util.getFormatDate and read back with Util.getDate. profilePictureBlob is not written here;
     * updateMovementIcon fills it later.
     */
    public long insertMovement(Movement movement, int pageIndex, int cacheType) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("create_time",
                    Util.getFormatDate(movement.getCreateTime()));
            values.put("message", movement.getMessage());
            values.put("movementId", movement.getMovementId());
            values.put("name", movement.getName());
            values.put("pageIndex", pageIndex);
            values.put("profilePictureUrl", movement.getProfilePictureUrl());
            values.put("uid", movement.getUserId());
            values.put("type", movement.getType());
            values.put("gameId", movement.getGameId());
            values.put("typeImgUrl", movement.getTypeImgUrl());
            values.put("cacheType", cacheType);
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_MOVEMENT, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Writes every column in full. Flags become "true" or "false" text and dateline becomes
     * formatted text; that stored form is what filters such as isMyFriend='true' match.
     */
    public long insertUser(User user) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("account", user.getAccount());
            values.put("city", user.getCity());
            values.put("dateline", Util.getFormatDate(user.getDateline()));
            values.put("msisdn", user.getTel());
            values.put("name", user.getName());
            values.put("online", String.valueOf(user.isOnline()));
            values.put("password", user.getPassword());
            values.put("profilePictureUrl", user.getProfilePictureUrl());
            values.put("profilePictureBlob", user.getProfileBlob());
            values.put("province", user.getProvince());
            values.put("rememberPassword",
                    String.valueOf(user.isRememberPassword()));
            values.put("sex", user.getSex());
            values.put("uid", user.getUserId());
            values.put("ub", user.getUserBrand());
            values.put("isMyFriend", String.valueOf(user.isMyFriend()));
            values.put("isApplyToMe", String.valueOf(user.isApplyToMe()));
            values.put("isJoinOpenGame", String.valueOf(user.isJoinOpenGame()));
            values.put("level", user.getLevel());
            values.put("currentExp", user.getCurrentExp());
            values.put("levelExp", user.getLevelExp());
            values.put("userTitle", user.getUserTitle());
            values.put("stateDescription", user.getStateDescription());
            values.put("masterPoint", user.getMasterPoint());
            values.put("medalNum", user.getMedalNum());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_USER, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Writes every column in full. cacheType from the Game separates cached lists, and
     * getGames(int) and deleteGames(int) select on it.
     */
    public long insertGame(Game game) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("gameId", game.getGameId());
            values.put("name", game.getGameName());
            values.put("GameTypeName", game.getGameType());
            values.put("bilingType", game.getBillingType());
            values.put("billingValue", game.getBillingValue());
            values.put("cpServiceId", game.getCPServiceId());
            values.put("cpName", game.getCPName());
            values.put("description", game.getGameDesc());
            values.put("detailUrl", game.getGameDetailsUrl());
            values.put("imgUrl", game.getGameImgUrl());
            values.put("imgBlob", game.getGameIconBlob());
            values.put("imgBoradUrl", game.getGameBroadImgUrl());
            values.put("cacheType", game.getCacheType());
            values.put("rank", game.getRank());
            values.put("userNum", game.getUserNum());
            values.put("shareNum", game.getShareNum());
            values.put("friendNum", game.getFriendNum());
            values.put("feints", game.getFeints());
            values.put("achievementNum", game.getAchievementNum());
            values.put("highestScore", game.getHighestScore());
            values.put("shareDate", game.getShareDate());
            values.put("shareReason", game.getShareReason());
            values.put("lastOnlineDate", game.getLastOnlineDate());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_GAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 插入列表状况
     *
     * @param listStatus
     * @return
     */
    public long insertListStatus(ListStatus listStatus) {
        // Stores paging state for one list key. getListStatus(key) ignores updateDate, so this row
        // is found however old it is.
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("listStatusKey", listStatus.getListStatusKey());
            values.put("currentPage", listStatus.getCurrentPage());
            values.put("pageCount", listStatus.getPageCount());
            values.put("totalRows", listStatus.getTotalRows());
            values.put("updateDate", Util.getFormatDate(new Date()));
            return insert(DBHelper.ACTION_LIST_STATUS, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 插入列表状况
     *
     * @param listStatusKey
     * @param currentPage
     * @param pageCount
     * @param totalRows
     * @return
     */
    public long insertListStatus(String listStatusKey, int currentPage,
                                 int pageCount, long totalRows) {
        // Wraps the four values in a ListStatus and delegates, so both insert paths write the same
        // columns.
        ListStatus listStatus = new ListStatus();
        listStatus.setListStatusKey(listStatusKey);
        listStatus.setCurrentPage(currentPage);
        listStatus.setPageCount(pageCount);
        listStatus.setTotalRows(totalRows);
        return insertListStatus(listStatus);
    }

    /**
     * 保存列表状况
     *
     * @param listStatusKey
     * @param currentPage
     * @param pageCount
     * @param totalRows
     * @return
     */
    public long saveListStatus(String listStatusKey, int currentPage,
                               int pageCount, long totalRows) {
        // Looks the key up without the freshness filter. If a row exists, its _id is kept and
        // updateListStatus rewrites the counters by that id; otherwise a new row is inserted.
        // Example: saving page 2 of 5 for a stored key updates that row in place instead of adding
        // one.
        ListStatus listStatus = getListStatus(listStatusKey);
        long result = 0;
        if (listStatus == null) {
            result = insertListStatus(listStatusKey, currentPage, pageCount,
                    totalRows);
        } else {
            listStatus.setCurrentPage(currentPage);
            listStatus.setPageCount(pageCount);
            listStatus.setTotalRows(totalRows);
            result = updateListStatus(listStatus);
        }
        return result;
    }

    /**
     * 保存列表状况
     *
     * @param listStatusKey
     * @param currentPage
     * @param pageCount
     * @return
     */
    public long saveListStatus(String listStatusKey, int currentPage,
                               int pageCount) {
        // Passes totalRows 0, so on update any stored total is overwritten with 0.
        return saveListStatus(listStatusKey, currentPage, pageCount, 0);
    }

    /**
     * Like insertCategory, this neither locks nor opens the database, so callers wrap it in
     * lockDatabase and unlockDatabase. No updateDate is written because the Module table has no
     * such column.
     */
    public long insertModule(cn.telvebex.gamecommunity.resource.Module module) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("parent", module.getParent());
            values.put("module_id", module.getModuleId());
            values.put("key", module.getKey());
            values.put("name", module.getName());
            values.put("imgUrl", module.getImgUrl());
            values.put("imgBlob", module.getModuleIconBlob());
            values.put("status", module.getStatus());
            values.put("showOrder", module.getShowOrder());
            result = insert(DBHelper.ACTION_MODULE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes all identifying columns as the data holds them. The three savePending methods decide
     * which of those columns identify an existing row.
     */
    public long insertPendingData(PendingData data) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("GameId", data.getGameId());
            values.put("UserId", data.getUserId());
            values.put("LeaderboardId", data.getLeaderboardId());
            values.put("ChallengeId", data.getChallengeId());
            values.put("ChallengeCrossId", data.getGameCrossId());
            values.put("AchievementId", data.getAchievementId());
            values.put("Value", data.getValue());
            return insert(DBHelper.ACTION_PENDINGDATA, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;

    }

    /**
     * Upsert keyed on uid: updateUser when a fresh row exists, insertUser otherwise. A null user
     * or empty uid returns 0 without touching the database.
     */
    public long saveUser(User user) {
        long result = 0;
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            User cacheUser = getUserById(user.getUserId());
            if (cacheUser != null) {
                result = updateUser(user);
            } else {
                result = insertUser(user);
            }
        }
        return result;
    }

    /**
     * Upsert keyed on gameId, with the same freshness-filtered lookup as saveUser, so an expired
     * row leads to a second insert.
     */
    public long saveGame(Game game) {
        long result = 0;
        if (game != null && !TextUtils.isEmpty(game.getGameId())) {
            Game cacheGame = getGameById(game.getGameId());
            if (cacheGame != null) {
                result = updateGame(game);
            } else {
                result = insertGame(game);
            }
        }
        return result;
    }

    /**
     * Passes -1 for limit and offset; the data-access objects receive those values as they are.
     */
    private Cursor query(int action, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        return query(action, projection, selection, selectionArgs, sortOrder,
                -1, -1);
    }

    /**
     * Dispatches to the data-access object for the action. Game, UserGame, Category and
     * PendingData are queried without limit and offset, so those arguments are dropped for them.
     * Returns null for an unknown code or on an exception, and every reader then returns an empty
     * list. The caller owns and closes the returned cursor.
     */
    private Cursor query(int action, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder, int limit, int offset) {
        Cursor c = null;
        try {
            SQLiteDatabase db = mDb;
            switch (action) {
                case DBHelper.ACTION_SCORE:
                    c = mDataAccessFactory.getScoreDal().query(db, projection,
                            selection, selectionArgs, sortOrder, limit, offset);
                    break;
                case DBHelper.ACTION_ACHIEVEMENT:
                    c = mDataAccessFactory.getAchievementDal().query(db,
                            projection, selection, selectionArgs, sortOrder,
                            limit, offset);
                    break;
                case DBHelper.ACTION_MOVEMENT:
                    c = mDataAccessFactory.getMovementDal().query(db,
                            projection, selection, selectionArgs, sortOrder,
                            limit, offset);
                    break;
                case DBHelper.ACTION_USER:
                    c = mDataAccessFactory.getUserDal().query(db, projection,
                            selection, selectionArgs, sortOrder, limit, offset);
                    break;
                case DBHelper.ACTION_GAME:
                    c = mDataAccessFactory.getGameDal().query(db, projection,
                            selection, selectionArgs, sortOrder);
                    break;
                case DBHelper.ACTION_USER_GAME:
                    c = mDataAccessFactory.getUserGameDal().query(db, projection,
                            selection, selectionArgs, sortOrder);
                    break;
                case DBHelper.ACTION_USER_ACHIEVEMENT:
                    c = mDataAccessFactory.getUserAchievementDal().query(db,
                            projection, selection, selectionArgs, sortOrder,
                            limit, offset);
                    break;
                case DBHelper.ACTION_LIST_STATUS:
                    c = mDataAccessFactory.getListStatusDal().query(db,
                            projection, selection, selectionArgs, sortOrder,
                            limit, offset);
                    break;
                case DBHelper.ACTION_MODULE:
                    c = mDataAccessFactory.getModuleDal().query(db, projection,
                            selection, selectionArgs, sortOrder, limit, offset);
                    break;
                case DBHelper.ACTION_CATEGORY:
                    c = mDataAccessFactory.getCategoryDal().query(db,
                            projection, selection, selectionArgs, sortOrder);
                    break;
                case DBHelper.ACTION_PENDINGDATA:
                    c = mDataAccessFactory.getPendingDataDal().query(db,
                            projection, selection, selectionArgs, sortOrder);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Reads Score rows under the lock and maps each row to a Score. Returns an empty list, not
     * null, when nothing matches or something fails.
     */
    public List<Score> getScores(String selection, String[] selectionArgs,
                                 boolean isLimit) {
        List<Score> scores = new ArrayList<Score>();
        Score score = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            // The limit date is added as a quoted literal, not a bound argument, so selectionArgs
            // still line up one to one with the caller's placeholders. Example: "gameId=?" becomes
            // "gameId=? AND updateDate>'...'", a text comparison against Util.getLimitedDate's
            // result.
            if (isLimit) {
                selection = selection + " AND updateDate>'"
                        + Util.getLimitedDate() + "'";
            }
            c = query(DBHelper.ACTION_SCORE, null, selection, selectionArgs,
                    null);
            // A null cursor means the dispatcher failed or had no case; the finally block still
            // releases the lock.
            if (c == null)
                return scores;
            while (c.moveToNext()) {
                score = new Score();
                // Columns are found by name on each row, so the mapping does not depend on column
                // order in the CREATE TABLE.
                score.setId(c.getLong(c.getColumnIndex("_id")));
                score.setLeaderboardType(c.getInt(c
                        .getColumnIndex("leaderboardType")));
                score.setLeaderboardId(c.getString(c
                        .getColumnIndex("leaderboardId")));
                score.setName(c.getString(c.getColumnIndex("name")));
                score.setProfilePictureUrl(c.getString(c
                        .getColumnIndex("profilePictureUrl")));
                score.setProfileBlob(c.getBlob(c
                        .getColumnIndex("profilePictureBlob")));
                score.setRank(c.getInt(c.getColumnIndex("rank")));
                // Read as a long to match the INTEGER column, which SQLite stores as up to 64
                // bits.
                score.setScore(c.getLong(c.getColumnIndex("score")));
                score.setDataSpan(c.getInt(c.getColumnIndex("dataSpan")));
                score.setCompleteDate(c.getString(c
                        .getColumnIndex("completeDate")));
                score.setUserId(c.getString(c.getColumnIndex("uid")));
                score.setGameId(c.getString(c.getColumnIndex("gameId")));
                scores.add(score);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return scores;
    }

    /**
     * 获取缓存成绩信息
     *
     * @return
     */
    public List<Score> getScores() {
        // Fresh cached scores of all games and leaderboards.
        return getScores(WHERE_TO_ALL_ROWS, null, true);
    }

    /**
     * Delegates with a null uid, so no user condition is added; the other filters come from the
     * ScoreType built here.
     */
    public List<Score> getScoresByGameId(String gameId) {
        ScoreType scoreType = new ScoreType(gameId, "0", 0, 0);
        return getScores(scoreType, null, true);
    }

    /**
     * 获取成绩信息
     *
     * @param scoreType
     * @return
     */
    public List<Score> getScores(ScoreType scoreType, String uid, boolean isEqual) {
        // Starts from the always-true " 1=1 " so that each condition can be appended with AND.
        // Text fields become bound ? arguments in the order added, and integer fields are
        // concatenated and skipped when negative. Example: gameId "g1", leaderboardType 2, empty
        // leaderboardId, dataSpan -1, uid "u9", isEqual false gives " 1=1  AND gameId=?  AND
        // leaderboardType=2 AND uid<>? " with {"g1","u9"}.
        String where = " 1=1 ";
        List<String> args = new ArrayList<String>();
        if (!TextUtils.isEmpty(scoreType.gameId)) {
            where += " AND gameId=? ";
            args.add(scoreType.gameId);
        }
        if (scoreType.leaderboardType > -1) {
            where += " AND leaderboardType=" + scoreType.leaderboardType;
        }
        if (!TextUtils.isEmpty(scoreType.leaderboardId)) {
            where += " AND leaderboardId=? ";
            args.add(scoreType.leaderboardId);
        }
        if (scoreType.dataSpan > -1) {
            where += " AND dataSpan=" + scoreType.dataSpan;
        }
        // isEqual picks = for this user's rows or <> for everyone else's rows on the same board.
        if (!TextUtils.isEmpty(uid)) {
            where += " AND uid" + (isEqual ? "=" : "<>") + "? ";
            args.add(uid);
        }
        // An empty argument list is passed as null rather than a zero-length array; the freshness
        // filter is always applied.
        return getScores(where, args.isEmpty() ? null : args.toArray(new String[args.size()]), true);
    }

    /**
     * 根据用户id获取成绩信息
     *
     * @param scoreType
     * @param uid
     * @return
     */
    public Score getScoreByUserId(ScoreType scoreType, String uid) {
        // No sort order is given, so the first row is whichever the query returns first; null when
        // there is no fresh row.
        List<Score> scores = getScores(scoreType, uid, true);
        if (scores != null && !scores.isEmpty()) {
            return scores.get(0);
        }
        return null;
    }

    /**
     * Same locked read pattern as getScores, for the Achievement table. pageIndex and cacheType
     * are not copied into the returned objects.
     */
    public List<Achievement> getAchievements(String where,
                                             String[] whereArgs, boolean isLimit) {
        List<Achievement> result = new ArrayList<Achievement>();
        Achievement achievement = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_ACHIEVEMENT, null, where, whereArgs, null);
            if (c == null)
                return result;
            while (c.moveToNext()) {
                achievement = new Achievement();
                achievement.setId(c.getLong(c.getColumnIndex("_id")));
                achievement.setAchievementId(c.getString(c
                        .getColumnIndex("achievementId")));
                achievement.setDescription(c.getString(c
                        .getColumnIndex("description")));
                achievement.setGamerScore(c.getInt(c.getColumnIndex("feint")));
                achievement.setIconUrl(c.getString(c.getColumnIndex("iconUrl")));
                achievement.setIconBlob(c.getBlob(c.getColumnIndex("iconBlob")));
                // Boolean.valueOf gives true only for the text "true", ignoring case; null or any
                // other text gives false.
                achievement.setSecret(Boolean.valueOf(c.getString(c
                        .getColumnIndex("isSecret"))));
                achievement.setTitle(c.getString(c.getColumnIndex("title")));
                achievement.setUnlockDate(c.getString(c
                        .getColumnIndex("unlockDate")));
                achievement.setUnlocked(Boolean.valueOf(c.getString(c
                        .getColumnIndex("isUnlocked"))));
                result.add(achievement);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    /**
     * @return 获取缓存成就信息
     */
    public List<Achievement> getAchievements() {
        // Fresh achievements of every cacheType.
        return getAchievements(WHERE_TO_ALL_ROWS, null, true);
    }

    /**
     * The first fresh row with this id, or null; saveAchievement uses this to choose insert or
     * update.
     */
    public Achievement getAchievementById(String achievementId) {
        List<Achievement> acs = getAchievements("achievementId=? ",
                new String[]{achievementId}, true);
        if (acs != null && !acs.isEmpty()) {
            return acs.get(0);
        }
        return null;
    }

    /**
     * The cacheType travels as bound text and is converted when compared with the INTEGER column.
     */
    public List<Achievement> getAchievements(int cacheType) {
        return getAchievements(String.format("%s=?", "cacheType"),
                new String[]{String.valueOf(cacheType)}, true);
    }


    /**
     * Same locked read pattern, for user-achievement links; the returned objects carry only ids
     * and the completion date.
     */
    public List<UserAchievement> getUserAchievements(String where,
                                                     String[] whereArgs, boolean isLimit) {
        List<UserAchievement> result = new ArrayList<UserAchievement>();
        UserAchievement userAchievement = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_USER_ACHIEVEMENT, null, where, whereArgs,
                    null);
            if (c == null)
                return result;
            while (c.moveToNext()) {
                userAchievement = new UserAchievement();
                userAchievement.setId(c.getLong(c.getColumnIndex("_id")));
                userAchievement
                        .setUserId(c.getString(c.getColumnIndex("userId")));
                userAchievement.setAchievementId(c.getString(c
                        .getColumnIndex("achievementId")));
                userAchievement.setCompleteDate(c.getString(c
                        .getColumnIndex("completeDate")));
                result.add(userAchievement);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    public List<UserAchievement> getUserAchievements() {
        // All fresh links for every user.
        return getUserAchievements(WHERE_TO_ALL_ROWS, null, true);
    }

    /**
     * Every fresh link to one achievement, whoever earned it.
     */
    public List<UserAchievement> getUserAchievements(String achievementId) {
        return getUserAchievements("achievementId=?",
                new String[]{achievementId}, true);
    }

    /**
     * Restricts the user's links to achievements whose Achievement row has the given cacheType.
     * The freshness filter is appended to the outer clause, so it tests the link rows, not the
     * subquery's rows.
     */
    public List<UserAchievement> getUserAchievementsByUser(String uid,
                                                           int isMedel) {
        String where = String
                .format(" %s=? and %s in (select %s from %s where %s=?) ",
                        "userId", "achievementId", "achievementId",
                        TB_ACHIEVEMENT, "cacheType");
        return getUserAchievements(where, new String[]{uid,
                String.valueOf(isMedel)}, true);
    }

    /**
     * The first fresh link for this user and achievement, or null; saveUserAchievement inserts
     * only when this is null.
     */
    public UserAchievement getUserAchievement(String uid, String achievementId) {
        List<UserAchievement> userAchievements = getUserAchievements(
                "userId=? AND achievementId=?",
                new String[]{uid, achievementId}, true);
        if (userAchievements != null && !userAchievements.isEmpty()) {
            return userAchievements.get(0);
        }
        return null;
    }

    /**
     * Achievements of the given cacheType that appear in the user's link rows. uid binds inside
     * the subquery and the cacheType after it, matching placeholder order.
     */
    public List<Achievement> getAchievementsByUser(String uid, int isMedal) {
        return getAchievements(String
                        .format("%s in (select %s from %s where %s=? ) and %s=?",
                                "achievementId", "achievementId",
                                TB_USER_ACHIEVEMENT, "userId", "cacheType"),
                new String[]{uid, String.valueOf(isMedal)}, true);
    }

    /**
     * 根据用户uid获取成就信息
     *
     * @return
     */
    public List<Achievement> getAchievementsByUser(String uid) {
        // Uses cacheType 0.
        return getAchievementsByUser(uid, 0);
    }

    /**
     * Users whose uid appears among the link rows for this achievement, read from the User table.
     */
    public List<User> getUserByAchievement(String achievementId) {
        return getUsers(String.format("%s in (select %s from %s where %s=?) ",
                        "uid", "userId", TB_USER_ACHIEVEMENT, "achievementId"),
                new String[]{achievementId}, true);
    }

    /**
     * Returns UserGame links, not users: every fresh link whose userId appears among the holders
     * of this achievement.
     */
    public List<UserGame> getUsersByAchievement(String achievementId) {
        return getUserGames(String.format("%s in (select %s from %s where %s=?) ",
                "userId", "userId", TB_USER_ACHIEVEMENT, "achievementId"),
                new String[]{achievementId}, true);
    }

    /**
     * Same locked read pattern, for user-game links. The lastDate column is read back into the
     * last-online date.
     */
    public List<UserGame> getUserGames(String where,
                                       String[] whereArgs, boolean isLimit) {
        List<UserGame> result = new ArrayList<UserGame>();
        UserGame userGame = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_USER_GAME, null, where, whereArgs,
                    null);
            if (c == null)
                return result;
            while (c.moveToNext()) {
                userGame = new UserGame();
                userGame.setId(c.getLong(c.getColumnIndex("_id")));
                userGame.setUserId(c.getString(c.getColumnIndex("userId")));
                userGame.setGameId(c.getString(c.getColumnIndex("gameId")));
                userGame.setGameFeint(c.getInt(c.getColumnIndex("gameFeint")));
                userGame.setGameAchievementNum(c.getInt(c
                        .getColumnIndex("gameAchievementNum")));
                userGame.setHighestScore(c.getInt(c
                        .getColumnIndex("highestScore")));
                userGame.setRank(c.getInt(c.getColumnIndex("rank")));
                userGame.setHighestScoreDate(c.getString(c
                        .getColumnIndex("highestScoreDate")));
                userGame.setAchievementCompleteDate(c.getString(c
                        .getColumnIndex("achievementCompleteDate")));
                userGame.setLastOnlineDate(c.getString(c
                        .getColumnIndex("lastDate")));
                result.add(userGame);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    public List<UserGame> getUserGames() {
        // All fresh user-game links.
        return getUserGames(WHERE_TO_ALL_ROWS, null, true);
    }

    public List<UserGame> getUserGamesByUser(String uid) {
        // Fresh links of one user to all the games they have.
        return getUserGames("userId=?", new String[]{uid}, true);
    }

    public List<UserGame> getUserGamesByGame(String gameId) {
        // Fresh links of all users to one game.
        return getUserGames("gameId=?", new String[]{gameId}, true);
    }


    /**
     * The first fresh link for this pair, or null; saveUserGame uses it to choose insert or
     * update.
     */
    public UserGame getUserGame(String uid, String gameId) {
        List<UserGame> userGames = getUserGames("userId=? AND gameId=?",
                new String[]{uid, gameId}, true);
        if (userGames != null && !userGames.isEmpty()) {
            return userGames.get(0);
        }
        return null;
    }

    /**
     * 获取用户相关Games
     *
     * @param uid
     * @return
     */
    public List<Game> getGamesByUser(String uid) {
        // Games that have a cached link to the user; the freshness filter tests the Game rows.
        return getGames(
                String.format("%s in (select %s from %s where %s=?)", "gameId",
                        "gameId", TB_USER_GAME, "userId"), new String[]{uid},
                true);
    }

    public List<User> getUsersByGame(String gameId) {
        // Users with a cached link to the game, matched through the link table's userId.
        return getUsers(
                String.format("%s in (select %s from %s where %s=?)", "uid",
                        "userId", TB_USER_GAME, "gameId"), new String[]{gameId},
                true);
    }

    /**
     * String.valueOf(isMyFriendGame) yields "true" or "false", the same text insertUser stores, so
     * the comparison matches the stored flag.
     */
    public List<User> getUsersByGame(String gameId, boolean isMyFriendGame) {
        return getUsers(String.format("%s in (select %s from %s where %s=?) and %s=? ",
                "uid", "userId", TB_USER_GAME, "gameId", "isMyFriend"), new String[]{gameId, String.valueOf(isMyFriendGame)}, true);

    }

    /**
     * Same locked read pattern, for Movement rows. pageIndex and cacheType are not copied into the
     * returned objects.
     */
    public List<Movement> getMovements(String where, String[] whereArgs,
                                       boolean isLimit) {
        List<Movement> result = new ArrayList<Movement>();
        Movement movement = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_MOVEMENT, null, where, whereArgs, null);
            if (c == null)
                return result;
            while (c.moveToNext()) {
                movement = new Movement();
                movement.setId(c.getLong(c.getColumnIndex("_id")));
                // Util.getDate reverses the formatting applied by insertMovement.
                movement.setCreateTime(Util.getDate(c.getString(c
                        .getColumnIndex("create_time"))));
                movement.setMessage(c.getString(c.getColumnIndex("message")));
                movement.setMovementId(c.getString(c
                        .getColumnIndex("movementId")));
                movement.setName(c.getString(c.getColumnIndex("name")));
                movement.setProfilePictureUrl(c.getString(c
                        .getColumnIndex("profilePictureUrl")));
                movement.setProfileBlob(c.getBlob(c
                        .getColumnIndex("profilePictureBlob")));
                movement.setUserId(c.getString(c.getColumnIndex("uid")));
                movement.setGameId(c.getString(c.getColumnIndex("gameId")));
                movement.setType(c.getInt(c.getColumnIndex("type")));
                movement.setTypeImgUrl(c.getString(c.getColumnIndex("typeImgUrl")));
                result.add(movement);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    public List<Movement> getMovements() {
        // Fresh movements of every cacheType.
        return getMovements(WHERE_TO_ALL_ROWS, null, true);
    }

    public List<Movement> getMovementsByUserId(String uid) {
        // Fresh movements posted by one user.
        return getMovements("uid=? ", new String[]{uid}, true);
    }

    public List<Movement> getMovementsByGameId(String gameId) {
        // Fresh movements that belong to one game.
        return getMovements("gameId=? ", new String[]{gameId}, true);
    }

    /**
     * Finds a fresh movement by this user that already carries a picture. Rows get one only
     * through updateMovementIcon, since insertMovement writes no blob.
     */
    public Movement getMovementWithIcon(String uid) {
        List<Movement> movements = getMovements("uid=? "
                + " AND profilePictureBlob IS NOT NULL ", new String[]{uid}, true);
        if (movements != null && !movements.isEmpty()) {
            return movements.get(0);
        }
        return null;
    }

    public List<Movement> getMovements(int cacheType) {
        // Concatenates the number, e.g. 2 gives "cacheType=2".
        return getMovements("cacheType" + "=" + cacheType, null, true);
    }

    /**
     * Same locked read pattern, for User rows; the stored flag texts and formatted dateline are
     * turned back into typed values.
     */
    public List<User> getUsers(String where, String[] whereArgs,
                               boolean isLimit) {
        List<User> result = new ArrayList<User>();
        User user = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_USER, null, where, whereArgs, null);
            if (c == null) {
                return result;
            }
            while (c.moveToNext()) {
                user = new User();
                user.setId(c.getLong(c.getColumnIndex("_id")));
                user.setAccount(c.getString(c.getColumnIndex("account")));
                user.setCity(c.getString(c.getColumnIndex("city")));
                user.setDateline(Util.getDate(c.getString(c
                        .getColumnIndex("dateline"))));
                user.setTel(c.getString(c.getColumnIndex("msisdn")));
                user.setName(c.getString(c.getColumnIndex("name")));
                user.setOnline(Boolean.getBoolean(c.getString(c
                        .getColumnIndex("online"))));
                user.setPassword(c.getString(c.getColumnIndex("password")));
                user.setProfilePictureUrl(c.getString(c
                        .getColumnIndex("profilePictureUrl")));
                user.setProfileBlob(c.getBlob(c
                        .getColumnIndex("profilePictureBlob")));
                user.setProvince(c.getString(c.getColumnIndex("province")));
                user.setRememberPassword(Boolean.getBoolean(c.getString(c
                        .getColumnIndex("rememberPassword"))));
                user.setSex(c.getString(c.getColumnIndex("sex")));
                user.setUserBrand(c.getString(c.getColumnIndex("ub")));
                user.setUserId(c.getString(c.getColumnIndex("uid")));
                // These three flags are parsed with Boolean.valueOf, so only the stored text
                // "true" sets them.
                user.setIsMyFriend(Boolean.valueOf(c.getString(c.getColumnIndex("isMyFriend"))));
                user.setIsApplyToMe(Boolean.valueOf(c.getString(c.getColumnIndex("isApplyToMe"))));
                user.setIsJoinOpenGame(Boolean.valueOf(c.getString(c.getColumnIndex("isJoinOpenGame"))));
                user.setLevel(c.getString(c.getColumnIndex("level")));
                user.setUserTitle(c.getString(c.getColumnIndex("userTitle")));
                user.setCurrentExp(c.getInt(c.getColumnIndex("currentExp")));
                user.setLevelExp(c.getInt(c.getColumnIndex("levelExp")));
                user.setStateDescription(c.getString(c.getColumnIndex("stateDescription")));
                user.setMasterPoint(c.getString(c.getColumnIndex("masterPoint")));
                user.setMedalNum(c.getInt(c.getColumnIndex("medalNum")));
                result.add(user);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    /**
     * 获取缓存用户信息
     *
     * @return
     */
    public List<User> getUsers() {
        // Fresh users whatever their flags.
        return getUsers(WHERE_TO_ALL_ROWS, null, true);
    }

    /**
     * Codes 1, 2 and 5 select friends, users who applied to this user, and users who joined the
     * open game. Any other code returns null rather than an empty list.
     */
    public List<User> getUsers(int isFriends) {
        List<User> users = null;
        switch (isFriends) {
            case 1: {
                users = getUsers("isMyFriend='true'", null, true);
            }
            break;
            case 2: {
                users = getUsers("isApplyToMe='true'", null, true);
            }
            break;

            case 5: {
                users = getUsers("isJoinOpenGame='true'", null, true);
            }
            break;
        }
        return users;
    }

    public List<User> getOpenGameUsers(boolean myselfFriend) {
        // With myselfFriend true the clause becomes "isJoinOpenGame='true'  AND isMyFriend='true'
        // "; with false it keeps only the first condition.
        String where = "isJoinOpenGame='true' " + (myselfFriend ? " AND isMyFriend='true' " : "");
        return getUsers(where, null, true);
    }


    /**
     * The first fresh row with this uid, or null; saveUser uses this to choose insert or update.
     */
    public User getUserById(String uid) {
        List<User> users = getUsers("uid=?", new String[]{uid}, true);
        if (users != null && !users.isEmpty()) {
            return users.get(0);
        }
        return null;
    }

    /**
     * Same locked read pattern, for Game rows, including cacheType.
     */
    public List<Game> getGames(String where, String[] whereArgs,
                               boolean isLimit) {
        List<Game> result = new ArrayList<Game>();
        Game game = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_GAME, null, where, whereArgs, null);
            if (c == null) {
                return result;
            }
            while (c.moveToNext()) {
                game = new Game();
                game.setId(c.getLong(c.getColumnIndex("_id")));
                game.setGameId(c.getString(c.getColumnIndex("gameId")));
                game.setGameName(c.getString(c.getColumnIndex("name")));
                game.setGameType(c.getString(c.getColumnIndex("GameTypeName")));
                game.setBillingType(c.getString(c.getColumnIndex("bilingType")));
                game.setBillingValue(c.getString(c.getColumnIndex("bilingType")));
                game.setGameDesc(c.getString(c.getColumnIndex("description")));
                game.setCPServiceId(c.getString(c.getColumnIndex("cpServiceId")));
                game.setCPName(c.getString(c.getColumnIndex("cpName")));
                game.setGameDetailsUrl(c.getString(c
                        .getColumnIndex("detailUrl")));
                game.setGameImgUrl(c.getString(c
                        .getColumnIndex("imgUrl")));
                game.setGameIconBlob(c.getBlob(c
                        .getColumnIndex("imgBlob")));
                game.setGameBroadImgUrl(c.getString(c
                        .getColumnIndex("imgBoradUrl")));
                game.setRank(c.getInt(c.getColumnIndex("rank")));
                game.setUserNum(c.getInt(c.getColumnIndex("userNum")));
                game.setShareNum(c.getInt(c.getColumnIndex("shareNum")));
                game.setFriendNum(c.getInt(c.getColumnIndex("friendNum")));
                game.setFeints(c.getInt(c.getColumnIndex("feints")));
                game.setAchievementNum(c.getInt(c
                        .getColumnIndex("achievementNum")));
                game.setHighestScore(c
                        .getInt(c.getColumnIndex("highestScore")));
                game.setShareDate(c.getString(c.getColumnIndex("shareDate")));
                game.setShareReason(c.getString(c.getColumnIndex("shareReason")));
                game.setLastOnlineDate(c.getString(c.getColumnIndex("lastOnlineDate")));
                game.setCacheType(c.getInt(c.getColumnIndex("cacheType")));
                result.add(game);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    /**
     * @return 获取缓存游戏信息
     */
    public List<Game> getGames() {
        // Fresh games of every cacheType.
        return getGames(WHERE_TO_ALL_ROWS, null, true);
    }

    /**
     * 获取游戏信息
     *
     * @param isPay
     * @return
     */
    public List<Game> getGames(int isPay) {
        // Concatenates the number, e.g. isPay 0 gives "cacheType=0".
        return getGames(
                "cacheType" + "=" + isPay, null, true);
    }

    /**
     * 获取指定游戏信息
     *
     * @param gameId
     * @return
     */
    public Game getGameById(String gameId) {
        // Fresh lookup used by saveGame, so a game older than the limit date is reported as
        // absent.
        List<Game> games = getGames("gameId=? ", new String[]{gameId},
                true);
        if (games != null && !games.isEmpty()) {
            return games.get(0);
        }
        return null;
    }

    /**
     * 获取列表状况信息
     *
     * @param where
     * @param whereArgs
     * @param isLimit
     * @return
     */
    public List<ListStatus> getListStatus(String where,
                                          String[] whereArgs, boolean isLimit) {
        // Rows come back sorted by _id, oldest first, so single-row lookups take the earliest
        // record for a key.
        List<ListStatus> result = new ArrayList<ListStatus>();
        ListStatus listStatus = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            if (isLimit) {
                where = where + " AND updateDate>'" + Util.getLimitedDate()
                        + "'";
            }
            c = query(DBHelper.ACTION_LIST_STATUS, null, where, whereArgs,
                    "_id");
            if (c == null)
                return result;
            while (c.moveToNext()) {
                listStatus = new ListStatus();
                listStatus.setId(c.getLong(c.getColumnIndex("_id")));
                listStatus.setListStatusKey(c.getString(c
                        .getColumnIndex("listStatusKey")));
                listStatus.setCurrentPage(c.getInt(c
                        .getColumnIndex("currentPage")));
                listStatus.setPageCount(c.getInt(c
                        .getColumnIndex("pageCount")));
                listStatus.setTotalRows(c.getLong(c
                        .getColumnIndex("totalRows")));
                result.add(listStatus);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    /**
     * 获取列表状况信息
     *
     * @param listStatusKey
     * @return
     */
    public ListStatus getListStatus(String listStatusKey) {
        // isLimit is false, so paging state never expires through the freshness filter.
        List<ListStatus> listStatus = getListStatus("listStatusKey=?",
                new String[]{listStatusKey}, false);
        if (listStatus != null && !listStatus.isEmpty()) {
            return listStatus.get(0);
        }
        return null;
    }

    public List<Category> getCategories(String where,
                                        String[] whereArgs) {
        // Takes no isLimit because the Category table has no updateDate column. Sorted by _id, so
        // categories return in insertion order.
        List<Category> result = new ArrayList<Category>();
        Category category = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            c = query(DBHelper.ACTION_CATEGORY, null, where, whereArgs,
                    "_id");
            if (c == null)
                return result;
            while (c.moveToNext()) {
                category = new Category();
                category.setId(c.getLong(c.getColumnIndex("_id")));
                category.setCategoryId(c.getString(c
                        .getColumnIndex("CategoryId")));
                category.setParentId(c.getString(c.getColumnIndex("ParentId")));
                category.setKey(c.getString(c.getColumnIndex("key")));
                category.setName(c.getString(c.getColumnIndex("name")));
                category.setIconUrl(c.getString(c.getColumnIndex("IconUrl")));
                category.setDescription(c.getString(c
                        .getColumnIndex("description")));
                category.setBlob(c.getBlob(c.getColumnIndex("IconBlob")));
                result.add(category);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    public List<Category> getCategories() {
        // Every category, parents and children alike.
        return getCategories(WHERE_TO_ALL_ROWS, null);
    }

    public List<Category> getCategories(String pid) {
        // Concatenating with "" turns a null pid into the text "null" instead of binding null.
        return getCategories(
                "ParentId=?", new String[]{"" + pid});
    }

    public List<Category> getGameCrossCategories(String pid, String gameId) {
        // Children of pid whose description column equals the given game id.
        return getCategories(
                "ParentId=? AND description=? ", new String[]{"" + pid, gameId});
    }

    public Category getCategory(String code, String gameId) {
        // gameId, when not empty, is matched against ParentId. Example: code "c1" with gameId "g1"
        // gives "key=?  AND ParentId=? " with {"c1","g1"}; an empty gameId leaves only the key
        // test.
        String where = "key=? ";
        List<String> args = new ArrayList<String>();
        args.add(code);
        if (!TextUtils.isEmpty(gameId)) {
            where += " AND ParentId=? ";
            args.add(gameId);
        }
        List<Category> categories = getCategories(where, args.toArray(new String[args.size()]));
        if (categories != null && !categories.isEmpty()) {
            return categories.get(0);
        }
        return null;
    }

    public Category getCategory(String code) {
        // Looks up by key alone; the first match in _id order, or null.
        return getCategory(code, null);
    }

    public List<cn.telvebex.gamecommunity.resource.Module> getModules(
            String where, String[] whereArgs) {
        // Takes no isLimit because the Module table has no updateDate column, and gives no sort
        // order.
        List<cn.telvebex.gamecommunity.resource.Module> result = new ArrayList<cn.telvebex.gamecommunity.resource.Module>();
        cn.telvebex.gamecommunity.resource.Module module = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            c = query(DBHelper.ACTION_MODULE, null, where, whereArgs,
                    null);
            if (c == null) {
                return result;
            }
            while (c.moveToNext()) {
                module = new cn.telvebex.gamecommunity.resource.Module();
                module.setId(c.getLong(c.getColumnIndex("_id")));
                module.setParent(c.getInt(c.getColumnIndex("parent")));
                module.setModuleId(c.getInt(c.getColumnIndex("module_id")));
                module.setKey(c.getString(c.getColumnIndex("key")));
                module.setName(c.getString(c.getColumnIndex("name")));
                module.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
                module.setModuleIconBlob(c.getBlob(c.getColumnIndex("imgBlob")));
                module.setStatus(c.getString(c.getColumnIndex("status")));
                module.setShowOrder(c.getInt(c.getColumnIndex("showOrder")));
                result.add(module);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
            closeDataBase();
        }
        return result;
    }

    public List<cn.telvebex.gamecommunity.resource.Module> getModules() {
        // Every module entry, unsorted.
        return getModules(WHERE_TO_ALL_ROWS, null);
    }

    public List<cn.telvebex.gamecommunity.resource.Module> getModules(
            String parentKey) {
        // Children of the module whose key matches: the subquery yields that module's module_id,
        // and rows whose parent equals it are returned. As a scalar subquery under =, only its
        // first row is used if several modules share the key.
        return getModules(String.format(
                        " %s=(select %s from %s where %s=?) ", "parent", "module_id",
                        TB_MODULE, "key"), new String[]{parentKey}
        );
    }

    public cn.telvebex.gamecommunity.resource.Module getModule(String keyWords) {
        // getModules always returns a list, so isEmpty decides the result: the first match, or
        // null.
        List<cn.telvebex.gamecommunity.resource.Module> modules = getModules("key=?",
                new String[]{keyWords});
        return !modules.isEmpty() && modules != null ? modules.get(0) : null;
    }

    public cn.telvebex.gamecommunity.resource.Module getParentModule(String keyWords) {
        // The reverse of getModules(parentKey): the subquery takes the parent value of the module
        // with this key, and the module whose module_id equals it is returned.
        List<cn.telvebex.gamecommunity.resource.Module> modules = getModules(String.format(" %s=(select %s from %s where %s=?) ",
                "module_id", "parent", TB_MODULE, "key"), new String[]{keyWords}
        );
        return !modules.isEmpty() && modules != null ? modules.get(0) : null;
    }

    public List<PendingData> getPendingDatas(String where,
                                             String[] whereArgs) {
        // Sorted by _id, so uploads come back in the order they were first saved; rows updated in
        // place keep their position.
        List<PendingData> result = new ArrayList<PendingData>();
        PendingData data = null;
        Cursor c = null;
        try {
            mLock.lock();
            openDataBase();
            c = query(DBHelper.ACTION_PENDINGDATA, null, where, whereArgs, "_id");
            if (c == null)
                return result;
            while (c.moveToNext()) {
                data = new PendingData();
                data.setId(c.getLong(c.getColumnIndex("_id")));
                data.setGameId(c.getString(c.getColumnIndex("GameId")));
                data.setUserId(c.getString(c.getColumnIndex("UserId")));
                data.setLeaderboardId(c.getString(c
                        .getColumnIndex("LeaderboardId")));
                data.setChallengeId(c
                        .getString(c.getColumnIndex("ChallengeId")));
                data.setGameCrossId(c.getString(c
                        .getColumnIndex("ChallengeCrossId")));
                data.setAchievementId(c.getString(c
                        .getColumnIndex("AchievementId")));
                data.setValue(c.getString(c.getColumnIndex("Value")));
                result.add(data);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return result;
    }

    public List<PendingData> getPendingDatas() {
        // Every pending upload, with no freshness filter because SavedData has no updateDate.
        return getPendingDatas(WHERE_TO_ALL_ROWS, null);
    }

    public PendingData getPendingScoreData(String gameId, String userId,
                                           String leaderboardId) {
        PendingData data = null;
        // The three ids must all match exactly; a null id binds as SQL NULL and then matches
        // nothing.
        List<PendingData> datas = getPendingDatas(
                "GameId=? AND UserId=? AND LeaderboardId=?",
                new String[]{gameId, userId, leaderboardId});
        if (datas != null && !datas.isEmpty()) {
            data = datas.get(0);
        }
        return data;
    }

    public PendingData getPendingChallengeData(String gameId, String userId,
                                               String challengeId, String crossId) {
        PendingData data = null;
        // Looks up a pending challenge row by game, user, challenge id and cross id;
        // savePendingChallengeData compares against its value.
        List<PendingData> datas = getPendingDatas(
                "GameId=? AND UserId=? AND ChallengeId=? AND ChallengeCrossId=?",
                new String[]{gameId, userId, challengeId, crossId});
        if (datas != null && !datas.isEmpty()) {
            data = datas.get(0);
        }
        return data;
    }

    public PendingData getPendingAchievementData(String gameId, String userId,
                                                 String achievementId) {
        PendingData data = null;
        // Looks up a pending achievement row by game, user and achievement id;
        // savePendingAchievementData inserts only when this returns null.
        List<PendingData> datas = getPendingDatas(
                "GameId=? AND UserId=? AND AchievementId=?",
                new String[]{gameId, userId, achievementId});
        if (datas != null && !datas.isEmpty()) {
            data = datas.get(0);
        }
        return data;
    }

    public List<PendingData> getPendingAchievementDatas(String gameId,
                                                        String userId) {
        // Excludes rows whose AchievementId or Value is the empty string. A comparison with NULL
        // is not true, so rows where either column is null are excluded too.
        return getPendingDatas("GameId=? AND UserId=? AND AchievementId<>'' AND Value<>'' ",
                new String[]{gameId, userId});

    }

    /**
     * Passes a bare selection string to the data-access object's update(db, values, selection);
     * the callers here give it a row's _id as text. There is no UserGame or UserAchievement case,
     * so those codes return -1 through the default branch.
     */
    private long update(int action, String selection,
                        ContentValues values) {
        long c = -1;
        try {
            SQLiteDatabase db = mDb;
            switch (action) {
                case DBHelper.ACTION_SCORE:
                    c = mDataAccessFactory.getScoreDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_ACHIEVEMENT:
                    c = mDataAccessFactory.getAchievementDal().update(db,
                            values, selection);
                    break;
                case DBHelper.ACTION_MOVEMENT:
                    c = mDataAccessFactory.getMovementDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_USER:
                    c = mDataAccessFactory.getUserDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_GAME:
                    c = mDataAccessFactory.getGameDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_LIST_STATUS:
                    c = mDataAccessFactory.getListStatusDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_MODULE:
                    c = mDataAccessFactory.getModuleDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_CATEGORY:
                    c = mDataAccessFactory.getCategoryDal().update(db, values,
                            selection);
                    break;
                case DBHelper.ACTION_PENDINGDATA:
                    c = mDataAccessFactory.getPendingDataDal().update(db,
                            values, selection);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Form with bound arguments, used by updates keyed on ids other than _id. There is no
     * UserAchievement case. Returns the data-access result, or -1 for an unknown code or a thrown
     * exception.
     */
    private long update(int action, String selection, String[] args,
                        ContentValues values) {
        long c = -1;
        try {
            SQLiteDatabase db = mDb;
            switch (action) {
                case DBHelper.ACTION_SCORE:
                    c = mDataAccessFactory.getScoreDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_ACHIEVEMENT:
                    c = mDataAccessFactory.getAchievementDal().update(db,
                            selection, args, values);
                    break;
                case DBHelper.ACTION_MOVEMENT:
                    c = mDataAccessFactory.getMovementDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_USER:
                    c = mDataAccessFactory.getUserDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_GAME:
                    c = mDataAccessFactory.getGameDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_USER_GAME:
                    c = mDataAccessFactory.getUserGameDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_LIST_STATUS:
                    c = mDataAccessFactory.getListStatusDal().update(db,
                            selection, args, values);
                    break;
                case DBHelper.ACTION_MODULE:
                    c = mDataAccessFactory.getModuleDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_CATEGORY:
                    c = mDataAccessFactory.getCategoryDal().update(db, selection,
                            args, values);
                    break;
                case DBHelper.ACTION_PENDINGDATA:
                    c = mDataAccessFactory.getPendingDataDal().update(db,
                            selection, args, values);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 更新缓存成绩头像
     *
     * @param score
     */
    public long updateScroeIcon(Score score) {
        // Writes only the picture column of the Score row, addressed by its _id as text; a null
        // blob is stored as NULL.
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("profilePictureBlob", score.getProfileBlob());
            return update(DBHelper.ACTION_SCORE, score.getId() + "",
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Writes only the picture column of the Module row, addressed by its _id as text.
     */
    public long updateModuleIcon(cn.telvebex.gamecommunity.resource.Module module) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("imgBlob", module.getModuleIconBlob());
            return update(DBHelper.ACTION_MODULE, module.getId() + "",
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 更新user
     *
     * @param user
     */
    public long updateUser(User user) {
        // Partial update keyed on uid. Text is written only when non-empty, the picture only when
        // non-null, flags only when true, and numbers only when above zero. So this method can set
        // a flag to true but not back to false, and it cannot store 0. updateDate is not touched.
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(user.getAccount())) {
                values.put("account", user.getAccount());
            }
            if (!TextUtils.isEmpty(user.getCity())) {
                values.put("city", user.getCity());
            }
            if (!TextUtils.isEmpty(user.getTel())) {
                values.put("msisdn", user.getTel());
            }
            if (!TextUtils.isEmpty(user.getName())) {
                values.put("name", user.getName());
            }
            if (!TextUtils.isEmpty(user.getPassword())) {
                values.put("password", user.getPassword());
            }
            if (!TextUtils.isEmpty(user.getProfilePictureUrl())) {
                values.put("profilePictureUrl", user.getProfilePictureUrl());
            }
            if (user.getProfileBlob() != null) {
                values.put("profilePictureBlob", user.getProfileBlob());
            }
            if (!TextUtils.isEmpty(user.getProvince())) {
                values.put("province", user.getProvince());
            }
            if (!TextUtils.isEmpty(user.getSex())) {
                values.put("sex", user.getSex());
            }
            if (!TextUtils.isEmpty(user.getUserBrand())) {
                values.put("ub", user.getUserBrand());
            }
            if (user.isMyFriend()) {
                values.put("isMyFriend", String.valueOf(user.isMyFriend()));
            }
            if (user.isApplyToMe()) {
                values.put("isApplyToMe", String.valueOf(user.isApplyToMe()));
            }
            if (user.isJoinOpenGame()) {
                values.put("isJoinOpenGame", String.valueOf(user.isJoinOpenGame()));
            }
            if (!TextUtils.isEmpty(user.getUserTitle())) {
                values.put("userTitle", user.getUserTitle());
            }
            if (!TextUtils.isEmpty(user.getStateDescription())) {
                values.put("stateDescription", user.getStateDescription());
            }
            if (!TextUtils.isEmpty(user.getLevel())) {
                values.put("level", user.getLevel());
            }
            if (user.getCurrentExp() > 0) {
                values.put("currentExp", user.getCurrentExp());
            }
            if (user.getLevelExp() > 0) {
                values.put("levelExp", user.getLevelExp());
            }
            if (!TextUtils.isEmpty(user.getMasterPoint())) {
                values.put("masterPoint", user.getMasterPoint());
            }
            if (user.getMedalNum() > 0) {
                values.put("medalNum", user.getMedalNum());
            }
            return update(DBHelper.ACTION_USER,
                    "uid=?", new String[]{user.getUserId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Partial update keyed on gameId, with the same rules as updateUser: empty text, a null icon
     * and numbers of zero or less keep their stored values. cacheType and updateDate are not
     * written.
     */
    public long updateGame(Game game) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(game.getGameName())) {
                values.put("name", game.getGameName());
            }
            if (!TextUtils.isEmpty(game.getGameType())) {
                values.put("GameTypeName", game.getGameType());
            }
            if (!TextUtils.isEmpty(game.getBillingType())) {
                values.put("bilingType", game.getBillingType());
            }
            if (!TextUtils.isEmpty(game.getBillingValue())) {
                values.put("billingValue", game.getBillingValue());
            }
            if (!TextUtils.isEmpty(game.getCPServiceId())) {
                values.put("cpServiceId", game.getCPServiceId());
            }
            if (!TextUtils.isEmpty(game.getCPName())) {
                values.put("cpName", game.getCPName());
            }
            if (!TextUtils.isEmpty(game.getGameDesc())) {
                values.put("description", game.getGameDesc());
            }
            if (!TextUtils.isEmpty(game.getGameDetailsUrl())) {
                values.put("detailUrl", game.getGameDetailsUrl());
            }
            if (!TextUtils.isEmpty(game.getGameImgUrl())) {
                values.put("imgUrl", game.getGameImgUrl());
            }
            if (game.getGameIconBlob() != null) {
                values.put("imgBlob", game.getGameIconBlob());
            }
            if (!TextUtils.isEmpty(game.getGameBroadImgUrl())) {
                values.put("imgBoradUrl", game.getGameBroadImgUrl());
            }
            if (game.getRank() > 0) {
                values.put("rank", game.getRank());
            }
            if (game.getUserNum() > 0) {
                values.put("userNum", game.getUserNum());
            }
            if (game.getShareNum() > 0) {
                values.put("shareNum", game.getShareNum());
            }
            if (game.getFriendNum() > 0) {
                values.put("friendNum", game.getFriendNum());
            }
            if (game.getFeints() > 0) {
                values.put("feints", game.getFeints());
            }
            if (game.getAchievementNum() > 0) {
                values.put("achievementNum", game.getAchievementNum());
            }
            if (game.getHighestScore() > 0) {
                values.put("highestScore", game.getHighestScore());
            }
            if (!TextUtils.isEmpty(game.getShareDate())) {
                values.put("shareDate", game.getShareDate());
            }
            if (!TextUtils.isEmpty(game.getShareReason())) {
                values.put("shareReason", game.getShareReason());
            }
            if (!TextUtils.isEmpty(game.getLastOnlineDate())) {
                values.put("lastOnlineDate", game.getLastOnlineDate());
            }
            return update(DBHelper.ACTION_GAME,
                    "gameId=?", new String[]{game.getGameId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Same partial rule as updateGame, but updateDate is always refreshed, so an updated link
     * passes the freshness filter again. Keyed on both gameId and userId; the argument order
     * follows the placeholders.
     */
    public long updateUserGame(UserGame userGame) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            if (userGame.getGameFeint() > 0) {
                values.put("gameFeint", userGame.getGameFeint());
            }
            if (userGame.getGameAchievementNum() > 0) {
                values.put("gameAchievementNum",
                        userGame.getGameAchievementNum());
            }
            if (userGame.getRank() > 0) {
                values.put("rank", userGame.getRank());
            }
            if (userGame.getHighestScore() > 0) {
                values.put("highestScore", userGame.getHighestScore());
            }
            if (!TextUtils.isEmpty(userGame.getHighestScoreDate())) {
                values.put("highestScoreDate", userGame.getHighestScoreDate());
            }
            if (!TextUtils.isEmpty(userGame.getAchievementCompleteDate())) {
                values.put("achievementCompleteDate",
                        userGame.getAchievementCompleteDate());
            }
            if (!TextUtils.isEmpty(userGame.getLastOnlineDate())) {
                values.put("lastDate", userGame.getLastOnlineDate());
            }
            values.put("updateDate", Util.getFormatDate(new Date()));
            return update(DBHelper.ACTION_USER_GAME,
                    "gameId=? AND userId=? ",
                    new String[]{userGame.getGameId(), userGame.getUserId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 更新成就信息
     *
     * @param achievement
     * @return
     */
    public long updateAchievement(Achievement achievement) {
        // Returns 0 without touching the database when the achievement or its id is missing, -1
        // when the update throws, and the data-access result otherwise. isUnlocked is always
        // written, so false overwrites a stored true. unlockDate is written whenever it is
        // non-null, even if empty.
        long c = 0;
        if (achievement != null
                && !TextUtils.isEmpty(achievement.getAchievementId())) {
            try {
                mLock.lock();
                openDataBase();
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(achievement.getDescription())) {
                    values.put("description", achievement.getDescription());
                }
                if (!TextUtils.isEmpty(achievement.getIconUrl())) {
                    values.put("iconUrl", achievement.getIconUrl());
                }
                if (achievement.getIconBlob() != null) {
                    values.put("iconBlob", achievement.getIconBlob());
                }
                if (!TextUtils.isEmpty(achievement.getTitle())) {
                    values.put("title", achievement.getTitle());
                }
                if (achievement.getGamerScore() > 0) {
                    values.put("feint", achievement.getGamerScore());
                }
                values.put("isUnlocked", String.valueOf(achievement.isUnlocked()));
                if (achievement.getUnlockDate() != null) {
                    values.put("unlockDate", achievement.getUnlockDate());
                }
                return update(DBHelper.ACTION_ACHIEVEMENT,
                        "achievementId=?",
                        new String[]{achievement.getAchievementId()},
                        values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
                mLock.unlock();
            }
            // Reached only after an exception, because the try returns on success.
            c = -1;
        }
        return c;
    }

    /**
     * 更新用户头像
     *
     * @param user
     */
    public long updateUserIcon(User user) {
        // Replaces the picture of the user row with this uid; a null blob clears it.
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("profilePictureBlob", user.getProfileBlob());
            return update(DBHelper.ACTION_USER,
                    "uid=?", new String[]{user.getUserId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * 更新动态信息头像
     *
     * @param movement
     */
    public long updateMovementIcon(Movement movement) {
        // Sets the picture on every cached movement of this user, keyed on uid rather than on one
        // movement row.
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("profilePictureBlob", movement.getProfileBlob());
            return update(DBHelper.ACTION_MOVEMENT,
                    "uid=?", new String[]{movement.getUserId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Rewrites the row read by saveListStatus, addressed by its _id as text, so listStatus.getId()
     * must come from a stored row. updateDate is not changed.
     */
    public long updateListStatus(ListStatus listStatus) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("listStatusKey", listStatus.getListStatusKey());
            values.put("currentPage", listStatus.getCurrentPage());
            values.put("pageCount", listStatus.getPageCount());
            values.put("totalRows", listStatus.getTotalRows());
            return update(DBHelper.ACTION_LIST_STATUS,
                    listStatus.getId() + "", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Keyed on CategoryId. ParentId and CategoryId are not written, so this cannot move a category
     * under another parent. Every listed column is overwritten, nulls included.
     */
    public long updateCategory(Category category) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("key", category.getKey());
            values.put("name", category.getName());
            values.put("IconUrl", category.getIconUrl());
            values.put("IconBlob", category.getBlob());
            values.put("description", category.getDescription());
            return update(DBHelper.ACTION_CATEGORY, "CategoryId=?",
                    new String[]{category.getCategoryId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Addressed by module_id through concatenation, e.g. module id 12 gives "module_id='12'".
     * showOrder is not among the written columns.
     */
    public long updateModule(cn.telvebex.gamecommunity.resource.Module module) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("parent", module.getParent());
            values.put("module_id", module.getModuleId());
            values.put("key", module.getKey());
            values.put("name", module.getName());
            values.put("imgUrl", module.getImgUrl());
            values.put("imgBlob", module.getModuleIconBlob());
            values.put("status", module.getStatus());
            return update(DBHelper.ACTION_MODULE, "module_id=" + "'"
                    + module.getModuleId() + "'", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Overwrites only Value in the row for the same game, user and leaderboard;
     * savePendingScoreData calls it only when the new value is larger.
     */
    public long updatePendingScoreData(PendingData data) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("Value", data.getValue());
            return update(DBHelper.ACTION_PENDINGDATA,
                    "GameId=? AND UserId=? AND LeaderboardId=?",
                    new String[]{data.getGameId(), data.getUserId(), data.getLeaderboardId()},
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Overwrites only Value in the row for the same game, user, challenge and cross id;
     * savePendingChallengeData calls it only for a larger value.
     */
    public long updatePendingChallengeData(PendingData data) {
        try {
            mLock.lock();
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("Value", data.getValue());
            return update(
                    DBHelper.ACTION_PENDINGDATA,
                    "GameId=? AND UserId=? AND ChallengeId=? AND ChallengeCrossId=?",
                    new String[]{data.getGameId(), data.getUserId(),
                            data.getChallengeId(), data.getGameCrossId()}, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
            mLock.unlock();
        }
        return -1;
    }

    /**
     * Builds a new shared instance when there is none or its connection is not open. The
     * constructor does not open the database, so a helper that has not yet run a locked call is
     * replaced on each call. The context is kept for getHelper().
     */
    public static DBHelper getHelper(Context context) {
        if (helper == null || helper.mDb == null || !helper.mDb.isOpen()) {
            DBHelper.context = context;
            openDBHelper(context);
        }
        return helper;
    }

    /**
     * Uses the context saved by getHelper(Context); before any such call that context is null and
     * is passed to the constructor as it is.
     */
    public static DBHelper getHelper() {
        if (helper == null || helper.mDb == null || !helper.mDb.isOpen()) {
            openDBHelper(context);
        }
        return helper;
    }

    /**
     * 删除缓存数据
     *
     * @param context
     */
    public void deleteData(Context context) {
        // Clears eight cached tables in turn, each delete taking the lock on its own. Categories,
        // modules and pending uploads are kept. Between two deletes another thread may read and
        // see a partly cleared cache.
        deleteAchievements();
        deleteUsers();
        deleteScores();
        deleteMovements();
        deleteListStatus();
        deleteUserAchievements();
        deleteUserGames();
        deleteGames();
    }

}
