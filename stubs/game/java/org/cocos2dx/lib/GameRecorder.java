/*
 * Part of the game's stand-in: the native library stubs/game/c/game.c hands every call that the Java code
 * makes to the game to record(), which keeps it and prints it as "game <- name(args)".
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class GameRecorder {
    private static final List<String> sCalls = new ArrayList<String>();
    /** The game's answer to ZenAdManager.CanShowAdImmediately; only tests and the start set it. */
    public static boolean canShowAdImmediately = true;

    private GameRecorder() {
    }

    public static synchronized void record(String call) {
        sCalls.add(call);
        System.out.println("game <- " + call);
    }

    /** Returns the calls recorded since the last take, and forgets them. */
    public static synchronized List<String> take() {
        List<String> calls = new ArrayList<String>(sCalls);
        sCalls.clear();
        return calls;
    }
}
