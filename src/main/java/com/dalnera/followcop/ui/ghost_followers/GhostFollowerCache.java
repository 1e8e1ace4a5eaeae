/*
 * Singleton over the private "SessionStore" preferences file that keeps an unfollow counter and
 * arbitrary int values. Writes are staged on one shared editor and become readable only after
 * commit.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.content.Context;
import android.content.SharedPreferences;

public class GhostFollowerCache {

  private static GhostFollowerCache instance;
  Context context;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;

  private GhostFollowerCache(Context context) {
    // Keeping the application context lets the singleton outlive the activity that created it;
    // later getInstance calls ignore their context.
    this.context = context.getApplicationContext();
    preferences = this.context.getSharedPreferences("SessionStore", Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  public static GhostFollowerCache getInstance(Context context) {
    if (instance == null) {
      instance = new GhostFollowerCache(context);
    }
    return instance;
  }

  public Boolean commit() {
    return editor.commit();
  }

  /**
   * This only stages the value; getInt keeps returning the old one until commit runs.
   */
  public void putInt(String key, int value) {
    editor.putInt(key, value);
  }

  public int getInt(String key, int defValue) {
    return preferences.getInt(key, defValue);
  }

  public void incrementUnfollowCount() {
    // Reads the committed count, adds one and commits at once. A stored 4 becomes 5, and a missing
    // key counts as 0, so the first call writes 1.
    int count = getUnfollowCount() + 1;
    AppLogger.info("Session", "Unfollow count = " + count);
    editor.putInt("unfollow_count", count);
    commit();
  }

  public int getUnfollowCount() {
    return preferences.getInt("unfollow_count", 0);
  }

  public void clear(){
    editor.clear();
    editor.commit();
  }
}
