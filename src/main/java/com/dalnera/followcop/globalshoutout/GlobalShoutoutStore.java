/*
 * Keeps the app-wide list of shoutout slots fetched from the server and acts on it: loading with a
 * cache until forced, random sampling, following slot users and recording profile views. loadSlots
 * fills slots and sets loaded, and getRandomSlots, viewSlot, followSlotBatch and containsUser all
 * read that same list. Follows run as tasks on a single-thread executor, and each does a blocking
 * follow request and calls claimSlot only when that request returns 200. reset empties both lists,
 * clears loaded and installs a new executor.
 */
package com.dalnera.followcop.globalshoutout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.visitor.Visitor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GlobalShoutoutStore {
  private static GlobalShoutoutStore instance=null;
  /**
   * Replaced by the fetched list on each successful load rather than refilled, so a reference
   * taken from getSlots before a later load keeps the older list.
   */
  private  ArrayList<Slot> slots = new ArrayList<>();
  /**
   * Cached sample returned by getRandomSlots, reused until a forced call or until it is empty.
   */
  private  ArrayList<Slot> randomSlots = new ArrayList<>();
  private Random random = new Random();
  /**
   * Set after the first successful fetch; while set, loadSlots answers from the cached list unless
   * forced.
   */
  private boolean loaded;
  /**
   * One worker thread, so follow tasks queued by followSlot run strictly in submission order.
   */
  private ExecutorService executor;

  private GlobalShoutoutStore() {
    super();
    // reset creates the executor, so it must run here before any followSlot call can submit a
    // task.
    reset();
  }

  /**
   * synchronized so two threads calling this at the same time still end up with one instance.
   */
  public static synchronized GlobalShoutoutStore getInstance() {
    if (instance == null) {
      instance = new GlobalShoutoutStore();
    }
    return instance;
  }

  public void reset() {
    executor = Executors.newFixedThreadPool(1);
    slots.clear();
    randomSlots.clear();
    loaded = false;
  }

  public void clearRandomSlots() {
    randomSlots.clear();
  }

  public ArrayList<Slot> getSlots() {
    return slots;
  }

  /**
   * With loaded set and force false, the callback runs at once on the calling thread with the
   * cached list. On a fetch error the callback gets the error, and slots and loaded keep their
   * previous values.
   */
  public void loadSlots(boolean force, final ResponseCallback<ArrayList<Slot>> callback) {
    if (!loaded || force) {
      Api.fetchFollowSlots(new ResponseCallback<ArrayList<Slot>>() {
        @Override
        public void onSuccess(ArrayList<Slot> result) {
          // The remote config flag picks a new random order on every load instead of the id sort
          // below.
          if (ConfigManager.getInstance().getConfig().isShuffleFollowSlot())
            Collections.shuffle(result);
          // Otherwise orders by descending id, so ids 3, 9, 5 become 9, 5, 3.
          else
            Collections.sort(result, (p1, p2) -> (int) (p2.getId() - p1.getId()));

          slots = result;
          loaded = true;
          callback.onSuccess(slots);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      });
    } else {
      callback.onSuccess(slots);
    }
  }

  /**
   * Draws maxSize picks with replacement, so repeats are possible: with 3 slots and maxSize 5,
   * five indexes are each drawn from 0 to 2. An empty or null slot list returns the stored sample
   * unchanged, and a maxSize of zero or less leaves the sample empty, so the next call draws
   * again.
   */
  public ArrayList<Slot> getRandomSlots(int maxSize, boolean force) {
    if (slots == null || slots.size() == 0) {
      return randomSlots;
    }

    if (force || randomSlots.size() == 0) {
      int i;
      randomSlots.clear();
      for (i = 0; i < maxSize; i++) {
        // The bound is the list size, which the check above keeps above zero, so the index is
        // always valid.
        int index = random.nextInt(slots.size());
        randomSlots.add(slots.get(index));
      }
    }

    return randomSlots;
  }

  /**
   * Runs on the single-thread executor, so follow requests go out one after another. Nothing is
   * sent when the slot's user is already in the current list, and the slot is claimed only once
   * the follow succeeds.
   */
  public void followSlot(final Slot slot, final Context context, final String source) {
    // The null checks run inside the task, so bad input only drops that task and nothing is thrown
    // to the caller.
    executor.submit(() -> {
      if (slot == null || context == null) {
        return;
      }

      // Checked when the task runs, not when it was queued, so it sees follows made by tasks that
      // ran earlier.
      if (!UserListManager.getInstance().getCurrentList().containsFollowingId(slot.getUserId())) {
        if (!followUser(slot, context, source)) {
          return;
        }
        // The result of the claim is only logged, and a failure does not undo the follow.
        Api.claimSlot(slot.getUserId(), slot.getId(), new ResponseCallback<JSONObject>() {
          @Override
          public void onSuccess(JSONObject result) {
            AppLogger.debug("GlobalShoutoutStore", "updated follow count of slot.");
          }

          @Override
          public void onError(VolleyError error) {
            AppLogger.debug("GlobalShoutoutStore", "error while updating follow count of slot.");
          }
        });
      }
    });
  }

  /**
   * position must be a valid index into slots, or get throws. The profile opens whenever the slot
   * and the current account exist, but a visit is saved only when the slot belongs to another
   * user, so viewing your own slot is not counted.
   */
  public void viewSlot(Context context, int position) {
    Slot slot = slots.get(position);
    MyAccount myAccount = AccountsManager.getInstance().getCurrentAccount();
    if (slot != null && myAccount != null) {
      CommonUtils.openInstagramProfile(context, slot.getUsername());
      if (slot.getUserId() != myAccount.getUserId()) {
        Visitor visitor = createVisitorInfo(myAccount);
        Api.saveProfileVisitor(slot.getUserId(), slot.getId(), visitor, new ResponseCallback<JSONObject>() {
          @Override
          public void onSuccess(JSONObject result) {
            AppLogger.debug("GlobalShoutoutStore", "updated view count of slot.");
          }

          @Override
          public void onError(VolleyError error) {
            AppLogger.debug("GlobalShoutoutStore", "error while updating view count of slot.");
          }
        });
      }
    }
  }

  /**
   * Copies the account's id, username, full name and picture URL into the payload sent with
   * saveProfileVisitor.
   */
  private static Visitor createVisitorInfo(MyAccount account) {
    Visitor visitor = new Visitor();
    visitor.setVisitorId(account.getUserId());
    visitor.setUserName(account.getUsername());
    visitor.setFullName(account.getFullname());
    visitor.setProfilePicUrl(account.getProfilePicUrl());
    return visitor;
  }

  /**
   * Blocking network call, meant for the executor thread used by followSlot. Only status 200
   * counts as success; any other code, or a null response turned into status 0 below, marks the
   * slot as not followed and returns false. On success it logs the follow under source and passes
   * the user to addIfRecording on the current list.
   */
  private boolean followUser(@NonNull Slot slot, Context context, String source) {
    AppLogger.info("GlobalShoutoutStore", "Following slot: " + slot.getUsername());

    StringResponse response = InstagramHttpClient
            .getInstance()
            .followSync(slot.getUserId());

    if (response == null) {
      response = new StringResponse("", 0);
    }

    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      AppLogger.info("GlobalShoutoutStore", "Follow failure: " + slot.getUsername());
      slot.setFollowing(false);
      return false;
    }

    AppLogger.info("GlobalShoutoutStore", "Follow success: " + slot.getUsername());
    slot.setFollowing(true);
    Analytics.logFollow(source);

    UserListManager
            .getInstance()
            .getCurrentList()
            .addIfRecording(new User(slot.getFullname(), slot.getUserId(),
                    slot.getProfilePicUrl(), slot.getUsername()));
    return true;
  }

  /**
   * Logs the event first, then runs the batch off the calling thread, so this method returns
   * before any slot is queued.
   */
  public void followAllSlots(final Context context) {
    Analytics.logEvent("FOLLOW_ALL_SLOTS");
    ThreadUtils.runInBackground(() -> {
      followSlotBatch(context);
    }, true);
  }

  /**
   * Makes min(30, slots.size()) random picks: with 12 slots there are 12 picks, with 50 there are
   * 30. Picks are with replacement, so one slot can come up twice and fewer distinct users may be
   * queued. Every pick not already followed is passed to followSlot, so the follows themselves
   * still run one at a time on the executor.
   */
  private void followSlotBatch(Context context) {
    int count = 30;
    if (slots == null || slots.isEmpty()) {
      return;
    }
    if (slots.size() < 30) {
      count = slots.size();
    }
    for (int i = 0; i < count; i++) {
      Slot slot = pickRandomSlot();
      // A null context ends the whole batch on the first pick; a null slot is only possible if the
      // list holds null entries.
      if (context == null || slot == null) {
        return;
      }

      if (!UserListManager.getInstance().getCurrentList().containsFollowingId(slot.getUserId())) {
        followSlot(slot, context, "Global_Shoutout_inner");
      }
    }
  }

    public boolean isLoaded() {
      return loaded;
    }

    /**
     * Precondition: slots is not empty, since nextInt throws for a bound of zero.
     */
    private Slot pickRandomSlot() {
    return slots.get(random.nextInt(slots.size()));
  }

  /**
   * Without a context it returns an empty string. A 403 response maps to the blocked message, and
   * every other case, including an error with no networkResponse, gets the generic text.
   */
  public String getErrorMessage(Context context, VolleyError error) {
    if (context == null) {
      return "";
    }

    if (error != null && error.networkResponse != null) {
      if (error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
        return context.getString(R.string.iap_invalid_blocked_message);
      } else {
        return context.getString(R.string.generic_error_text);
      }
    } else {
      return context.getString(R.string.generic_error_text);
    }
  }

  /**
   * Linear scan that stops at the first slot with a matching user id; returns false for a null or
   * empty list.
   */
  public boolean containsUser(long userId) {
    boolean found = false;
    ArrayList<Slot> slots = getSlots();
    if (slots != null && !slots.isEmpty()) {
      for (Slot slot : slots) {
        if (slot.getUserId() ==  userId) {
          found = true;
          break;
        }
      }
    }

    return found;
  }
}
