/*
 * Constant Adjust identifiers: an app token and a map from the game's event names to Adjust event
 * tokens, which BaseMain passes to its Adjust provider.
 */
package com.norrolix;

import java.util.HashMap;
import java.util.Map;

public class Config {
    public static final String adjustAppToken = "ADJUST_APP_TOKEN";

    //事件统计
    public static final Map<String, String> adjustEventTokens;

    static {
        adjustEventTokens = new HashMap<>();
        adjustEventTokens.put("social_login", "ADJUST_EVENT_TOKEN_SOCIAL_LOGIN");
        adjustEventTokens.put("purchase", "ADJUST_EVENT_TOKEN_PURCHASE");
    }
}
