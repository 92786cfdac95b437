package com.brilano.zensdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A cap on ad requests per channel and ad type: at most MAX_REQUESTS_PER_HOUR requests of one kind within the last
 * hour. Requests are charged as they are checked.
 */
public class ZenMaxAdRequestManager {
    private static final String TAG = "ZenMaxAdRequestManager";
    private static final int MAX_REQUESTS_PER_HOUR = 60;
    private static final long WINDOW_MILLIS = 60 * 60 * 1000L;

    // channel + "/" + ad type -> the times of the requests within the window
    private static HashMap<String, ArrayList<Long>> s_requestTimes = new HashMap<>();

    public static boolean checkRequestAvailabilityAndUpdate(String channel, String adType) {
        return checkRequestAvailabilityAndUpdate(channel, adType, 1);
    }

    /**
     * True, and the count requests charged, when they all fit under the cap; false, and nothing charged, otherwise.
     */
    public static synchronized boolean checkRequestAvailabilityAndUpdate(String channel, String adType, int count) {
        String key = channel + "/" + adType;
        ArrayList<Long> times = s_requestTimes.get(key);
        if (times == null) {
            times = new ArrayList<>();
            s_requestTimes.put(key, times);
        }

        long now = System.currentTimeMillis();
        for (Iterator<Long> iterator = times.iterator(); iterator.hasNext(); ) {
            if (now - iterator.next() >= WINDOW_MILLIS) {
                iterator.remove();
            }
        }

        if (times.size() + count > MAX_REQUESTS_PER_HOUR) {
            ZenLog.print(TAG, key + ": " + times.size() + " requests within the hour, no room for " + count + " more");
            return false;
        }

        for (int i = 0; i < count; i++) {
            times.add(now);
        }
        return true;
    }
}
