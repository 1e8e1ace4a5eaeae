package com.dalnera.followcop.events;

/**
 * Posted on the event bus after the saved accounts' details were refreshed, so a screen listing
 * the accounts can reload them.
 */
public class AccountsChangedEvent {
}
