package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.norrolix.cookingmadness.MainTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Each test starts with no ad channel or loading ad, and no request charged. */
public abstract class NativeAdTestBase extends MainTestBase {
    @Before
    public void freshAds() throws Exception {
        Field instance = ZenAdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field requests = ZenMaxAdRequestManager.class.getDeclaredField("s_requestTimes");
        requests.setAccessible(true);
        ((Map<?, ?>) requests.get(null)).clear();
    }

    /** Time passes on the main looper (the stand-in answers a load after 100 ms). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates the activity the app started last, which must be of the given class. */
    protected <T extends Activity> ActivityController<T> started(Class<T> activityClass) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asserts that one of the calls starts with each of the prefixes. */
    protected static void assertCalled(List<String> calls, String... prefixes) {
        for (String prefix : prefixes) {
            boolean found = false;
            for (String call : calls) {
                found |= call.startsWith(prefix);
            }
            assertTrue(prefix + " in " + calls, found);
        }
    }
}
