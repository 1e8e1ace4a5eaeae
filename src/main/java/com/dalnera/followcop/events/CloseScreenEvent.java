package com.dalnera.followcop.events;

/**
 * Posted on the event bus to ask the open feature screens to finish.
 */
public class CloseScreenEvent {
}
