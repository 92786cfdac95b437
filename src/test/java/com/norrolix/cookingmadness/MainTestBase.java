package com.norrolix.cookingmadness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.PlayBillingService;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.norrolix.localnotification.LocalNotification;

import org.cocos2dx.lib.GameRecorder;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Launches Main as Android does before each test, and destroys it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase {
    protected Application app;
    protected ActivityController<Main> main;
    protected PlayBillingService billing;

    @Before
    public void launchMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the stand-ins' switches at their defaults (filling, no custom-event unit,
        // no auto-cached Vungle placement) and a game that can show an ad now.
        com.google.android.gms.ads.StandInControl.fill = com.facebook.ads.StandInControl.fill = com.applovin.sdk.StandInControl.fill
                = com.millennialmedia.StandInControl.fill = com.inmobi.StandInControl.fill
                = com.ironsource.mediationsdk.StandInControl.fill = com.vungle.warren.StandInControl.fill
                = com.adcolony.sdk.StandInControl.fill = com.fyber.ads.StandInControl.fill = true;
        Field customEvents = com.google.android.gms.ads.StandInControl.class.getDeclaredField("s_customEvents");
        customEvents.setAccessible(true);
        ((Map<?, ?>) customEvents.get(null)).clear();
        com.vungle.warren.StandInControl.autoCachePlacementId = null;
        GameRecorder.canShowAdImmediately = true;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The device's Play Store billing service, bound by the payment channel.
        billing = new PlayBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), billing);
        main = Robolectric.buildActivity(Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // LocalNotification keeps the activity of its first load; each test has a new one.
        Field activity = LocalNotification.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        activity.set(null, main.get());
        idle();
        GameRecorder.take();
    }

    @After
    public void destroyMain() {
        main.pause().stop().destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the game received since the last take. */
    protected static List<String> gameCalls() {
        idle();
        return GameRecorder.take();
    }

    protected static ZenCrossPromotionGameInfo game(String name, String iconUrl, String link) {
        ZenCrossPromotionGameInfo game = new ZenCrossPromotionGameInfo();
        game.name = name;
        game.iconUrl = iconUrl;
        game.link = link;
        return game;
    }

    /** The URL of the saved image a cross-promotion ImageView shows, or null when it is left out. */
    protected static String image(View view, int id) {
        ImageView image = (ImageView) view.findViewById(id);
        if (image.getVisibility() != View.VISIBLE) return null;
        String path = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }

    /** Delivers an intent to the running Main, as Android does for a singleTop activity. */
    protected void deliver(Intent intent) {
        main.pause().newIntent(intent).resume();
    }
}
