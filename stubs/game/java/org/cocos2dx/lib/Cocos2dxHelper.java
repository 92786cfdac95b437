/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper). The engine ends the process
 * here; the stand-in runs inside the host's JVM, so it only logs the request.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void terminateProcess() {
        Log.i("Cocos2dxHelper", "terminateProcess");
    }
}
