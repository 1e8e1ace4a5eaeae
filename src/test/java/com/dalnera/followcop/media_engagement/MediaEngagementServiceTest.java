/*
 * Starts MediaEngagementService the way Robolectric builds a service and checks the per-user like
 * and comment counts it writes to the EngagementStore from FollowbackDatabase. App.batchSize sets
 * how many of the owner's newest posts one run reads; a run replaces that owner's earlier counts,
 * and counts are kept per owner id. byName turns the User-keyed maps into sorted username strings,
 * so the asserts depend neither on map order nor on User equality.
 */
package com.dalnera.followcop.media_engagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.cache.EngagementStore;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.pojo.User;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Rule: likes and comments are counted per user over the account's newest App.batchSize posts. */
public class MediaEngagementServiceTest extends AppTestCase {

    @Test
    public void countsPerUserOverTheBatchAndPerOwner() {
        ScreenDriver.logIn("alice.main", "alice-pass-1");
        EngagementStore store = FollowbackDatabase.asTopUsersStore();

        // a batch keeps the newest posts only
        App.batchSize = 1;
        run(1000001L);
        assertEquals("{bob.mutual=1, erin.mutual=1}", byName(store.getLikeCounts(1000001L)));
        assertEquals("{carol.fan=1, erin.mutual=1}", byName(store.getCommentCounts(1000001L)));

        // a batch over 18 reads a second feed page, where the four first posts now stand; a new
        // run replaces the old counts, and two comments on one post count 2
        for (int i = 0; i < 16; i++) {
            // Sixteen new posts go ahead of the account's existing ones, pushing the older posts
            // onto a later feed page.
            instagram.addPost(1000001L, "New " + i);
        }
        // 25 is more than the 18 posts one feed page returns, so this run must fetch the second
        // page as well.
        App.batchSize = 25;
        run(1000001L);
        assertEquals("{bob.mutual=3, dave.nofollow=2, erin.mutual=3}", byName(store.getLikeCounts(1000001L)));
        assertEquals("{carol.fan=3, erin.mutual=3}", byName(store.getCommentCounts(1000001L)));

        // another owner's run keeps its counts apart
        ScreenDriver.logIn("bob.mutual", "bob-pass-2");
        run(1000002L);
        assertEquals("{erin.mutual=1}", byName(store.getLikeCounts(1000002L)));
        assertEquals("{}", byName(store.getCommentCounts(1000002L)));
        assertEquals("{bob.mutual=3, dave.nofollow=2, erin.mutual=3}", byName(store.getLikeCounts(1000001L)));
    }


    /** Starts the service with its intent, as FollowersEngagementActivity does, and waits until it stops. */
    private static void run(long userId) {
        // The user_id extra picks the owner whose posts are read and under whose id the counts are
        // stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaEngagementService.class)
                .putExtra("user_id", userId);
        ServiceController<MediaEngagementService> service =
                Robolectric.buildService(MediaEngagementService.class, intent).create().startCommand(0, 1);
        // Returns only once the service has stopped itself for this start, so its counts are
        // written before the asserts read them.
        waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
    }

    private static String byName(Map<User, Integer> counts) {
        // TreeMap sorts by username, giving a stable string such as "{bob.mutual=3,
        // dave.nofollow=2, erin.mutual=3}".
        Map<String, Integer> sorted = new TreeMap<>();
        for (Map.Entry<User, Integer> entry : counts.entrySet()) {
            sorted.put(entry.getKey().getUsername(), entry.getValue());
        }
        return sorted.toString();
    }
}
