/*
 * Checks the mapping between shoutout day counts and product ids: 1, 3 and 7 days map to their own
 * products and back, any other count maps to the 7-day product, and an unknown product id maps
 * back to 1 day.
 */
package com.dalnera.followcop.globalshoutout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShoutoutPurchaseTest {

    @Test
    public void productsAndDaysMapBothWaysWithTheirDefaults() {
        assertEquals("shoutout_1", ShoutoutPurchase.typeForDays(1));
        assertEquals("shoutout_3", ShoutoutPurchase.typeForDays(3));
        assertEquals("shoutout_7", ShoutoutPurchase.typeForDays(7));
        assertEquals("shoutout_7", ShoutoutPurchase.typeForDays(2));
        assertEquals("shoutout_7", ShoutoutPurchase.typeForDays(0));
        for (int days : new int[]{1, 3, 7}) {
            assertEquals(days, ShoutoutPurchase.daysForType(ShoutoutPurchase.typeForDays(days)));
        }
        assertEquals(1, ShoutoutPurchase.daysForType("shoutout_5"));
        assertEquals(1, ShoutoutPurchase.daysForType("likes_7"));
    }
}
