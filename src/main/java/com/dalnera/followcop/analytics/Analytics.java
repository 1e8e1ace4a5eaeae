/*
 * Static wrappers that send custom and purchase events to Answers and non-fatal exceptions to
 * Crashlytics, with no shared state. Each method builds a single event with a fixed name and fixed
 * attribute keys, then logs it at once. The purchase methods map product ids to fixed prices and
 * catch every exception, so a logging failure never reaches the caller.
 */
package com.dalnera.followcop.analytics;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public class Analytics {

    public static void logFollow(String source) {
        Answers.getInstance().logCustom(new CustomEvent("Followed").putCustomAttribute("from", source));

    }


    /**
     * A null source logs nothing.
     */
    public static void logUnfollow(String source) {
        if (source != null) {
            Answers.getInstance().logCustom(new CustomEvent("Unfollowed").putCustomAttribute("from", source));
        }

    }

    public static void logCustomEvent(String eventName, String from) {
        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute("from", from));
    }

    /**
     * The count goes in through the Number overload, so it is stored as a number. Other methods
     * convert response codes to strings instead.
     */
    public static void logCountEvent(String eventName, int count) {
        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute("count", count));
    }

    public static void logCountEventFrom(String eventName, int count, String from) {
        Answers.getInstance().logCustom(new CustomEvent(eventName)
                .putCustomAttribute("count", count)
                .putCustomAttribute("from", from));
    }

    public static void logEvent(String eventName) {
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    /**
     * A null or empty list still logs the event, with no attributes attached.
     */
    public static void logEventWithAttributes(String eventName, List<Pair<String, String>> attributes) {
        CustomEvent customEvent = new CustomEvent(eventName);
        if (attributes != null && !attributes.isEmpty()) {
            for (Pair<String, String> pair : attributes) {
                customEvent.putCustomAttribute(pair.first, pair.second);
            }
        }
        Answers.getInstance().logCustom(customEvent);

    }

    /**
     * Both the event name and the screen value come from enum constant names, for example
     * SCREEN_OPEN with screen MEGA_FOLLOWER.
     */
    public static void logScreenOpen(AccountKind accountKind) {
        Answers.getInstance().logCustom(new CustomEvent(Event.SCREEN_OPEN.toString())
                .putCustomAttribute("screen", accountKind.toString()));
    }

    /**
     * The response code is sent as a string, for example 429 becomes "429".
     */
    public static void logApiLimitReached(int responseCode) {
        Answers.getInstance().logCustom(new CustomEvent("API Limit Reached")
        .putCustomAttribute("response_code", String.valueOf(responseCode)));
    }

    public static void logEnumEvent(Event event) {
        Answers.getInstance().logCustom(new CustomEvent(event.toString()));
    }

    /**
     * The flag picks one of two event names; the response code is sent as a number.
     */
    public static void logSlotBookFailed(int responseCode, boolean isMediaSlot) {
        String eventName = isMediaSlot ? "Media Slot Book Failed" : "Follow Slot Book Failed";
        Answers.getInstance().logCustom(new CustomEvent(eventName)
        .putCustomAttribute("response_code", responseCode));
    }

    /**
     * The price is fixed at 300 INR, and any exception from Answers or the Currency lookup is
     * ignored.
     */
    public static void logRemoveAdsPurchase() {
        try {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(300.0))
                    .putCurrency(Currency.getInstance("INR"))
                    .putItemName("Remove Ads Pack")
                    .putItemId("remove_ads")
                    .putSuccess(true));
        } catch (Exception ignore) {

        }
    }

    public static void logFollowSlotPurchase(String id) {
        try {
            // -1 marks an id with no known price. For example, "shoutout_3" gives 160 INR, while
            // an unmatched id returns at the check below without logging.
            double amount = -1;
            switch (id) {
                case "shoutout_1":
                    amount = 70;
                    break;
                case "shoutout_3":
                    amount = 160;
                    break;
                case "shoutout_7":
                    amount = 330;
                    break;
            }
            if(amount < 0) return;
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(amount))
                    .putCurrency(Currency.getInstance("INR"))
                    .putItemName("Follow Slot")
                    .putItemId(id)
                    .putSuccess(true));
        } catch (Exception ignore) {

        }
    }

    public static void logMediaSlotPurchase(String id) {
        try {
            // Same scheme as follow slots, for example "likes_7" gives 350 INR; an unknown id logs
            // nothing.
            double amount = -1;
            switch (id) {
                case "likes_1":
                    amount = 50;
                    break;
                case "likes_3":
                    amount = 130;
                    break;
                case "likes_7":
                    amount = 350;
                    break;
            }
            if(amount < 0) return;
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(amount))
                    .putCurrency(Currency.getInstance("INR"))
                    .putItemName("Media Slot")
                    .putItemId(id)
                    .putSuccess(true));
        } catch (Exception ignore) {

        }
    }

    public static void logMegaPurchase(String item) {
        // A null item returns before the switch, because switching on a null String throws.
        if(item == null) return;
        // An item missing from the switch keeps cost 0 and is still logged, unlike the slot
        // methods, which skip unknown ids.
        double cost = 0D;
        switch (item) {
            case "mg_buy_100":
                cost = 0.50;
                break;
            case "mg_buy_500":
                    cost = 1.50;
                break;
            case "mg_buy_1000":
                cost = 2.50;
                break;
            case "mg_buy_5000":
                cost = 10.00;
                break;
            case "mg_buy_10000":
                cost = 20.00;
                break;
            case "mg_buy_50000":
                cost = 90.00;
                break;
        }
        try {
            // new BigDecimal(double) keeps the exact binary value; every price above is exactly
            // representable, so for example 1.50 becomes 1.5. These prices are in USD, not INR.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(new BigDecimal(cost))
                    .putCurrency(Currency.getInstance("USD"))
                    .putItemId(item)
                    .putItemName(item)
                    .putSuccess(true));
        } catch (Exception ignore) {

        }
    }

    public static void logNamedEvent(String eventName) {
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    public static void logError(String msg, Throwable throwable) {
        // Wrapping the throwable makes msg the top-level message in the report, with the original
        // kept as its cause.
        Crashlytics.logException(new Exception(msg, throwable));
    }


    public static void logLoginError(int responseCode) {
        CustomEvent customEvent = new CustomEvent("LOGIN_ERROR")
                .putCustomAttribute("response_code", String.valueOf(responseCode));
        Answers.getInstance().logCustom(customEvent);
    }


    public static void logLoadingError(int responseCode) {
        CustomEvent customEvent = new CustomEvent("LOADING_ERROR")
                .putCustomAttribute("response_code", String.valueOf(responseCode));
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logGhostLoadingError() {
        // Shares the LOADING_ERROR event name with logLoadingError, but carries a from attribute
        // instead of a response code.
        CustomEvent customEvent = new CustomEvent("LOADING_ERROR")
                .putCustomAttribute("from", "Ghost_Followers");
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logNotificationClick(String type) {
        CustomEvent customEvent = new CustomEvent("NOTIFICATION_CLICK")
                .putCustomAttribute("type", type);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logNotificationShown(String type, @Nullable String from) {
        CustomEvent event = new CustomEvent("Notification Shown")
                .putCustomAttribute("type", type);
        // The from attribute is added only when it is non-null and non-empty.
        if(!TextUtils.isEmpty(from)) {
            event.putCustomAttribute("from", from);
        }
        Answers.getInstance().logCustom(event);
    }

    public static void logLanguageChanged(String language) {
        // A null or empty language logs nothing; the value is stored under the key "type".
        if(TextUtils.isEmpty(language)) return;
        CustomEvent event = new CustomEvent("LANGUAGE_CHANGED")
                .putCustomAttribute("type", language);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Constant names are sent as event names through toString, so renaming a constant changes the
     * name reported to Answers.
     */
    public enum Event {
        SCREEN_OPEN, MG_SKIPPED, MG_LIVE_FEED_END, MG_ORDER_PLACED, Mg_FOLLOW_API_ERROR, MG_ACCOUNT_API_ERROR, MEDIA_LIKED, IS_PRIVATE
    }

    public enum AccountKind {
        MEGA_FOLLOWER
    }
}
