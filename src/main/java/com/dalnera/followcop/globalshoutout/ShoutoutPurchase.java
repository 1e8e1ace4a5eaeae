/*
 * Holds static state for shoutout purchases and converts between day counts and product type
 * strings. The state is static, so it lasts across purchases until it is overwritten.
 * buildPurchaseJson reads the account through getAccount, where an account set by setAccount takes
 * priority over the current account.
 */
package com.dalnera.followcop.globalshoutout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static state shared across the app: the source of the booking and an optional account override
 * for purchase payloads.
 */
public class ShoutoutPurchase {
    private static String source = null;
    private static MyAccount account = null;

    public static String getSource() {
        return source;
    }

    public static void setSource(String source) {
        ShoutoutPurchase.source = source;
    }

    public static void setAccount(MyAccount newAccount) {
        account = newAccount;
    }

    /**
     * Checked on every call, so clearing the override with null goes back to the current account
     * at once.
     */
    private static MyAccount getAccount() {
        return account != null
                ? account
                : AccountsManager.getInstance().getCurrentAccount();
    }

    /**
     * Only 1 and 3 map to their own types; any other value, such as 2 or 30, becomes shoutout_7.
     */
    public static String typeForDays(int days) {
        String type;
        if (days == 1) {
            type = "shoutout_1";
        } else if (days == 3) {
            type = "shoutout_3";
        } else {
            type = "shoutout_7";
        }
        return type;
    }

    /**
     * Unknown strings give 1, so the two conversions do not round-trip: typeForDays(5) gives
     * shoutout_7, which maps back to 7. A null type throws, because switching on a null String
     * does.
     */
    public static int daysForType(@NonNull String type) {
        int shoutoutDays;
        switch (type) {
            case "shoutout_7": {
                shoutoutDays = 7;
                break;
            }

            case "shoutout_3": {
                shoutoutDays = 3;
                break;
            }

            default: {
                shoutoutDays = 1;
                break;
            }
        }
        return shoutoutDays;
    }

    /**
     * The purchase_time key carries the day count. A null purchaseId is sent as an empty string,
     * and a JSONException returns null. Only JSONException is caught, so getAccount must return an
     * account here.
     */
    @Nullable
    public static JSONObject buildPurchaseJson(int shoutoutDays,
                                               String purchaseId) {
        JSONObject purchaseJson = null;
        try {
            purchaseJson = new JSONObject();
            MyAccount account = getAccount();
            String profilePicUrl = account.getProfilePicUrl();
            String username = account.getUsername();
            String fullName = account.getFullname();
            long userId = account.getUserId();
            String id = purchaseId == null ? "" : purchaseId;
            purchaseJson.put("full_name", fullName);
            purchaseJson.put("user_name", username);
            purchaseJson.put("profile_pic_url", profilePicUrl);
            purchaseJson.put("user_id", userId);
            purchaseJson.put("purchase_time", shoutoutDays);
            purchaseJson.put("purchase_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            purchaseJson = null;
        }
        return purchaseJson;
    }
}
