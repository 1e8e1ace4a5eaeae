// Stand-in for Crashlytics Answers' PurchaseEvent (not served): the purchase details, logged by the
// Answers stand-in.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Unlike the Answers class, which gets putCustomAttribute from its predefined-event base, this
 * stub has no custom attributes.
 */
public class PurchaseEvent {

    private BigDecimal itemPrice;
    private Currency currency;
    private String itemName;
    private String itemId;
    private Boolean success;

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "PurchaseEvent{itemPrice=" + itemPrice + ", currency=" + currency + ", itemName=" + itemName
                + ", itemId=" + itemId + ", success=" + success + "}";
    }
}
