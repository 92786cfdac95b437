/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): the stand-in's switch. Only tests and the start
   set it. */
package com.google.android.gms.ads;

import java.util.HashMap;
import java.util.Map;

public final class StandInControl {
    /** true: every AdMob load is filled; false: every load fails with AdRequest.ERROR_CODE_NO_FILL. */
    public static boolean fill = true;
    /** Delay before a load is answered, and between the steps of a show. */
    public static long delayMillis = 100;

    /** Stands in for AdMob's server-side mediation setup: ad unit id -> {custom event class name, parameter}. */
    private static final Map<String, String[]> s_customEvents = new HashMap<>();

    /**
     * Makes the unit id a custom-event unit: its loads create className by name and hand it serverParameter
     * (for the project's custom events, the Facebook placement id(s), "p1:p2"). A null className makes it a
     * plain AdMob unit again.
     */
    public static void setCustomEvent(String unitId, String className, String serverParameter) {
        if (className == null) {
            s_customEvents.remove(unitId);
        } else {
            s_customEvents.put(unitId, new String[]{className, serverParameter});
        }
    }

    /** {class name, server parameter} for a custom-event unit, else null. */
    static String[] customEventOf(String unitId) {
        return s_customEvents.get(unitId);
    }

    private StandInControl() {
    }
}
