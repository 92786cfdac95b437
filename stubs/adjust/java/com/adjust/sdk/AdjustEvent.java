/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk.AdjustEvent): an event token with its callback
 * parameters and revenue.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();
    Double revenue = null;
    String currency = null;

    /**
     * Keeps any token; Adjust checks the event token and logs an invalid one as an error.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + " " + callbackParameters + (revenue == null ? "" : " revenue=" + revenue + " " + currency);
    }
}
