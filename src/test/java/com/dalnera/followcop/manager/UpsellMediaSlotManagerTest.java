/*
 * Checks UpsellMediaSlotManager's rule that only a post new since the account's last look is
 * upsold. The first fetch saves the feed and reports empty, later fetches reuse the cached answer
 * until evict, and each account keeps its own saved feed and cache.
 */
package com.dalnera.followcop.manager;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.model.MyAccount;

import org.junit.Test;

public class UpsellMediaSlotManagerTest extends AppTestCase {

    /** "empty", "none" for onItem(null), else the upsold post's id. */
    private static String fetch(MyAccount account) {
        // A one-element array carries the answer out of the callback; null means neither onItem
        // nor onEmpty has run yet.
        String[] result = new String[1];
        UpsellMediaSlotManager.getInstance().fetchUpsell(account, new UpsellMediaSlotManager.UpsellCallback() {
            @Override public void onItem(Item item) {
                result[0] = item == null ? "none" : item.getId();
            }
            @Override public void onEmpty() {
                result[0] = "empty";
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void onlyAPostNewSinceTheLastLookIsUpsoldPerAccount() {
        logIn("bob.mutual", "bob-pass-2");
        MyAccount bob = AccountsManager.getInstance().getCurrentAccount();
        logIn("alice.main", "alice-pass-1");
        MyAccount alice = AccountsManager.getInstance().getCurrentAccount();
        UpsellMediaSlotManager upsell = UpsellMediaSlotManager.getInstance();

        // First look only saves the feed; the cached "nothing" answers until evicted.
        assertEquals("empty", fetch(alice));
        // The cached answer is a null item, so onItem(null) reads "none" and getCachedItem stays
        // null.
        assertEquals("none", fetch(alice));
        assertNull(upsell.getCachedItem(alice));
        upsell.evict(alice);
        assertEquals("empty", fetch(alice));

        String newPost = instagram.addPost(alice.getUserId(), "Summer");
        // The new post stays hidden until evict clears the cached answer.
        assertEquals("none", fetch(alice));
        upsell.evict(alice);
        assertEquals(newPost, fetch(alice));
        assertEquals(newPost, upsell.getCachedItem(alice).getId());
        // Once found, the post is cached and returned again without another evict.
        assertEquals(newPost, fetch(alice));

        // The whole feed was saved, not only what was left after finding the new post.
        upsell.evict(alice);
        assertEquals("empty", fetch(alice));

        // Another account's first look saves its own feed and upsells nothing.
        instagram.addPost(bob.getUserId(), "Tea");
        // Bob's post was added before his first look, so it is saved as part of his feed rather
        // than upsold.
        assertEquals("empty", fetch(bob));
        assertNull(upsell.getCachedItem(bob));
    }
}
