/*
 * Mutable int holder whose public value field is read and written directly.
 */
package com.dalnera.followcop.globalshoutout;

public class Counter {
    public int value;

    public Counter(int value) {
        this.value = value;
    }
}
