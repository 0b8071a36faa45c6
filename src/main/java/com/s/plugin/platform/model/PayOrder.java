/*
 * Reads the order id and the pay-closed flag with its message; absent fields give "" or false.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/**
 * The data of a payorder answer.
 */
public class PayOrder {
    public String orderId;
    public boolean payClosed;
    public String closedMessage;

    public PayOrder(JSONObject data) {
        orderId = data.optString("order_id");
        payClosed = data.optBoolean("pay_closed");
        closedMessage = data.optString("closed_message");
    }
}
