/*
 * Checks that whitelists are kept per owner: WhitelistUtils acts for the account that is logged
 * in, WhitelistStore takes the owner's id, and the test mixes both. Rows of one owner do not count
 * toward the other's limit, do not show up in the other's list, and do not change when the other
 * removes or clears.
 */
package com.dalnera.followcop.util;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.cache.WhitelistStore;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.fragment.SignedInTestCase;

import java.util.Collections;

import org.junit.Test;

public class WhitelistUtilsTest extends SignedInTestCase {
    private static final long CAROL = 1000003L;

    @Test
    public void theLimitCountsOnlyTheOwnersRowsAndEachOwnerSeesAndChangesOnlyHisOwn() {
        logIn("alice.main", "alice-pass-1");
        WhitelistStore store = FollowbackDatabase.asWhitelistStore();
        // 100 rows put straight into the store fill alice's whitelist, so the add of dave just
        // below is refused and the size stays 100.
        for (int i = 0; i < 100; i++) {
            store.addToWhitelist(ALICE, user(2000000L + i));
        }
        User dave = user(1000004L);
        assertFalse(WhitelistUtils.addToWhitelist(dave));
        assertEquals(100, WhitelistUtils.getWhitelist(ALICE).size());

        User erin = user(1000005L);
        // Accepted although alice holds 100 rows, so the limit counts CAROL's rows only.
        assertTrue(store.addToWhitelist(CAROL, erin));
        assertEquals(Collections.singletonList(erin), WhitelistUtils.getWhitelist(CAROL));
        // Only alice holds 2000000, so CAROL's removal finds nothing and alice's row stays.
        assertFalse(store.removeFromWhitelist(CAROL, user(2000000L)));
        WhitelistUtils.clearWhitelist(CAROL);
        assertEquals(100, WhitelistUtils.getWhitelist(ALICE).size());
        assertFalse(WhitelistUtils.getWhitelist(ALICE).contains(erin));

        // Removing one row leaves 99, so dave fits and the count is back at 100, which is why erin
        // is refused right after.
        assertTrue(WhitelistUtils.removeFromWhitelist(ALICE, user(2000000L)));
        assertTrue(WhitelistUtils.addToWhitelist(dave));
        // A successful add also puts dave into alice's cached list in UserListManager.
        assertTrue(UserListManager.getInstance().getCachedList(ALICE).contains(dave));
        assertFalse(WhitelistUtils.addToWhitelist(erin));

        logIn("carol.fan", "carol-pass-3");
        // Now logged in as carol, adds go to CAROL's cleared whitelist, so erin fits; dave, added
        // for alice, stays out of carol's cached list.
        assertTrue(WhitelistUtils.addToWhitelist(erin));
        assertEquals(Collections.singletonList(erin), WhitelistUtils.getWhitelist(CAROL));
        assertFalse(UserListManager.getInstance().getCachedList(CAROL).contains(dave));
    }

    private static User user(long pk) {
        return new User("User " + pk, pk, "", "user" + pk);
    }
}
