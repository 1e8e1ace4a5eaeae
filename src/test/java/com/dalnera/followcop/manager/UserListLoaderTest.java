/*
 * Drives UserListLoader against the fake Instagram server whose base URL is held in a system
 * property, and checks when the follower and following cursors survive a load that stops early.
 * Each load takes a callback that runs once per page with the running user count, which the tests
 * use to break the connection, cancel or end the session mid-list. The loader keeps its lists and
 * cursors between calls, so the order of loads within a test matters.
 */
package com.dalnera.followcop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnera.followcop.manager.UserListLoader.LoadResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** UserListLoader's cursor and resume rules, over pages of three users. */
public class UserListLoaderTest extends AccountTestCase {

    /**
     * System property the client reads for the server's base URL; a test that changes it must put
     * the old value back.
     */
    private static final String URL = "followcop.instagram.url";

    @Test
    public void aFailedPageIsResumedWhileCancelAndLoginErrorsStartOver() {
        login("alice.main", "alice-pass-1");
        UserListLoader lists = UserListManager.getInstance().getCurrentList();
        String url = System.getProperty(URL);
        List<Integer> counts = new ArrayList<>();
        // The connection is lost after the first page of Alice's four followers.
        try {
            // The callback runs after each page, so pointing the URL at port 1 after the first
            // page makes the second request fail; the load ends with ERROR_UNKNOWN but the cursor
            // is kept.
            assertEquals(LoadResult.ERROR_UNKNOWN, lists.loadFollowers(count -> {
                counts.add(count);
                System.setProperty(URL, "http://127.0.0.1:1");
            }));
        } finally {
            // Restored in finally so later requests reach the fake server even if the assertion
            // above fails.
            System.setProperty(URL, url);
        }
        assertTrue(lists.hasFollowersCursor());
        assertEquals(LoadResult.NO_ERROR, lists.loadFollowers(counts::add));
        assertFalse(lists.hasFollowersCursor());
        // The counts are running totals, 3 after the first page and 4 after the resumed one, so
        // the resume fetched only the remaining user.
        assertEquals(Arrays.asList(3, 4), counts);
        assertEquals(4, new HashSet<>(lists.getFollowers()).size());

        // A cancel ends the load after the page in flight; the next load starts over.
        assertEquals(LoadResult.NO_ERROR, lists.loadFollowing(count -> lists.cancel()));
        // Only the page in flight was kept: three of the five followed users, and no cursor to
        // resume from.
        assertEquals(3, lists.getFollowing().size());
        assertFalse(lists.hasFollowingCursor());
        assertEquals(LoadResult.NO_ERROR, lists.loadFollowing(count -> { }));
        assertEquals(5, lists.getFollowing().size());

        // A session ending mid-list (403) drops the cursor: after logging in again it starts over.
        assertEquals(LoadResult.ERROR_LOGIN_REQUIRED, lists.loadFollowing(count -> instagram.expireSessions()));
        assertFalse(lists.hasFollowingCursor());
        login("alice.main", "alice-pass-1");
        assertEquals(LoadResult.NO_ERROR, lists.loadFollowing(count -> { }));
        assertEquals(5, lists.getFollowing().size());
    }

    @Test
    public void aPrivateAccountsListIsABadRequest() {
        login("dave.nofollow", "dave-pass-4");
        // A loader for another user's id, while logged in as a different account.
        UserListLoader bobsLists = new UserListLoader(1000002);
        // The refused request leaves neither a cursor nor a partial list behind.
        assertEquals(LoadResult.ERROR_CODE_BAD_REQUEST, bobsLists.loadFollowers(count -> { }));
        assertFalse(bobsLists.hasFollowersCursor());
        assertTrue(bobsLists.getFollowers().isEmpty());
    }
}
