/*
 * Mutable record with public fields for a load's status and message, plus progress counters.
 */
package com.dalnera.followcop.ui.ghost_followers.state;

public class LoadState {

    public enum Status {
        LOADING,
        SUCCESS,
        ERROR
    }

    public Status status;
    public String message;
    public int index, totalCount, loadedCount;

    public LoadState(Status status, String message) {
        this.status = status;
        this.message = message;
        // index starts at -1, while totalCount and loadedCount keep Java's default of zero.
        index = -1;
    }
}
