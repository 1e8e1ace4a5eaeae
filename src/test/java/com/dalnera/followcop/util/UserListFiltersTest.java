/*
 * Checks which users each UserListFilters list gives for alice after a scan, with two whitelist
 * rows owned by alice and one owned by 1000003. pks reduces a result to sorted ids, so the checks
 * do not depend on the order in which a filter returns users.
 */
package com.dalnera.followcop.util;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static org.junit.Assert.assertEquals;

import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.fragment.SignedInTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UserListFiltersTest extends SignedInTestCase {

    @Test
    public void onlyTheFollowingFiltersLeaveOutTheOwnersWhitelist() throws Exception {
        instagram.setFollowing(1000006L, ALICE, true);
        logIn("alice.main", "alice-pass-1");
        scan();
        FollowbackDatabase.asWhitelistStore().addToWhitelist(ALICE, user(1000004L));
        FollowbackDatabase.asWhitelistStore().addToWhitelist(ALICE, user(1000006L));
        // Owned by 1000003, not alice, so it must not take 1000005 out of alice's lists.
        FollowbackDatabase.asWhitelistStore().addToWhitelist(1000003L, user(1000005L));
        UserListManager.getInstance().preloadList(ALICE);
        // preloadList fills the cache asynchronously, so the filters are read only once the
        // current cached list holds two entries.
        waitFor(() -> UserListManager.getInstance().getCurrentCachedList().size() == 2);

        // 1000004, whitelisted by alice, is left out, while 1000005, whitelisted only by 1000003,
        // stays.
        assertEquals(Arrays.asList(1000002L, 1000005L, 1000007L), pks(UserListFilters.getNonFollowers()));
        assertEquals(Arrays.asList(), pks(UserListFilters.getAnonymousNonFollowers()));
        // 1000006 is whitelisted by alice yet still appears here and in getMutualUsers, so these
        // filters keep whitelisted users.
        assertEquals(Arrays.asList(1000006L), pks(UserListFilters.getAnonymousFollowers()));
        assertEquals(Arrays.asList(1000002L, 1000005L, 1000006L), pks(UserListFilters.getMutualUsers()));
        List<User> followers = UserListFilters.getFollowers();
        // Clearing the returned list leaves the next call at five, so getFollowers hands out a
        // list that callers can change without touching its source.
        followers.clear();
        assertEquals(5, UserListFilters.getFollowers().size());
    }

    private static List<Long> pks(List<User> users) {
        List<Long> pks = new ArrayList<>();
        for (User user : users) {
            pks.add(user.getPk());
        }
        pks.sort(null);
        return pks;
    }

    private static User user(long pk) {
        return new User("", pk, "", "user" + pk);
    }
}
