/*
 * Owns the SQLite schema for followback.db. Constant CREATE TABLE statements define seven tables,
 * onCreate runs all of them on a fresh install, and onUpgrade walks an existing file forward one
 * version step at a time. The version number given to the superclass decides which path runs, so a
 * schema change needs both a higher DATABASE_VERSION and a matching step in onUpgrade. If any
 * upgrade step throws, the error is reported and tables are dropped and rebuilt through onCreate.
 * resetDatabase goes further: it closes the helper and deletes the whole file.
 */
package com.dalnera.followcop.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnera.followcop.App;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.cache.FollowbackDatabase.Table;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;

/**
 * SQLite helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * top_likers and top_commenters share one shape. Each has an autoincrement _id, a text column
     * named databaseHelper, a created_at integer and the owning user_id, and every column is
     * required.
     */
    private static final String CREATE_TOP_LIKERS_TABLE = "CREATE TABLE " + Table.TOP_LIKERS.getTableName() +
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "databaseHelper STRING NOT NULL, " +
            "created_at INTEGER NOT NULL, " +
            "user_id INTEGER NOT NULL);";
    private static final String CREATE_TOP_COMMENTERS_TABLE = "CREATE TABLE " + Table.TOP_COMMENTERS.getTableName() +
            " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "databaseHelper STRING NOT NULL, " +
            "created_at INTEGER NOT NULL, " +
            "user_id INTEGER NOT NULL);";
    /**
     * In whitelist, _id holds the listed user's pk, so one pk can have only one row across all
     * owners; user_id records the owner.
     */
    private static final String CREATE_WHITELIST_TABLE = "CREATE TABLE " + Table.WHITELIST.getTableName() +
            " (_id INTEGER PRIMARY KEY, " +
            "username STRING, " +
            "fullname STRING, " +
            "profile_pic_url STRING, " +
            "user_id INTEGER" +
            ");";
    /**
     * recent_unfollowers and followers are built from the same format string: keyed by pk, with a
     * required user_id.
     */
    private static final String CREATE_RECENT_UNFOLLOWERS_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s STRING, %s STRING, %s STRING, %s INTEGER NOT NULL);",
                                                                                Table.RU.getTableName(),
                                                                                "pk",
                                                                                "username",
                                                                                "fullname",
                                                                                "profile_pic_url",
                                                                                "user_id");
    private static final String CREATE_FOLLOWERS_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s STRING, %s STRING, %s STRING, %s INTEGER NOT NULL);",
                                                                       Table.FOLLOWERS.getTableName(),
                                                                       "pk",
                                                                       "username",
                                                                       "fullname",
                                                                       "profile_pic_url",
                                                                       "user_id");
    /**
     * recently_unfollowed keys rows by the user's pk in _id. timeStamp defaults to the SQL current
     * timestamp, but addUser in FollowbackDatabase always writes epoch milliseconds there, and
     * getUsers sorts on that value.
     */
    private static final String CREATE_RECENTLY_UNFOLLOWED_TABLE = "CREATE TABLE " + Table.RECENTLY_UNFOLLOWED.getTableName() +
            " (_id INTEGER PRIMARY KEY, " +
            "username STRING, " +
            "fullname STRING, " +
            "profile_pic_url STRING, " +
            "user_id INTEGER, " +
            "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
            ");";

    /**
     * top_users holds both engagement kinds for every owner in one table. The composite key (pk,
     * engagement_type, owner_id) lets the same person appear once as a liker and once as a
     * commenter per owner, and a replace on that key overwrites the earlier count.
     */
    private static final String CREATE_TOP_USERS_TABLE = "CREATE TABLE top_users ( " +
            "pk INTEGER NOT NULL, " +
            "owner_id INTEGER NOT NULL, " +
            "fullname TEXT, " +
            "username TEXT, " +
            "profile_pic_url TEXT, " +
            "engagement_count INTEGER, " +
            "engagement_type TEXT NOT NULL, " +
            "PRIMARY KEY (pk, engagement_type, owner_id));";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
     * each new value needs its own oldVersion check there.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * This file name must stay equal to the one that resetDatabase deletes.
     */
    DatabaseHelper(Context context) {
        super(context, "followback.db", null, DATABASE_VERSION);
    }

    /**
     * close releases the helper's open connection before the file is removed. The next
     * getWritableDatabase or getReadableDatabase call on this helper then creates a new file and
     * runs onCreate.
     */
    void resetDatabase() {
        close();
        App.context.deleteDatabase("followback.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.log("DATABASE_HELPER", "Creating DB.");
        db.execSQL(CREATE_TOP_LIKERS_TABLE);
        db.execSQL(CREATE_TOP_COMMENTERS_TABLE);
        db.execSQL(CREATE_WHITELIST_TABLE);
        db.execSQL(CREATE_RECENT_UNFOLLOWERS_TABLE);
        db.execSQL(CREATE_FOLLOWERS_TABLE);
        db.execSQL(CREATE_RECENTLY_UNFOLLOWED_TABLE);
        db.execSQL(CREATE_TOP_USERS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, not else-ifs, so an old file runs every later step in order.
        // From version 1 all four run; from version 3 only the recently_unfollowed and top_users
        // rebuilds run.
        AppLogger.log("DATABASE_HELPER", "onUpgrade()");
        try {
            if (oldVersion < 2) {
                recreateWhitelistTable(db);
            }
            if (oldVersion < 3) {
                migrateToVersion3(db);
            }
            if (oldVersion < 4) {
                recreateRecentlyUnfollowedTable(db);
            }
            if (oldVersion < 5) {
                recreateTopUsersTable(db);
            }
        } catch (Exception e) {
            // Any failure during the upgrade falls back to a full rebuild, so cached rows are lost
            // instead of being left in a half-migrated schema.
            Analytics.logError(String.format("On Db upgrade error. From: %s, To: %s", oldVersion, newVersion), e);

            dropAllTables(db);
            onCreate(db);
        }
    }

    private void dropAllTables(SQLiteDatabase db) {
        // DROP TABLE IF EXISTS lets this run against whatever subset of these tables the old file
        // holds.
        db.execSQL("DROP TABLE IF EXISTS " + Table.TOP_LIKERS.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.TOP_COMMENTERS.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.WHITELIST.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.RU.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.FOLLOWERS.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.RECENTLY_UNFOLLOWED.getTableName());
    }

    private void recreateWhitelistTable(final SQLiteDatabase db) {
        // This is a plain CREATE TABLE, so it succeeds only while no whitelist table exists yet.
        db.execSQL(CREATE_WHITELIST_TABLE);
    }

    private void recreateRecentlyUnfollowedTable(final SQLiteDatabase db) {
        // Dropping first lets the version-4 definition with timeStamp replace any earlier one;
        // rows in the old table are discarded.
        db.execSQL("DROP TABLE IF EXISTS " + Table.RECENTLY_UNFOLLOWED.getTableName());
        db.execSQL(CREATE_RECENTLY_UNFOLLOWED_TABLE);
    }

    private void recreateTopUsersTable(final SQLiteDatabase database) {
        // Drops the top_likers table and creates the combined top_users table; top_commenters is
        // left in place.
        database.execSQL("DROP TABLE IF EXISTS " + Table.TOP_LIKERS.getTableName());
        database.execSQL(CREATE_TOP_USERS_TABLE);
    }

    private void migrateToVersion3(SQLiteDatabase db) {
        // -1 is the sentinel for "no stored user id". With an id, existing whitelist rows are
        // kept, and the new user_id column defaults to that id so they become that owner's rows;
        // for example, id 42 yields "... INTEGER DEFAULT 42". Without an id, the table is rebuilt
        // empty.
        if (AppPreferences.getInstance().getUserId(-1L) != -1L) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s",
                                     Table.WHITELIST.getTableName(),
                                     "user_id",
                                     AppPreferences.getInstance().getUserId(-1L)));
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + Table.WHITELIST.getTableName());
            db.execSQL(CREATE_WHITELIST_TABLE);
        }

        // The engagement tables are rebuilt empty. recent_unfollowers and followers are then
        // created with plain CREATE TABLE, so they must not already exist in a file older than
        // version 3.
        db.execSQL("DROP TABLE IF EXISTS " + Table.TOP_COMMENTERS.getTableName());
        db.execSQL("DROP TABLE IF EXISTS " + Table.TOP_LIKERS.getTableName());
        db.execSQL(CREATE_TOP_LIKERS_TABLE);
        db.execSQL(CREATE_TOP_COMMENTERS_TABLE);
        db.execSQL(CREATE_RECENT_UNFOLLOWERS_TABLE);
        db.execSQL(CREATE_FOLLOWERS_TABLE);
    }
}
