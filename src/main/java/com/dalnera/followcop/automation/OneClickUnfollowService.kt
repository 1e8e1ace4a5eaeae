/*
 * Unfollows a queue of users one at a time for an owner account, as a started service. Each start
 * intent adds users to a shared pending queue guarded by its own lock. Only a start that finds the
 * queue empty begins processing. unfollowNext unfollows the head user on a background thread,
 * removes that user from the owner's following list in UserListManager and from the queue, then
 * calls itself again. It stops when the queue empties or a rate limit is hit, and stopping clears
 * the queue.
 */
package com.dalnera.followcop.automation

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.dalnera.followcop.api.UnfollowUtils
import com.dalnera.followcop.client.pojo.User
import com.dalnera.followcop.manager.UserListManager
import com.dalnera.followcop.model.MyAccount
import com.dalnera.followcop.ui.ghost_followers.AppLogger
import com.dalnera.followcop.util.ThreadUtils

class OneClickUnfollowService : Service() {

    companion object {
        private const val TAG = "OneClickUnfollowService"

        private var running: Boolean = false

        fun setRunning(value: Boolean) {
            running = value
        }
    }

    private val pendingUsers = ArrayList<User>()

    /**
     * Assigned again by every start intent and read anew by each unfollowNext step.
     */
    private lateinit var ownerAccount: MyAccount
    /**
     * Counts successful unfollows for this instance and is used only in the log line.
     */
    private var unfollowCount = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.log(TAG, "onStartCommand")

        if (intent != null) {
            setRunning(true)
            val users = intent.getParcelableArrayListExtra<User>("user_list")
            // The !! throws a NullPointerException for a missing owner before the user list is
            // checked.
            ownerAccount = intent.getParcelableExtra<MyAccount>("owner_user")!!

            if (users == null) {
                throw IllegalStateException("owner id or users are null")
            }

            // Appends to whatever is already queued rather than replacing it. A run in progress
            // takes the new users in turn, so only an idle service starts one.
            synchronized(pendingUsers) {
                val idle = pendingUsers.isEmpty()
                pendingUsers.addAll(users)

                // If the intent carries an empty list and nothing was queued, the service stops.
                // If users were already queued, the new list is appended and the running chain
                // reaches it.
                if (pendingUsers.isNotEmpty()) {
                    // Example: queue holds 3 users and a start adds 2, so idle is false and the
                    // active chain handles all 5. No second chain is started.
                    if (idle) unfollowNext()
                } else {
                    AppLogger.log(TAG, "no users to unfollow.")
                    stopService()
                }
            }
        }

        // With START_STICKY the system may restart the service with a null intent, which the null
        // check above ignores.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // not a bound service
        return null
    }

    private fun stopService() {
        AppLogger.log(TAG, "Stopping service.")
        // Clearing under the lock means a later start sees an empty queue and begins a fresh
        // chain.
        synchronized(pendingUsers) { pendingUsers.clear() }
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        setRunning(false)
    }

    /**
     * Requires a non-empty queue, because the head is read without a size check. On success it
     * chains itself from the background thread, so there is one unfollow in flight at a time.
     */
    private fun unfollowNext() {
        ThreadUtils.runInBackground(Runnable {
            // The head is read under the lock, but the network call runs outside it, so new starts
            // can append while it runs.
            val unfollowResult = UnfollowUtils.unfollowWithAccount(synchronized(pendingUsers) { pendingUsers[0] }, ownerAccount)

            // On a rate limit the head user is not removed, and stopService drops it along with
            // the rest of the queue.
            if (UnfollowUtils.isRateLimited(unfollowResult)) {
                // stop service
                AppLogger.log(TAG, "limit reached. shutting service")
                stopService()
            } else synchronized(pendingUsers) {
                // unfollow count
                unfollowCount++

                // remove from following list of user
                val userListManager = UserListManager.getInstance()
                val userList = userListManager.getList(ownerAccount)
                // Removes by equality the same user object that was just unfollowed, which is
                // still at index 0.
                userList.getFollowing().remove(pendingUsers[0])

                // remove from pending unfollows
                pendingUsers.removeAt(0)

                AppLogger.log(TAG, "unfollowed user. count: " + unfollowCount)

                // The next step is scheduled while this lock is held, but it runs on its own
                // background task.
                if (pendingUsers.isNotEmpty()) {
                    unfollowNext()
                } else {
                    AppLogger.log(TAG, "Unfollow complete.")
                    stopService()
                }
            }
        }, true)
    }
}
