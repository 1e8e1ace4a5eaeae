/*
 * Unfollows users through InstagramHttpClient and turns the HTTP status into a boolean outcome.
 * The synchronous unfollow runs on the caller's worker thread, while the async and batch helpers
 * run it in the background and post callbacks to the main thread. A 200 queues the user into the
 * unfollowed store, and a 400 or 429 is logged and can raise a limit dialog.
 */
package com.dalnera.followcop.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dalnera.followcop.analytics.CrashLogger;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.callbacks.UserActionCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnfollowUtils {

	/**
	 * A single thread, so recordUnfollow writes run one at a time in submission order.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	@WorkerThread
	public static boolean unfollow(User user, boolean shouldLimitReach, Context context) {
		boolean isSuccess;
		int statusCode = unfollowAndGetStatus(user);
		// Without shouldLimitReach, a rate-limited status still fails through isOk; the flag only
		// controls whether the dialog appears.
		if (isRateLimited(statusCode) && shouldLimitReach) {
			ThreadUtils.runOnMainThread(() -> CommonUtils.showLimitReachedDialog(context, statusCode));
			isSuccess = false;
		} else {
			isSuccess = isOk(statusCode);
		}
		return isSuccess;
	}

	public static <T> void unfollowAsync(User user, boolean shouldLimitReach, Context context, ItemCallback<T> callback) {
		ThreadUtils.runInBackground(() -> {
			boolean success = unfollow(user, shouldLimitReach, context);
			if (callback != null) {
				if (success) {
					ThreadUtils.runOnMainThread(() -> callback.onLoaded(null));
				} else {
					// Any failure, including a rate limit, reaches the callback as onEmpty, while
					// success passes null to onLoaded.
					ThreadUtils.runOnMainThread(CallbackRunnable.create(callback));
				}
			}
		}, true);
	}

	public static void unfollowAll(
			List<User> users, boolean shouldLimitReach, Context context, @NonNull UserActionCallback callback
	) {
		ThreadUtils.runInBackground(() -> {
			int index = 0;
			for (User user : users) {
				// The first failure reports that user through onUserAction and stops the loop, so
				// the remaining users are left untouched.
				boolean success = unfollow(user, shouldLimitReach, context);
				if (!success) {
					ThreadUtils.runOnMainThread(() -> callback.onUserAction(user));
					break;
				} else {
					// Counts successes from 1. For example, with three users where the third
					// fails, onUserActionAt gets 1 and 2, and then onUserAction gets the third.
					int finalIndex = ++index;
					ThreadUtils.runOnMainThread(() -> callback.onUserActionAt(user, finalIndex));
				}
			}
			// Posted after the loop, whether it stopped at a failure, finished the list or had an
			// empty list.
			ThreadUtils.runOnMainThread(DoneRunnable.create(callback));
		}, true);
	}

	private static int unfollowAndGetStatus(User user) {
		StringResponse response = InstagramHttpClient.getInstance().unfollowSync(user.getPk());
		if (response == null) {
			// A null response becomes status 0, which is neither OK nor rate-limited, so it counts
			// as a plain failure.
			response = new StringResponse("", 0);
		}
		if (isSuccess(response)) {
			recordUnfollow(user);
		}
		// The catch keeps a failure while formatting or reporting from changing the returned
		// status.
		try {
			if (isRateLimited(response.getStatusCode())) {
				String errorMessage = String.format(
						"API Limit Reached. Status code = %s, Error message = %s",
						response.getStatusCode(), response.getResponseString()
				);
				CrashLogger.logException(new Exception(errorMessage));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response.getStatusCode();
	}

	/**
	 * Sends the request for the given account and neither records the unfollow nor logs a rate
	 * limit.
	 */
	public static int unfollowWithAccount(User user, MyAccount myAccount) {
		StringResponse response = InstagramHttpClient.getInstance().unfollowSync(myAccount, user.getPk());
		if (response == null) {
			response = new StringResponse("", 0);
		}
		return response.getStatusCode();
	}

	public static boolean isRateLimited(int statusCode) {
		return statusCode == 400 || statusCode == 429;
	}

	public static boolean isSuccess(@Nullable StringResponse response) {
		return response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK;
	}

	public static boolean isOk(int statusCode) {
		return statusCode == HttpURLConnection.HTTP_OK;
	}

	private static void recordUnfollow(final User user) {
		executor.submit(() -> {
			try {
				FollowbackDatabase
						.asUnfollowedStore()
						.addUser(user, AccountsManager.getInstance().getCurrentUserId());
			} catch (Exception e) {
				AppLogger.error("UNFOLLOW_UTILS", "Error adding to table", e);
			}
		});
	}
}
