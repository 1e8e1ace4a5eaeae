/*
 * Turns a count into a short label with a one-letter magnitude suffix, and keeps one decimal only
 * when the leading part is below 10 and not whole. formatCount picks the largest threshold in
 * suffixMap that does not exceed the value, and handles negatives by recursing on the absolute
 * value.
 */
package com.dalnera.followcop.util;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CountFormatter {

    private static final NavigableMap<Long, String> suffixMap = new TreeMap<>();

    static {
        suffixMap.put(1_000L, "k");
        suffixMap.put(1_000_000L, "M");
        suffixMap.put(1_000_000_000L, "G");
        suffixMap.put(1_000_000_000_000L, "T");
        suffixMap.put(1_000_000_000_000_000L, "P");
        suffixMap.put(1_000_000_000_000_000_000L, "E");
    }

    public static String formatCount(long value) {

        String result;

        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) result = formatCount(Long.MIN_VALUE + 1);
        else if (value < 0) result = "-" + formatCount(-value);
        else if (value < 1000) result = Long.toString(value); //deal with easy case
        else {
            // Never null here, because value is at least 1000, the smallest key.
            Map.Entry<Long, String> e = suffixMap.floorEntry(value);

            Long divideBy = e.getKey();
            String suffix = e.getValue();
            // For example, 1500 gives 1500 / 100 = 15, and 12345 gives 123.
            long truncated = value / (divideBy / 10); //the number part of the output times 10
            // 15 becomes "1.5k"; 20 becomes "2k" because 2.0 equals 2; 123 is not below 100, so it
            // becomes "12k" and the extra digit is dropped.
            boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
            result = hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
        }


        return result;
    }
}
