/*
 * Static helpers for callers that page through follower or following lists: one tells a failed
 * page from a real one, and the other turns a rate-limit status into the limit dialog.
 */
package com.dalnera.followcop.client.core;

import android.content.Context;

import com.dalnera.followcop.api.UnfollowUtils;
import com.dalnera.followcop.client.pojo.UsersResponse;
import com.dalnera.followcop.util.CommonUtils;

public class ClientUtil {

    /**
     * True when a page failed: no response at all, or one without a users list.
     */
    public static boolean isNull(UsersResponse usersResponse) {
        // An empty users list is not null, so a last page with no users still counts as a success.
        return usersResponse == null || usersResponse.getUsers() == null;
    }

    /**
     * Shows the limit dialog for a rate-limit status (400 or 429) when showDialog is set.
     */
    public static void showAPILimitReachedDialogIfNecessary(Context context, int statusCode, boolean showDialog) {
        if (showDialog && UnfollowUtils.isRateLimited(statusCode)) {
            CommonUtils.showLimitReachedDialog(context, statusCode);
        }
    }
}
