/*
 * A single SQLite-backed object implements the three store interfaces. getInstance lazily builds
 * it around a DatabaseHelper, and asWhitelistStore, asUnfollowedStore and asTopUsersStore hand out
 * that same object under narrower types. Each method asks the helper for a readable or writable
 * database on every call. Writes build rows as ContentValues, and reads turn cursor rows back into
 * User objects. Rows are scoped to an account through a user_id or owner_id column, so every
 * query, insert and clear takes that id. deleteFromTable closes the shared helper afterwards, and
 * an SQLiteException there deletes the whole database file.
 */
package com.dalnera.followcop.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.dalnera.followcop.App;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * See {@link WhitelistStore}, {@link UserListStore}, {@link EngagementStore}
 */
public class FollowbackDatabase implements UserListStore, EngagementStore, WhitelistStore {
    private static final String TAG = FollowbackDatabase.class.getSimpleName();

    public static WhitelistStore asWhitelistStore() {
        return FollowbackDatabase.getInstance();
    }

    public static UserListStore asUnfollowedStore() {
        return FollowbackDatabase.getInstance();
    }

    public static EngagementStore asTopUsersStore() {
        return FollowbackDatabase.getInstance();
    }

    /**
     * Maps each table to its SQL name, and DatabaseHelper builds its CREATE and DROP statements
     * from these. The name top_users is also written out literally in DatabaseHelper and in the
     * engagement queries, so renaming TOP_USERS here alone does not rename that table.
     */
    public enum Table {
        TOP_LIKERS("top_likers"),
        TOP_COMMENTERS("top_commenters"),
        WHITELIST("whitelist"),
        RU("recent_unfollowers"),
        FOLLOWERS("followers"),
        RECENTLY_UNFOLLOWED("recently_unfollowed"),
        TOP_USERS("top_users");

        private final String tableName;

        Table(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return this.tableName;
        }
    }

    /**
     * getInstance sets this once, and nothing in this class clears it, so the one helper lives as
     * long as the process.
     */
    private static FollowbackDatabase instance;
    private final DatabaseHelper dbHelper;

    private FollowbackDatabase(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        // Opening the writable database here makes onCreate or onUpgrade run when the singleton is
        // first built, not on the first query.
        dbHelper.getWritableDatabase();
    }

    /**
     * The helper behind every store here; database.FollowerStore shares it.
     */
    public DatabaseHelper getDatabaseHelper() {
        return dbHelper;
    }

    /**
     * synchronized so that two threads calling at once cannot each build their own helper; the
     * helper is built on App.context.
     */
    public static synchronized FollowbackDatabase getInstance() {
        if (instance == null) {
            instance = new FollowbackDatabase(App.context);
        }
        return instance;
    }

    /**
     * See {@link UserListStore}.
     */
    @Override
    public boolean addUser(User user, long ownerId) {
        AppLogger.log(TAG, "adding user to unfollowed list.");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, user.getPk());
        values.put("fullname", user.getFull_name());
        values.put("username", user.getUsername());
        values.put("profile_pic_url", user.getProfile_pic_url());
        values.put("user_id", ownerId);
        // Epoch milliseconds written here replace the column's SQL default. getUsers sorts on them
        // and passes them to setUnfollowedTimestamp.
        values.put("timeStamp", System.currentTimeMillis());

        // The primary key is _id alone, so re-adding a pk replaces its row whatever the previous
        // owner was. Returns false only when the insert reports -1.
        return db.insertWithOnConflict(Table.RECENTLY_UNFOLLOWED.getTableName(),
                                       null,
                                       values,
                                       SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * See {@link UserListStore}.
     */
    @Override
    public boolean removeUser(User user, long ownerId) {
        AppLogger.log(TAG, "removing user from unfollowed list.");

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Bound arguments match the row by both pk and owner. The method returns true when at
        // least one row was deleted, so removing an absent user gives false.
        String whereClause = String.format("%s = ? AND %s = ?", BaseColumns._ID, "user_id");
        String[] whereArgs = new String[]{String.valueOf(user.getPk()), String.valueOf(ownerId)};

        return db.delete(Table.RECENTLY_UNFOLLOWED.getTableName(), whereClause, whereArgs) != 0;
    }

    /**
     * See {@link UserListStore}.
     */
    @Override
    public void clearUsers(long currentUserId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every recently_unfollowed row owned by this id; rows of other owners stay.
        String whereClause = String.format("%s = %s", "user_id", currentUserId);

        db.delete(Table.RECENTLY_UNFOLLOWED.getTableName(), whereClause, null);
    }

    /**
     * See {@link UserListStore}.
     */
    @Override
    public ArrayList<User> getUsers(long currentUserId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<User> users = new ArrayList<>();

        // Newest unfollow first, ordered by the millisecond timeStamp that addUser writes.
        final String query = "SELECT * FROM " +
                Table.RECENTLY_UNFOLLOWED.getTableName() +
                " WHERE user_id = " +
                String.valueOf(currentUserId) +
                " ORDER BY timeStamp DESC;";

        Cursor cursor = db.rawQuery(query, null);
        // Columns are looked up by name, so the column order of SELECT * does not matter. An owner
        // with no rows yields an empty list.
        while (cursor.moveToNext()) {
            long pk = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String fullname = cursor.getString(cursor.getColumnIndex("fullname"));
            String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic_url"));
            long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));

            User user = new User(fullname, pk, profilePicUrl, username);
            user.setUnfollowedTimestamp(timeStamp);

            users.add(user);
        }
        cursor.close();

        return users;

    }

    /**
     * Works for any table with a user_id column. top_users stores its owner in owner_id instead,
     * which is what clearEngagements targets.
     */
    public void deleteFromTable(long currentUserId, Table table) {
        String tableName = table.getTableName();

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(tableName, "user_id = " + String.valueOf(currentUserId), null);
        } catch (SQLiteException e) {
            // An SQLiteException here deletes the whole database file through resetDatabase, not
            // just this table.
            dbHelper.resetDatabase();
        } finally {
            // The shared helper is closed even on success; later calls reopen it through
            // getWritableDatabase or getReadableDatabase.
            dbHelper.close();
        }
    }

    /**
     * See {@link WhitelistStore}.
     */
    @Override
    public List<User> getWhitelist(long currentUserId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<User> users = new ArrayList<>();

        // No ORDER BY is given, so rows come back in no stated order. The result is an empty list
        // when the owner has none.
        Cursor cursor = db.rawQuery("SELECT * FROM " + Table.WHITELIST.getTableName() + " WHERE user_id = " + currentUserId + ";", null);
        while (cursor.moveToNext()) {
            long pk = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String fullname = cursor.getString(cursor.getColumnIndex("fullname"));
            String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic_url"));

            users.add(new User(fullname, pk, profilePicUrl, username));
        }
        cursor.close();

        return users;
    }

    /**
     * See {@link WhitelistStore}.
     */
    @Override
    public boolean addToWhitelist(long ownerId, User whitelistedUser) {
        boolean result = false;

        // A null user does nothing and returns false.
        if (whitelistedUser != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, whitelistedUser.getPk());
            values.put("fullname", whitelistedUser.getFull_name());
            values.put("username", whitelistedUser.getUsername());
            values.put("profile_pic_url", whitelistedUser.getProfile_pic_url());
            values.put("user_id", ownerId);
            // Whitelisting a pk already listed overwrites its row, owner included.
            if (db.insertWithOnConflict(Table.WHITELIST.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * See {@link WhitelistStore}.
     */
    @Override
    public boolean removeFromWhitelist(long ownerId, User whitelistedUser) {
        boolean result = false;

        if (whitelistedUser != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Both values are numbers, so they are written straight into the clause. Returns false
            // when the user is null or no row matched.
            String whereClause = "_id" + " = " + whitelistedUser.getPk() + " AND " + "user_id" + " = " + ownerId;

            if (db.delete(Table.WHITELIST.getTableName(), whereClause, null) != 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * See {@link WhitelistStore}.
     */
    @Override
    public void clearWhitelist(long currentUserId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes this owner's whole whitelist and leaves other owners' rows alone.
        String whereClause = "user_id" + " = " + currentUserId;

        db.delete(Table.WHITELIST.getTableName(), whereClause, null);
    }

    /**
     * See {@link EngagementStore}
     */
    @Override
    public Map<User, Integer> getLikeCounts(long ownerId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects this owner's rows with engagement_type 'likes', highest count first. The
        // LinkedHashMap keeps that order, so iterating the result runs from most likes to fewest.
        Cursor cursor = db.rawQuery("SELECT * from " +
                                            "top_users" +
                                            " WHERE " +
                                            "engagement_type" +
                                            " = " + "'likes'" +
                                            " AND owner_id = " + ownerId +
                                            " ORDER BY " + "engagement_count" + " DESC", null);
        int recordCount = cursor.getCount();

        // The map is presized to the row count. Because pk is part of the key, each person appears
        // at most once for one owner and type.
        Map<User, Integer> topLikers = new LinkedHashMap<>(recordCount);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("pk"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String fullName = cursor.getString(cursor.getColumnIndex("fullname"));
            String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic_url"));
            int likeCount = cursor.getInt(cursor.getColumnIndex("engagement_count"));

            topLikers.put(new User(fullName, id, profilePicUrl, username), likeCount);
        }
        cursor.close();

        return topLikers;
    }

    /**
     * See {@link EngagementStore}
     */
    @Override
    public Map<User, Integer> getCommentCounts(long ownerId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same as getLikeCounts but for 'comments' rows. These type strings must match the ones
        // saveEngagements writes.
        Cursor cursor = db.rawQuery("SELECT * from " +
                                            "top_users" +
                                            " WHERE " +
                                            "engagement_type" +
                                            " = " + "'comments'" +
                                            " AND owner_id = " + ownerId +
                                            " ORDER BY " + "engagement_count" + " DESC", null);
        int recordCount = cursor.getCount();

        Map<User, Integer> topCommenters = new LinkedHashMap<>(recordCount);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("pk"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String fullName = cursor.getString(cursor.getColumnIndex("fullname"));
            String profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic_url"));
            int commentCount = cursor.getInt(cursor.getColumnIndex("engagement_count"));

            topCommenters.put(new User(fullName, id, profilePicUrl, username), commentCount);
        }
        cursor.close();

        return topCommenters;
    }

    /**
     * See {@link EngagementStore}
     */
    @Override
    public boolean saveEngagements(Map<User, Integer> topLikers, Map<User, Integer> topCommenters, long ownerId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction wraps both loops so all rows are committed together. Example: a user
        // with 5 likes and 2 comments for owner 7 gives two rows, (pk, 'likes', 7, 5) and (pk,
        // 'comments', 7, 2). Saving again with 6 likes replaces only the first row. Rows for users
        // missing from the new maps stay until clearEngagements runs.
        db.beginTransaction();
        for (User user : topLikers.keySet()) {
            // Unboxing expects each key to map to a non-null count.
            int likeCount = topLikers.get(user);
            ContentValues values = VALUES_BUILDER.toContentValues(user, likeCount, "likes", ownerId);
            db.insertWithOnConflict(Table.TOP_USERS.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        for (User user : topCommenters.keySet()) {
            int commentCount = topCommenters.get(user);
            ContentValues values = VALUES_BUILDER.toContentValues(user, commentCount, "comments", ownerId);
            db.insertWithOnConflict(Table.TOP_USERS.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // The result does not depend on the outcome of the individual inserts.
        return true;
    }

    /**
     * See {@link EngagementStore}
     */
    @Override
    public void clearEngagements(long ownerId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes this owner's likes and comments rows together.
        db.delete(Table.TOP_USERS.getTableName(), "owner_id = " + ownerId, null);
    }
}
