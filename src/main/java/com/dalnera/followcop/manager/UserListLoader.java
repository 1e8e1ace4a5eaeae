/*
 * Loads a user's followers and following page by page in a blocking loop, for use on a worker
 * thread, keeping one list and one resume cursor for each. A load starts fresh, with an empty list
 * and a null cursor, unless an earlier load stopped with ERROR_UNKNOWN. In that case the cursor
 * points at the page that failed, and the next call retries it and appends to the existing list. A
 * 403 or 400 response, reaching the last page, and a cancel all reset the cursor, so the next load
 * restarts. cancel sets a flag checked after each page, and each load clears that flag at its
 * start. While recording, addIfRecording appends users to the following list.
 */
package com.dalnera.followcop.manager;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.InstagramApi;
import com.dalnera.followcop.client.core.ClientUtil;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.client.pojo.UsersResponse;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UserListLoader {

    public enum LoadResult {
        ERROR_UNKNOWN,
        ERROR_LOGIN_REQUIRED,
        NO_ERROR,
        ERROR_CODE_BAD_REQUEST
    }

    /**
     * Receives the running total of loaded users after each page.
     */
    public interface CountListener {
        void onCount(int newCount);
    }

    private List<User> followers;
    private List<User> following;
    private String followersCursor;
    private String followingCursor;
    private InstagramApi api;
    /**
     * While true, addIfRecording adds users to the following list.
     */
    private boolean recording;
    /**
     * Cleared at the start of each load, so only a cancel made during a load has any effect.
     */
    private boolean cancelRequested;
    private long userId;

    public UserListLoader(long userId) {
        reset(userId);
    }

    private void reset(long userId) {
        this.userId = userId;
        followers = new ArrayList<>();
        following = new ArrayList<>();
        followersCursor = null;
        followingCursor = null;
        api = InstagramHttpClient.getInstance();
        recording = false;
        cancelRequested = false;
    }

    public void cancel() {
        cancelRequested = true;
    }

    @WorkerThread
    public LoadResult loadFollowers(@NonNull CountListener countListener) {
        LoadResult loadResult;

        // A null cursor means no load is pending, so the list restarts. A non-null cursor, left by
        // an ERROR_UNKNOWN stop, keeps the users already loaded.
        if (followers == null || followersCursor == null) {
            followers = new ArrayList<>();
            AppLogger.debug("USER_LIST", "Fresh request.");
        }

        cancelRequested = false;

        AppLogger.debug("USER_LIST", "Not Fresh request.");
        String currentFollowersCursor = this.followersCursor;

        while (true) {
            UsersResponse usersResponse = null;
            int retryCount = 0;
            int responseCode;

            // The condition allows exactly one request per page: an empty response raises
            // retryCount to 1 and the loop exits.
            while (retryCount < 1) {
                usersResponse = api.getFollowersByPage(userId,
                    currentFollowersCursor);
                // A null response maps to code 0, which matches neither error branch, so it falls
                // through to the empty check below.
                responseCode = usersResponse != null ? usersResponse.getResponseCode() : 0;
                // Login and bad-request failures drop the resume point and return at once; the
                // list keeps any pages already appended.
                if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    followersCursor = null;
                    return LoadResult.ERROR_LOGIN_REQUIRED;
                } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    followersCursor = null;
                    return LoadResult.ERROR_CODE_BAD_REQUEST;
                }
                if (ClientUtil.isNull(usersResponse)) {
                    retryCount++;
                    AppLogger.debug("USER_LIST", String.format("Retry count #%s", retryCount));
                } else {
                    break;
                }
            }

            // Stores the cursor of the failed page. For example, if pages 1 and 2 loaded and page
            // 3 failed, the next call requests page 3 again and appends to pages 1 and 2.
            if (ClientUtil.isNull(usersResponse)) {
                followersCursor = currentFollowersCursor;
                loadResult = LoadResult.ERROR_UNKNOWN;
                break;
            }

            if (followers != null) {
                followers.addAll(usersResponse.getUsers());
            }


            // Called on the worker thread with the total so far, not with the size of this page.
            countListener.onCount(followers.size());
            currentFollowersCursor = usersResponse.getNext_max_id();
            // Cancellation is checked only after a page has been appended. Because the cursor is
            // reset here, a load after a cancel starts over and drops the partial list.
            if (currentFollowersCursor == null || cancelRequested) {
                followersCursor = null;
                loadResult = LoadResult.NO_ERROR;
                break;
            }

        }

        return loadResult;
    }

    @WorkerThread
    public LoadResult loadFollowing(@NonNull CountListener countListener) {
        LoadResult loadResult;

        if (following == null || followingCursor == null) {
            following = new ArrayList<>();
            AppLogger.debug("USER_LIST", "Fresh request.");
        }

        cancelRequested = false;

        AppLogger.debug("USER_LIST", "Not Fresh request.");
        String currentFollowingCursor = this.followingCursor;

        while (true) {
            UsersResponse usersResponse = null;
            int retryCount = 0;
            int responseCode;

            // As for followers, a single request per page: one empty response ends the loop.
            while (retryCount < 1) {
                usersResponse = api.getFollowingByPage(userId,
                    currentFollowingCursor);
                responseCode = usersResponse != null ? usersResponse.getResponseCode() : 0;
                if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    followingCursor = null;
                    return LoadResult.ERROR_LOGIN_REQUIRED;
                } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    followingCursor = null;
                    return LoadResult.ERROR_CODE_BAD_REQUEST;
                }
                if (ClientUtil.isNull(usersResponse)) {
                    retryCount++;
                    AppLogger.debug("USER_LIST", String.format("Retry count #%s", retryCount));
                } else {
                    break;
                }
            }

            if (ClientUtil.isNull(usersResponse)) {
                // Keeps the failing page's cursor, so the next loadFollowing resumes there instead
                // of restarting.
                followingCursor = currentFollowingCursor;
                loadResult = LoadResult.ERROR_UNKNOWN;
                break;
            }

            if (following != null) {
                following.addAll(usersResponse.getUsers());
            }


            countListener.onCount(following.size());
            currentFollowingCursor = usersResponse.getNext_max_id();
            // Reaching the last page or a cancel after this page ends the load as NO_ERROR with no
            // resume point.
            if (currentFollowingCursor == null || cancelRequested) {
                followingCursor = null;
                loadResult = LoadResult.NO_ERROR;
                break;
            }

        }

        return loadResult;
    }

    public List<User> getFollowers() {
        return followers;
    }

    public List<User> getFollowing() {
        return following;
    }

    /**
     * Outside a load, true means the last load stopped with ERROR_UNKNOWN and the next one will
     * resume rather than restart.
     */
    public boolean hasFollowersCursor() {
        return followersCursor != null;
    }

    public boolean hasFollowingCursor() {
        return followingCursor != null;
    }

    /**
     * Sends the follow request without waiting; the outcome arrives through the ActionCallback.
     */
    public void followUser(Long userId, ActionCallback actionCallback) {
        api.followAsync(userId, actionCallback);
    }

    public boolean containsFollowing(User user) {
        return following != null && !following.isEmpty() && following.contains(user);
    }

    /**
     * Matches only if User.equals counts a User with this id and empty strings as equal to a
     * listed user.
     */
    public boolean containsFollowingId(long userId) {
        return following != null && !following.isEmpty() && following.contains(
            new User("", userId, "", ""));
    }

    /**
     * Skips users the following list already contains, as judged by User.equals.
     */
    public void addIfRecording(User user) {
        if (isRecording() && !following.contains(user)) {
            following.add(user);
        }
    }

    /**
     * Compares with the user id whose lists this loader fetches.
     */
    public boolean isOwner(long userId) {
        return this.userId == userId;
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
    }

}
