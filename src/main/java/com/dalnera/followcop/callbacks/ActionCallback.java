/*
 * Receives an action's outcome, either as a string response or as a numeric status code.
 */
package com.dalnera.followcop.callbacks;

import com.dalnera.followcop.client.core.StringResponse;

public interface ActionCallback {
    void onResponse(StringResponse response);
    void onStatus(int statusCode);
}
