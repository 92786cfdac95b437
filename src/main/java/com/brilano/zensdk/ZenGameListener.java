package com.brilano.zensdk;

/**
 * The game's side of ZenSDK: its GL thread, and the Java thread of the activity.
 */
public interface ZenGameListener {
    void runOnGLThread(Runnable runnable);

    void runOnJavaThread(Runnable runnable);
}
