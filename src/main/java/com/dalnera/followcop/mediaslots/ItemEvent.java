/*
 * Wraps one feed Item so it can be posted on the app event bus, as SelectMediaFragment does when a
 * post is tapped.
 */
package com.dalnera.followcop.mediaslots;

import com.dalnera.followcop.client.pojo.Item;

public class ItemEvent {

    private Item item;

    public ItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
