package com.brilano.zensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.brilano.crash.ICrashProvider;
import com.brilano.crash.ZenCrashManager;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static facade between the activity, the game and the SDK managers: registration, the activity lifecycle,
 * threading and device information.
 */
public class ZenSDK {
    private static String TAG = "ZenSDK";
    private static final String PREFS_NAME = "zensdk_local_prefs";

    private static Activity s_activity = null;
    private static ZenGameListener s_listener = null;
    private static List<ZenSocialSDKAdapter> s_socialAdapters = new ArrayList<ZenSocialSDKAdapter>();
    private static Handler s_uiHandler = new Handler(Looper.getMainLooper());
    private static String s_deepLinkURL = "";

    public static void Initialize(Activity activity, Context context, ZenGameListener listener) {
        s_activity = activity;
        s_listener = listener;
        ZenCrashManager.getInstance().setGameListener(listener);
    }

    public static void AddTrackingProviders(List<ITrackingProvider> providers) {
        for (ITrackingProvider provider : providers) {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(provider);
        }
    }

    public static void AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
    }

    public static void AddSocialManagers(List<ZenSocialSDKAdapter> adapters) {
        s_socialAdapters = adapters;
    }

    public static void AddCrashChannels(List<ICrashProvider> providers) {
        for (ICrashProvider provider : providers) {
            ZenCrashManager.getInstance().RegisterCrashManager(provider);
        }
    }

    public static void onCreate(Bundle savedInstanceState) {
        ZenTrackingManager.getInstance().onCreate(savedInstanceState);
        ZenCrashManager.getInstance().onCreate(savedInstanceState);
        ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onCreate(savedInstanceState);
        }
    }

    public static void onStart() {
        ZenTrackingManager.getInstance().onStart();
        ZenCrashManager.getInstance().onStart();
        ZenPaymentChannelManager.getInstance().onStart();
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onStart();
        }
    }

    public static void onResume() {
        ZenTrackingManager.getInstance().onResume();
        ZenCrashManager.getInstance().onResume();
        ZenPaymentChannelManager.getInstance().onResume();
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onResume();
        }
    }

    public static void onPause() {
        ZenTrackingManager.getInstance().onPause();
        ZenCrashManager.getInstance().onPause();
        ZenPaymentChannelManager.getInstance().onPause();
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onPause();
        }
    }

    public static void onStop() {
        ZenTrackingManager.getInstance().onStop();
        ZenCrashManager.getInstance().onStop();
        ZenPaymentChannelManager.getInstance().onStop();
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onStop();
        }
    }

    public static void onDestory() {
        ZenTrackingManager.getInstance().onDestroy();
        ZenCrashManager.getInstance().onDestroy();
        ZenPaymentChannelManager.getInstance().onDestory();
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onDestroy();
        }
    }

    public static void onBackPressed() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        for (ZenSocialSDKAdapter adapter : s_socialAdapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void AsyncRunOnUiThread(Runnable runnable) {
        s_uiHandler.post(runnable);
    }

    public static void AsyncRunOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        s_uiHandler.postDelayed(runnable, delayMillis);
    }

    public static void AsyncRunOnGLThread(Runnable runnable) {
        s_listener.runOnGLThread(runnable);
    }

    /**
     * Hands an event with its JSON payload to the game's script, on the GL thread.
     */
    public static void SendJsEvent(final String event, final String json) {
        AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSendJsEvent(event, json);
            }
        });
    }

    private static native void nativeSendJsEvent(String event, String json);

    public static String getAndroidId() {
        return Settings.Secure.getString(s_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppPackageName() {
        return s_activity.getPackageName();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback; "" when there is none.
     */
    public static String getIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ZenLog.print(TAG, "getIp failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * The advertising id; "" when the advertising-id service can't be reached.
     */
    public static String getGaid() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(s_activity).getId();
        } catch (Exception e) {
            ZenLog.print(TAG, "getGaid failed: " + e.getMessage());
            return "";
        }
    }

    public static String getAdjustId() {
        return Adjust.getAdid();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ZenPackageInfo FetchPackageInfo() {
        ZenPackageInfo packageInfo = new ZenPackageInfo();
        packageInfo.packageName = s_activity.getPackageName();
        try {
            PackageInfo info = s_activity.getPackageManager().getPackageInfo(packageInfo.packageName, 0);
            packageInfo.versionName = info.versionName;
            packageInfo.versionCode = info.versionCode;
        } catch (Exception e) {
            ZenLog.print(TAG, "FetchPackageInfo failed: " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * A key that was never written reads as "".
     */
    public static String readFromLocalPrefs(String key) {
        return s_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writeToLocalPrefs(String key, String value) {
        s_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String GetDeepLinkURL() {
        return s_deepLinkURL;
    }

    public static void SetDeepLinkURL(String url) {
        s_deepLinkURL = url;
    }
}
