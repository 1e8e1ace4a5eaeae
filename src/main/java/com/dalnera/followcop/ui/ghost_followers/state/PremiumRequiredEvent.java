package com.dalnera.followcop.ui.ghost_followers.state;

/**
 * Posted on the event bus when the user picks an option that only the premium version has, so the
 * premium screen can be opened.
 */
public class PremiumRequiredEvent {
}
