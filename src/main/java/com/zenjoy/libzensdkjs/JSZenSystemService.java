package com.zenjoy.libzensdkjs;

import android.app.Activity;

/**
 * The game script's system service; it keeps the activity it runs on.
 */
public class JSZenSystemService {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }
}
