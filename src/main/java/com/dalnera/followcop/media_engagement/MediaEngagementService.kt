/*
 * Counts how often each user liked or commented on an account's recent posts, then stores those
 * counts for that account. The service runs in the foreground with an ongoing notification. It
 * loads the feed, plus one more page when App.batchSize exceeds 18, trims it to batchSize posts,
 * then fetches comments and likes post by post. Any failed request ends the run, clears the
 * account's stored counts and posts an error. Otherwise it replaces the old counts and records the
 * update date. Progress, success and error are posted as sticky LoadState events on the main
 * thread.
 */
package com.dalnera.followcop.media_engagement

import android.app.IntentService
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.dalnera.followcop.App
import com.dalnera.followcop.R
import com.dalnera.followcop.analytics.Analytics
import com.dalnera.followcop.cache.FollowbackDatabase
import com.dalnera.followcop.client.core.InstagramHttpClient
import com.dalnera.followcop.client.pojo.User
import com.dalnera.followcop.client.pojo.UserFeedResponse
import com.dalnera.followcop.manager.AccountsManager
import com.dalnera.followcop.media_engagement.response.CommentItem
import com.dalnera.followcop.media_engagement.response.CommentsResponse
import com.dalnera.followcop.media_engagement.users.LikesResponse
import com.dalnera.followcop.model.MyAccount
import com.dalnera.followcop.ui.ghost_followers.AppLogger
import com.dalnera.followcop.ui.ghost_followers.state.LoadState
import com.dalnera.followcop.util.AppPreferences
import com.dalnera.followcop.util.CommonUtils
import com.dalnera.followcop.util.ThreadUtils

class MediaEngagementService : IntentService("MediaEngagementService") {

    companion object CONTROL {
        private const val TAG = "MediaEngagementService"

        /**
         * True only while onHandleIntent runs. The finally block resets it, so early returns and
         * exceptions also clear it.
         */
        private var running: Boolean = false

        fun setRunning(value: Boolean) {
            running = value
        }

        val isRunning: Boolean
            get() = running
    }

    private val httpClient = InstagramHttpClient.getInstance()

    private var userId: Long = -1

    override fun onHandleIntent(intent: Intent?) {
        try {
            setRunning(true)

            // A missing intent or missing extra yields -1. The method then returns before going to
            // the foreground, and the finally block still runs.
            userId = intent?.getLongExtra("user_id", -1) ?: -1
            if (userId == -1L) {
                return
            }

            val builder = NotificationCompat.Builder(this, "media_engagement")
            builder.setContentTitle(getString(R.string.loading))
                    .setContentText(getString(R.string.fetching_media_engg))
                    .setSmallIcon(R.drawable.notification_white)
                    .setLargeIcon(CommonUtils.getAppIconBitmap(App.context))
                    .setOngoing(true) // make this notification un-swipable

            val notification = builder.build()
            val notificationId = 100
            startForeground(notificationId, notification)

            // get the account for which we are fetching data
            val account = AccountsManager.getInstance().findAccountById(userId)

            // fetch posts
            if (account != null) {
                // Runs only when an account matched userId. Otherwise the service ends without
                // posting any LoadState.
                showProgress(getString(R.string.fetching_posts))
                // A null max id requests the first page of the feed.
                var mediasResponse: UserFeedResponse? = httpClient.getUserFeed(account.userId, account.username, null)
                if (mediasResponse != null) {
                    // At most one extra page is fetched, however large batchSize is, so the number
                    // of posts can stay below it.
                    if (App.batchSize > 18) {

                        // more posts are wanted, so fetch one more page of the feed
                        val loadFailed = fetchNextPage(mediasResponse, account)
                        if (loadFailed) {
                            showError()
                            return
                        }
                    }

                    // list of posts
                    if (mediasResponse.items.size > App.batchSize) {
                        // Example: with batchSize 12 and 30 items, items 0 to 11 are kept.
                        mediasResponse.items = mediasResponse.items.subList(0, App.batchSize)
                    }
                    val medias = mediasResponse.items
                    showProgress(getString(R.string.found_posts, medias.size))

                    // maps which keep engagements per user across multiple posts
                    val commentCounts = LinkedHashMap<User, Int>()
                    // Both maps keep users in the order they were first seen, across all posts.
                    val likeCounts = LinkedHashMap<User, Int>()
                    val totalMediaCount = medias.size
                    var fatalError = false
                    // One-based index of the current post, used in progress text and as the loaded
                    // count.
                    var i = 1
                    for (media in medias) {
                        val mediaId = media.id

                        // fetch comments of the post
                        showProgress(getString(R.string.fetching_comments, i), i, totalMediaCount)
                        // A null response counts as fatal. Comment counts gathered for earlier
                        // posts are then discarded.
                        var commentsResponse: CommentsResponse? = httpClient.getMediaComments(mediaId, null)
                        if (commentsResponse != null) {
                            countComments(commentsResponse, commentCounts)
                        } else {
                            fatalError = true
                        }

                        if (fatalError) {
                            break
                        }

                        showProgress(getString(R.string.fetching_likes, i), i, totalMediaCount)
                        // Likes are fetched only after this post's comments succeeded.
                        var likesResponse: LikesResponse? = httpClient.getMediaLikes(mediaId, null)
                        if (likesResponse != null) {
                            countLikes(likesResponse, likeCounts)
                        } else {
                            fatalError = true
                        }

                        if (fatalError) {
                            break
                        }

                        i++
                    }

                    if (fatalError) {
                        // clear old data
                        val store = FollowbackDatabase.asTopUsersStore()
                        // On failure, the counts saved from an earlier run are removed as well,
                        // not kept.
                        store.clearEngagements(userId)

                        // track error
                        Analytics.logGhostLoadingError()

                        // error. Try again.
                        showError()
                        return
                    }

                    // save
                    showProgress(getString(R.string.saving_data_db))
                    // account.userId is the id that was used to look up this account.
                    saveEngagements(likeCounts, commentCounts, account.userId)
                    AppPreferences.getInstance().saveEnggDataUpdationDate(account.userId)

                    showSuccess()
                } else {
                    // error. Try again.
                    showError()
                }
            }
        } finally {
            // true also removes the ongoing notification.
            stopForeground(true)
            setRunning(false)
        }
    }

    /**
     * Adds one per appearance. Example: a user who liked 2 of the posts ends with 2. Users are
     * matched by User equality, and a null user list adds nothing.
     */
    private fun countLikes(likeResponse: LikesResponse, likeCounts: MutableMap<User, Int>) {
        val users = likeResponse.getUsers() ?: ArrayList<User>()

        for (user in users) {
            var likeCount = likeCounts[user] ?: 0
            likeCounts[user] = ++likeCount
        }
    }

    /**
     * Counts comments, not commented posts. Example: a user with 3 comments on one post and 1 on
     * another ends with 4.
     */
    private fun countComments(commentsResponse: CommentsResponse, commentCounts: MutableMap<User, Int>) {
        val comments = commentsResponse.comments ?: ArrayList<CommentItem>()

        for (singleComment in comments) {
            var commentCount = commentCounts[singleComment.user] ?: 0
            commentCounts[singleComment.user] = ++commentCount
        }
    }

    private fun saveEngagements(likeCounts: Map<User, Int>, commentCounts: Map<User, Int>, myUserId: Long) {
        AppLogger.log(TAG, "Data loading complete. Saving in db")
        // Clearing first makes the saved counts replace any from an earlier run instead of adding
        // to them.
        FollowbackDatabase.asTopUsersStore().clearEngagements(myUserId)
        FollowbackDatabase.asTopUsersStore().saveEngagements(likeCounts, commentCounts, myUserId)
        AppLogger.log(TAG, "Data saved in db")
    }

    // Returns true when the next page could not be loaded.
    private fun fetchNextPage(mediasResponse: UserFeedResponse, account: MyAccount): Boolean {
        // If next_max_id to fetch didn't come it means user doesn't have any more posts in previous pages
        val nextMaxId = mediasResponse.next_max_id
        // When next_max_id is null, the method returns false and the list is left as it is.
        if (nextMaxId != null) {
            // user has more medias in feed. Fetch one more page
            AppLogger.log(TAG, "user has more medias in feed. Fetching one more page")
            val nextPage = httpClient.getUserFeed(account.userId, account.username, nextMaxId)
            if (nextPage == null) {
                return true
            }
            AppLogger.log(TAG, "Found " + nextPage.items.size + " medias in next page of feed")
            val mediasSoFar = mediasResponse.items
            // Appends in place to the caller's list, which the caller then trims to batchSize.
            mediasSoFar.addAll(nextPage.items ?: emptyList())
        }
        return false
    }

    /**
     * The default counts of 1 of 1 suit single-step messages that have no per-post progress.
     */
    private fun showProgress(text: String, loadedCount: Int = 1, totalCount: Int = 1) {
        val state = LoadState(LoadState.Status.LOADING, text)
        state.totalCount = totalCount
        state.loadedCount = loadedCount
        // Posting sticky on the main thread means a screen that subscribes later still receives
        // the latest state.
        ThreadUtils.runOnMainThread(LoadingRunnable(state))
    }

    private fun showSuccess() {
        val state = LoadState(LoadState.Status.SUCCESS, null)
        ThreadUtils.runOnMainThread(SuccessRunnable(state))
    }

    private fun showError() {
        val state = LoadState(LoadState.Status.ERROR, null)
        ThreadUtils.runOnMainThread(ErrorRunnable(state))
    }

    /**
     * Each of the three runnables only posts its state as a sticky event on the app's event bus.
     */
    private class LoadingRunnable(private val state: LoadState) : Runnable {
        override fun run() {
            App.eventBus.postSticky(state)
        }
    }

    private class SuccessRunnable(private val state: LoadState) : Runnable {
        override fun run() {
            App.eventBus.postSticky(state)
        }
    }

    private class ErrorRunnable(private val state: LoadState) : Runnable {
        override fun run() {
            App.eventBus.postSticky(state)
        }
    }
}
