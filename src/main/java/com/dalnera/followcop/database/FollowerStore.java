/*
 * Stores four user lists per account in one SQLite table, through the helper FollowbackDatabase
 * provides. Every access first goes through writableDatabase, which creates the table if needed.
 * Saves delete a list and rewrite it inside one transaction, and loads rebuild Users from the rows
 * in rowid order. The caller's calculations pair a reference list with a result list, and each
 * clear method removes both lists of a pair in one statement.
 */
package com.dalnera.followcop.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-account user lists of the recent followers and recent unfollowers screens, kept in the app's
 * database, in one table of its own: the recent-followers pair (the followers baseline and the
 * recent followers found since) and the unfollowers pair (the follower snapshot and the
 * unfollowers found since). Rows are keyed by the owner's id (user_id) and the list they belong to
 * (list_type). Every save replaces the whole list; every load returns a new mutable list in the
 * order the list was saved.
 */
public class FollowerStore {

    /**
     * These strings are stored in list_type; changing one leaves that list's existing rows
     * unreachable.
     */
    private static final String LIST_FOLLOWERS_BASELINE = "baseline";
    private static final String LIST_RECENT_FOLLOWERS = "recent_followers";
    private static final String LIST_FOLLOWER_SNAPSHOT = "snapshot";
    private static final String LIST_UNFOLLOWERS = "unfollowers";

    private static final String TABLE = "follower_lists";
    /**
     * The primary key (pk, list_type, user_id) allows a user once per list per owner, while the
     * same user can still appear in several lists and under several owners.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (pk INTEGER NOT NULL, "
            + "username STRING, fullname STRING, profile_pic_url STRING, user_id INTEGER NOT NULL, "
            + "list_type TEXT NOT NULL, PRIMARY KEY (pk, list_type, user_id));";

    /**
     * Created on the first getInstance call, which is synchronized, so only one instance is ever
     * made.
     */
    private static FollowerStore instance;
    private final SQLiteOpenHelper dbHelper;

    private FollowerStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Shares the database helper of FollowbackDatabase, so both see the same database.
     */
    public static synchronized FollowerStore getInstance() {
        if (instance == null) {
            instance = new FollowerStore(FollowbackDatabase.getInstance().getDatabaseHelper());
        }
        return instance;
    }

    /**
     * Removes both lists of the recent-followers pair for the owner.
     */
    public void clearRecentFollowers(long ownerId) {
        clearLists(ownerId, LIST_FOLLOWERS_BASELINE, LIST_RECENT_FOLLOWERS);
    }

    /**
     * Replaces the followers baseline: the followers the next calculation compares against.
     */
    public void saveFollowersBaseline(List<User> followers, long ownerId) {
        saveList(LIST_FOLLOWERS_BASELINE, followers, ownerId);
    }

    /**
     * The followers baseline.
     */
    public List<User> loadFollowersBaseline(long ownerId) {
        return loadList(LIST_FOLLOWERS_BASELINE, ownerId);
    }

    /**
     * Replaces the recent followers; an empty list clears them.
     */
    public void saveRecentFollowers(List<User> recentFollowers, long ownerId) {
        saveList(LIST_RECENT_FOLLOWERS, recentFollowers, ownerId);
    }

    /**
     * The recent followers last saved.
     */
    public List<User> loadNewFollowers(long ownerId) {
        return loadList(LIST_RECENT_FOLLOWERS, ownerId);
    }

    /**
     * Removes both lists of the unfollowers pair for the owner.
     */
    public void clearUnfollowers(long ownerId) {
        clearLists(ownerId, LIST_FOLLOWER_SNAPSHOT, LIST_UNFOLLOWERS);
    }

    /**
     * Replaces the follower snapshot: the followers the next calculation looks for.
     */
    public void saveFollowerSnapshot(List<User> followers, long ownerId) {
        saveList(LIST_FOLLOWER_SNAPSHOT, followers, ownerId);
    }

    public List<User> loadFollowerSnapshot(long ownerId) {
        return loadList(LIST_FOLLOWER_SNAPSHOT, ownerId);
    }

    /**
     * Replaces the unfollowers; an empty list clears them.
     */
    public void saveUnfollowers(List<User> unfollowers, long ownerId) {
        saveList(LIST_UNFOLLOWERS, unfollowers, ownerId);
    }

    /**
     * The unfollowers last saved.
     */
    public List<User> loadNewUnfollowers(long ownerId) {
        return loadList(LIST_UNFOLLOWERS, ownerId);
    }

    private void clearLists(long ownerId, String firstList, String secondList) {
        // Deletes both lists of a pair for this owner in one statement and leaves other owners'
        // rows untouched.
        writableDatabase().delete(TABLE, "user_id = ? AND list_type IN (?, ?)",
                new String[]{String.valueOf(ownerId), firstList, secondList});
    }

    /**
     * The table is made on first use, so a database of any version gets it.
     */
    private SQLiteDatabase writableDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // IF NOT EXISTS makes this a no-op once the table exists. Loads also come through here, so
        // even a read opens the database writable.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * Deletes the list and writes the given users in one transaction. A user listed twice is kept
     * once, at its first position.
     */
    private void saveList(String listType, List<User> users, long ownerId) {
        SQLiteDatabase db = writableDatabase();
        // If the save fails partway, the transaction rolls back, so the old list stays whole.
        db.beginTransaction();
        try {
            // The delete comes first, so saving an empty list leaves the list with no rows.
            db.delete(TABLE, "user_id = ? AND list_type = ?",
                    new String[]{String.valueOf(ownerId), listType});
            for (User user : users) {
                ContentValues values = new ContentValues();
                values.put("pk", user.getPk());
                values.put("username", user.getUsername());
                values.put("fullname", user.getFull_name());
                values.put("profile_pic_url", user.getProfile_pic_url());
                values.put("user_id", ownerId);
                values.put("list_type", listType);
                // CONFLICT_IGNORE silently drops a later row with the same pk, e.g. [A, B, A] is
                // saved as [A, B].
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // If this is not reached, e.g. because an insert throws, endTransaction rolls back
            // both the delete and the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<User> loadList(String listType, long ownerId) {
        // Going through writableDatabase makes even a first load on a fresh database find the
        // table, and it returns an empty list.
        SQLiteDatabase db = writableDatabase();
        List<User> users = new ArrayList<>();

        // rowid follows insertion order, which is the order the list was saved in.
        Cursor cursor = db.query(TABLE,
                new String[]{"pk", "username", "fullname", "profile_pic_url"},
                "user_id = ? AND list_type = ?",
                new String[]{String.valueOf(ownerId), listType},
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Column indexes are looked up on every row; they are the four columns the query
                // asked for.
                long pk = cursor.getLong(cursor.getColumnIndex("pk"));
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String fullname = cursor.getString(cursor.getColumnIndex("fullname"));
                String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic_url"));

                // Neither the anonymous-picture flag nor the unfollow time is stored, so loaded
                // Users carry null and 0 for them.
                users.add(new User(fullname, pk, profilePicUrl, username));
            }
        } finally {
            // The cursor is closed in finally, even when reading a row throws.
            cursor.close();
        }
        return users;
    }
}
