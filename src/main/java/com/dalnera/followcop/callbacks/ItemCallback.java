package com.dalnera.followcop.callbacks;

import android.support.annotation.Nullable;

/**
 * A generic callback delivering a single, possibly null, item.
 */
public interface ItemCallback<T> {
    /**
     * The item passed here may be null.
     */
    void onLoaded(@Nullable T item);
    void onEmpty();
}
