/*
 * Runs the one-click unfollow service. Its intent carries the users to unfollow and the owner
 * account, and the service acts as that owner even while another account is current. With the
 * action limit at two, it unfollows the first two users, stops itself at the 429 and leaves the
 * third user followed. A second start delivered while a run is still going adds its users behind
 * the current batch.
 */
package com.dalnera.followcop.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnera.followcop.App;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountTestCase;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.model.MyAccount;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 23: the one-click unfollow service. */
public class OneClickUnfollowServiceTest extends AccountTestCase {

    @Test
    public void unfollowsTheUsersOfItsIntentAsTheOwnerAndStopsAtTheRateLimit() {
        MyAccount alice = login("alice.main", "alice-pass-1");
        UserListLoader aliceLists = UserListManager.getInstance().getList(alice);
        // Loading alice's following list fills the loader that the users are picked from.
        aliceLists.loadFollowing(count -> { });
        // Dave is the current account now; the service still acts as Alice.
        login("dave.nofollow", "dave-pass-4");
        // Grace, Frank and Dave, newest first; Alice may unfollow only two before a 429.
        ArrayList<User> users = new ArrayList<>(aliceLists.getFollowing().subList(0, 3));
        // Two unfollows succeed; the third gets a 429.
        instagram.setActionLimit(2);

        Intent intent = new Intent(App.context, OneClickUnfollowService.class)
                .putParcelableArrayListExtra("user_list", users)
                .putExtra("owner_user", alice);
        OneClickUnfollowService service = Robolectric.buildService(OneClickUnfollowService.class, intent)
                .create().startCommand(0, 1).get();
        // The service is done once it has called stopSelf.
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertFalse(instagram.follows(1000001, 1000007));
        assertFalse(instagram.follows(1000001, 1000006));
        assertTrue(instagram.follows(1000001, 1000004));
        // Dave's own follow is untouched, showing the unfollows were made as alice and not as the
        // current account.
        assertTrue(instagram.follows(1000004, 1000005));
        assertEquals(3, aliceLists.getFollowing().size());

        // A second start while a run goes on queues its users behind it: each is unfollowed once,
        // within the three actions Alice has left.
        instagram.setActionLimit(5);
        ArrayList<User> rest = new ArrayList<>(aliceLists.getFollowing());
        OneClickUnfollowService again = Robolectric.buildService(OneClickUnfollowService.class,
                new Intent(intent).putParcelableArrayListExtra("user_list", new ArrayList<>(rest.subList(0, 2))))
                .create().startCommand(0, 1).get();
        // Calling onStartCommand directly with start id 2 hands over the second batch while the
        // first run is still going, before the service can stop.
        again.onStartCommand(new Intent(intent).putParcelableArrayListExtra("user_list", new ArrayList<>(rest.subList(2, 3))), 0, 2);
        waitFor(() -> shadowOf(again).isStoppedBySelf());
        for (User user : rest) {
            assertFalse(instagram.follows(1000001, user.getPk()));
        }
        // Every user of both starts was unfollowed once and dropped from the loader's following
        // list.
        assertEquals(0, aliceLists.getFollowing().size());
    }
}
