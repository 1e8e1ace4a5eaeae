/*
 * Declares no fields or methods, so no instance carries any state.
 */
package com.dalnera.followcop.ui.ghost_followers.state;

public class Placeholder {
}
