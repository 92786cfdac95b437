/*
 * The start of the game's stand-in: runs StartSession under Robolectric (the Android host), which launches
 * Main as Android would and then plays the game and the device from the lines of standard input.
 */
package org.cocos2dx.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
