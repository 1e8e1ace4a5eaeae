/*
 * Writes followback.db at an older schema version with a plain SQLiteOpenHelper, then opens it
 * through DatabaseHelper so its upgrade steps run, and checks which rows survive. Each case ends
 * with resetDatabase, so the next create starts from no database instead of finding the upgraded
 * one. The last case first stores the legacy userId shared preference, which decides whether old
 * whitelist rows get an owner or are dropped.
 */
package com.dalnera.followcop.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.client.pojo.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rule: DatabaseHelper's upgrade steps keep the data of an older database. */
public class DatabaseHelperTest extends AppTestCase {

    /**
     * The version-2 whitelist table has no owner column; the version-4 table is this statement
     * with user_id appended by replacing its closing parenthesis.
     */
    private static final String WHITELIST_V2 =
            "CREATE TABLE whitelist (_id INTEGER PRIMARY KEY, username STRING, fullname STRING, profile_pic_url STRING)";

    @Test
    public void upgradesFromVersions2And4KeepWhitelistAndUnfollowed() {
        Context app = RuntimeEnvironment.getApplication();

        // version 4: whitelist and recently unfollowed stay, the engagement table top_users is added
        create(app, 4, WHITELIST_V2.replace(")", ", user_id INTEGER)"),
                "CREATE TABLE recently_unfollowed (_id INTEGER PRIMARY KEY, username STRING, fullname STRING, "
                        + "profile_pic_url STRING, user_id INTEGER, timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP)",
                "CREATE TABLE top_likers (_id INTEGER PRIMARY KEY AUTOINCREMENT, databaseHelper STRING NOT NULL, "
                        + "created_at INTEGER NOT NULL, user_id INTEGER NOT NULL)",
                "INSERT INTO whitelist VALUES (1000002, 'bob.mutual', 'Bob Mutual', '', 1000001)",
                "INSERT INTO recently_unfollowed VALUES (1000004, 'dave.nofollow', 'Dave', '', 1000001, 5)");
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Opening through DatabaseHelper upgrades the file to version 5.
        assertEquals(5, db.getVersion());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "whitelist", "user_id = 1000001"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "recently_unfollowed"));
        // The upgrade adds top_users empty; counting rows in a missing table would throw instead.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "top_users"));
        // Without this, the next create would meet a version-5 file and ask for version 2, a
        // downgrade that SQLiteOpenHelper rejects by default.
        helper.resetDatabase();

        // version 2 with no stored user id: the whitelist (no owner column yet) starts over
        create(app, 2, WHITELIST_V2, "INSERT INTO whitelist VALUES (1000002, 'bob.mutual', 'Bob Mutual', '')");
        helper = new DatabaseHelper(app);
        db = helper.getWritableDatabase();
        // With no stored user id there is no owner for the old rows, so the whitelist comes back
        // empty, as does followers.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "whitelist"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "followers"));
        helper.resetDatabase();

        // version 2 with the legacy user id: its whitelist rows become that owner's, as the app reads them
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putLong("userId", 1000001L).commit();
        create(app, 2, WHITELIST_V2, "INSERT INTO whitelist VALUES (1000002, 'bob.mutual', 'Bob Mutual', '')",
                "INSERT INTO whitelist VALUES (1000005, 'erin.mutual', 'Erin Mutual', '')");
        List<String> kept = new ArrayList<>();
        for (User user : FollowbackDatabase.asWhitelistStore().getWhitelist(1000001L)) {
            kept.add(user.getUsername());
        }
        // Both rows come back under owner 1000001 in insertion order.
        assertEquals(Arrays.asList("bob.mutual", "erin.mutual"), kept);
    }

    /** Writes followback.db at an old version with that version's tables and rows. */
    private static void create(Context context, int version, String... statements) {
        // onCreate runs only because no database exists yet, building that version's tables and
        // rows; onUpgrade stays empty since the file is never met at another version here.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "followback.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : statements) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening forces onCreate to run, and closing releases the file before DatabaseHelper
        // opens it.
        old.getWritableDatabase();
        old.close();
    }
}
