/*
 * Null-tolerant list checks that treat a null list as empty, as containing nothing, and as having
 * no valid index.
 */
package com.dalnera.followcop.util;

import java.util.List;

public class ListUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    public static <T> boolean isValidIndex(int index, List<T> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * Returns true if the list contains the item.
     * This method is null safe
     */
    public static <T> boolean containsItem(List<T> list, T item) {
        // A null item returns false even if the list holds null; otherwise matching uses equals.
        return list != null && item != null && list.contains(item);
    }
}
