/*
 * Pins formatCount: values under 1000 print as they are, and larger ones scale to k or M. One
 * decimal is kept only while the scaled value is under 100, so 150,400 gives "150k". A trailing
 * zero decimal is dropped, and a negative keeps its sign.
 */
package com.dalnera.followcop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {

    @Test
    public void formatsCountsWithOneDecimalUnderHundredOfAUnit() {
        assertEquals("999", CountFormatter.formatCount(999));
        assertEquals("1k", CountFormatter.formatCount(1000));
        assertEquals("1.5k", CountFormatter.formatCount(1500));
        assertEquals("150k", CountFormatter.formatCount(150_400));
        assertEquals("1M", CountFormatter.formatCount(1_000_000));
        assertEquals("-1.5k", CountFormatter.formatCount(-1500));
    }
}
