/*
 * Shows a full-screen popup loading screen over an activity and, when asked, fills it with a
 * Facebook native ad. A countdown runs on the UI thread until the time is up and the game has also
 * reported that loading is done. The constructor starts the ad fetch (subject to a request limit),
 * builds the popup and starts the countdown. When the ad arrives, showNativeAd swaps the
 * placeholder for the ad content. Once both the ad and the game are ready, a skip button appears
 * and the remaining time is clamped. Either the skip button or the end of the countdown runs
 * onFinish, which notifies native code, dismisses the popup and asks ZenAdManager to destroy this
 * loader.
 */
package com.brilano.ad.loading.fbnative;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brilano.ad.ZenAdManager;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenUtils;

import java.io.IOException;
import java.io.InputStream;

public class ZenFbNativeLoadingAd {

    /**
     * Paths inside the app's assets folder, read through getBitmap.
     */
    final String AD_PLACEHOLDER_IMAGE = "native/fbnl_ad_placeholder.jpg";
    final String BACKGROUND_IMAGE_LAND = "native/fbnl_background_land.jpg";
    final String BACKGROUND_IMAGE_PORT = "native/fbnl_background_port.jpg";
    final String LOGO_BACKGROUND_LAND = "native/fbnl_logo_background_land.png";
    final String LOGO_BACKGROUND_PORT = "native/fbnl_logo_background_port.png";
    final String GAME_LOGO_IMAGE = "native/fbnl_game_logo.png";
    final String INSTALL_BUTTON_IMAGE = "native/fbnl_install_button.png";
    final String SKIP_BUTTON_IMAGE = "native/fbnl_skip_button.png";

    /**
     * The countdown works in milliseconds and advances in 100 ms steps.
     */
    final int MSEC_PER_SEC = 1000;
    final int COUNT_DOWN_INTERVAL = 100;

    private NativeAd m_nativeAd = null;
    private Activity m_activity = null;
    private PopupWindow m_window = null;
    private String m_placementId = null;
    private String m_skipText = null;
    private int m_duration = 0;
    /**
     * Time left in milliseconds, lowered by 100 each step. For example, durationSeconds 5 gives
     * 5000, which reaches 0 after 50 steps of about 100 ms each.
     */
    private int m_millisUntilFinished = 0;

    private boolean m_needLoadAd = false;
    private boolean m_adLoaded = false;
    private boolean m_gameLoaded = false;
    /**
     * Once set, the countdown chain stops and a late ad load is ignored.
     */
    private boolean m_finished = false;
    /**
     * Makes sure the skip-time clamp happens at most once, even if the popup is rebuilt.
     */
    private boolean m_countDownAdjusted = false;

    private ImageButton m_skipImageButton = null;
    private TextView m_skipButtonText = null;

    /**
     * Cleared by unsetViewElements so that a rebuilt popup gets the ad content filled in again.
     */
    private boolean m_haveNativeAdUiElementsBeenSet = false;
    private LinearLayout m_adPlaceholderLayout = null;
    private LinearLayout m_adLayout = null;
    private LinearLayout m_fbNativeAdChoicesLayout = null;
    private MediaView m_fbNativeAdView = null;
    private TextView m_fbNativeAdTitleText = null;
    private TextView m_fbNativeAdBodyText = null;
    private TextView m_fbNativeAdSocialContextText = null;
    private TextView m_fbNativeAdCallToActionButtonText = null;
    private ImageButton m_fbNativeAdCallToActionImageButton = null;

    private ProgressBar m_fbnativeGameLoadingHint = null;

    /**
     * The fetch starts before the popup exists, but its result arrives through a callback.
     * showNativeAd also returns early if the views are not yet built.
     */
    public ZenFbNativeLoadingAd(Activity activity, String placementId, String skipText, int durationSeconds, boolean needLoadAd) {
        m_activity = activity;
        m_placementId = placementId;
        m_skipText = skipText;
        m_duration = durationSeconds * MSEC_PER_SEC;
        m_millisUntilFinished = m_duration;
        m_needLoadAd = needLoadAd;

        if (m_needLoadAd) {
            startLoadAd();
        }
        showLoadingView();
        startCountDown();
    }

    /**
     * Only flags the ad as available. Showing it is up to the caller.
     */
    public synchronized void setAdLoaded() {
        m_adLoaded = true;
    }

    // --------------------------------------------------------------------------------------------
    // public
    // --------------------------------------------------------------------------------------------

    public void onLoadingDone() {
        // The skip button appears here only if the ad is already in. Otherwise showNativeAd shows
        // it when the ad arrives, because it sees m_gameLoaded. An asset read failure is printed
        // and the countdown goes on.
        m_gameLoaded = true;
        if (m_adLoaded) {
            try {
                showSkipButton();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the popup for the new orientation, dismissing the old one, and refills it with the
     * ad if one is loaded. Through showNativeAd this also shows the skip button again if the game
     * is loaded, without clamping the time a second time.
     */
    public void onOrientationChanged() {
        createLoadingView();
        if (m_adLoaded) {
            showNativeAd();
        }
    }

    // --------------------------------------------------------------------------------------------
    // private
    // --------------------------------------------------------------------------------------------

    private void startLoadAd() {
        // Counts against the Facebook channel's interstitial request limit. When none are left, no
        // ad is fetched, m_nativeAd stays null and the screen keeps its placeholder until the
        // countdown ends.
        boolean isRequestLeft = ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(
                ZenConstants.getMaxAdRequestChannelFacebook(),
                ZenConstants.getMaxAdRequestAdInterstitial());
        if (!isRequestLeft) {
            ZenLog.print("ZenFbNativeLoadingAd", "the number of requests reached the limit");
            return;
        }

        m_nativeAd = new NativeAd(m_activity, m_placementId);
        m_nativeAd.setAdListener(new FbNativeLoadingAdListener());
        m_nativeAd.loadAd();
    }

    private void showLoadingView() {
        createLoadingView();
    }

    private void startCountDown() {
        countDown();
    }

    private void countDown() {
        // A finished loading screen, for example one skipped, stops the countdown.
        if (m_finished) {
            return;
        }
        // Three cases. Above 0 it ticks, subtracts 100 and schedules the next step. At 0 it ticks
        // once per step and then either finishes or keeps polling every 100 ms without lowering
        // the time until the game is loaded. Below 0, which is reached only from a negative
        // starting duration, it skips the tick and waits the same way.
        if (m_millisUntilFinished < 0) {
            if (m_gameLoaded) {
                onFinish();
            } else {
                countDownImpl();
            }
        } else if (m_millisUntilFinished == 0) {
            onTick();
            if (m_gameLoaded) {
                onFinish();
            } else {
                countDownImpl();
            }
        } else {
            onTick();
            m_millisUntilFinished -= COUNT_DOWN_INTERVAL;
            countDownImpl();
        }
    }

    private void countDownImpl() {
        // Each step schedules the next one on the UI thread. The chain stops once onFinish has
        // run.
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            // Runs on the UI thread, so countdown state and views are only changed there.
            public void run() {
                countDown();
            }
        }, COUNT_DOWN_INTERVAL);
    }

    private void onTick() {
        // The skip label exists only after showSkipButton, which needs both the ad and the game.
        if (!m_adLoaded || !m_gameLoaded) {
            return;
        }
        // Integer division rounds down. For example, 2900 ms left shows the skip text followed by
        // " 2".
        m_skipButtonText.setText(m_skipText + " " + (m_millisUntilFinished / MSEC_PER_SEC));
    }

    private void onFinish() {
        // Set first, so any step that is still scheduled and any late ad callback return without
        // doing anything.
        m_finished = true;
        informFbNativeLoadingAdDone();
        // Native code is notified even without a popup. Dismissing and destroying happen only
        // while a popup is shown.
        if (m_window != null) {
            unsetViewElements();
            ZenAdManager.getInstance().destroyFbNativeLoadingAd();
        }
    }

    private void showNativeAd() {
        // Returns without setting the flag below if createLoadingView failed or has not run. The
        // ad stays marked as loaded, so the next rebuild fills it in.
        if (m_window == null || m_skipImageButton == null || m_skipButtonText == null || m_adPlaceholderLayout == null || m_adLayout == null) {
            return;
        }
        if (!m_haveNativeAdUiElementsBeenSet) {
            // Set before the try, so an asset read failure does not cause a retry on the same
            // popup.
            m_haveNativeAdUiElementsBeenSet = true;

            try {
                if (m_gameLoaded) {
                    showSkipButton();
                }

                // the AdChoices view.
                AdChoicesView adChoicesView = new AdChoicesView(m_activity, m_nativeAd, true);
                // Index 0 puts the AdChoices icon ahead of the container's other children.
                m_fbNativeAdChoicesLayout.addView(adChoicesView, 0);

                // INVISIBLE rather than GONE, so the placeholder keeps its space in the layout
                // while the ad takes its place.
                m_adPlaceholderLayout.setVisibility(View.INVISIBLE);
                m_adLayout.setVisibility(View.VISIBLE);
                m_fbNativeAdView.setNativeAd(m_nativeAd);

                // Set the Text.
                m_fbNativeAdTitleText.setText(m_nativeAd.getAdTitle());
                m_fbNativeAdBodyText.setText(m_nativeAd.getAdBody());
                m_fbNativeAdSocialContextText.setText(m_nativeAd.getAdSocialContext());
                m_fbNativeAdCallToActionButtonText.setText(m_nativeAd.getAdCallToAction());
                setImageButton(m_fbNativeAdCallToActionImageButton, INSTALL_BUTTON_IMAGE);
                // Register the Call To Action button so it can react when the user taps on the ad.
                m_nativeAd.registerViewForInteraction(m_fbNativeAdCallToActionImageButton);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the skip button. It ends the screen at once, whatever time is left.
     */
    private void closeSelf() {
        // Ends the loading screen as the end of the countdown does, which stops the countdown.
        onFinish();
    }

    /**
     * Expects the popup's views to exist. It hides the game-loading progress hint, and its click
     * handler ends the screen.
     */
    private void showSkipButton() throws IOException {
        m_fbnativeGameLoadingHint.setVisibility(View.INVISIBLE);
        setImageButton(m_skipImageButton, SKIP_BUTTON_IMAGE);
        m_skipImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeSelf();
            }
        });
        // Showing the skip button clamps the remaining time to between 2 and 3 seconds, once: a
        // popup rebuilt later keeps the time left.
        if (!m_countDownAdjusted) {
            m_countDownAdjusted = true;
            adjustCountDownTime();
        }
    }

    /**
     * Clamps the time left to 2000–3000 ms. For example, 5000 becomes 3000, and 0 (the countdown
     * already waiting for the game) becomes 2000. A value of 2500 stays the same. Every result is
     * still a multiple of 100, so the countdown lands exactly on 0 again.
     */
    private void adjustCountDownTime() {
        if (m_millisUntilFinished > 3000) {
            m_millisUntilFinished = 3000;
        }
        if (m_millisUntilFinished < 2000) {
            m_millisUntilFinished = 2000;
        }
    }

    /**
     * Dismisses any earlier popup and then inflates a fresh one. Both the portrait and landscape
     * images are applied, and the null checks in the helpers skip views that the current layout
     * lacks. The placeholder starts visible and the ad hidden. Any exception is printed and can
     * leave m_window null, which showNativeAd treats as not ready.
     */
    private void createLoadingView() {
        if (m_window != null) {
            unsetViewElements();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The activity view with the layout's id, if any, is only used as the parent for
            // layout parameters. The inflated view is not attached to it.
            View layout = inflater.inflate(R.layout.fbnative_loading_ad, (ViewGroup) m_activity.findViewById(R.id.fbnative_loading_ad));
            ZenUtils.setViewSystemUiVisibility(layout);

            LinearLayout layoutBackgroundPort = (LinearLayout) layout.findViewById(R.id.fbnative_loading_ad_background_port);
            LinearLayout layoutBackgroundLand = (LinearLayout) layout.findViewById(R.id.fbnative_loading_ad_background_land);
            setLinearLayoutBackground(layoutBackgroundPort, BACKGROUND_IMAGE_PORT);
            setLinearLayoutBackground(layoutBackgroundLand, BACKGROUND_IMAGE_LAND);

            m_skipImageButton = (ImageButton) layout.findViewById(R.id.fbnative_skip_imagebutton);
            m_skipButtonText = (TextView) layout.findViewById(R.id.fbnative_skip_button_text);

            m_adPlaceholderLayout = (LinearLayout) layout.findViewById(R.id.fbnative_adplcaeholder);
            m_adLayout = (LinearLayout) layout.findViewById(R.id.fbnative_ad);
            m_adPlaceholderLayout.setVisibility(View.VISIBLE);
            m_adLayout.setVisibility(View.INVISIBLE);
            ImageView imageView = (ImageView) layout.findViewById(R.id.fbnative_adplcaeholder_image);
            setImageView(imageView, AD_PLACEHOLDER_IMAGE);

            m_fbNativeAdChoicesLayout = (LinearLayout) layout.findViewById(R.id.fbnative_ad_choices_view);
            m_fbNativeAdView = (MediaView) layout.findViewById(R.id.fbnative_ad_view);
            m_fbNativeAdTitleText = (TextView) layout.findViewById(R.id.fbnative_ad_title_label);
            m_fbNativeAdBodyText = (TextView) layout.findViewById(R.id.fbnative_ad_body_label);
            m_fbNativeAdSocialContextText = (TextView) layout.findViewById(R.id.fbnative_ad_social_context_label);
            m_fbNativeAdCallToActionButtonText = (TextView) layout.findViewById(R.id.fbnative_ad_call_to_action_button_text);
            m_fbNativeAdCallToActionImageButton = (ImageButton) layout.findViewById(R.id.fbnative_ad_call_to_action_button);

            imageView = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_background_image_port);
            setImageView(imageView, LOGO_BACKGROUND_PORT);
            imageView = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_background_image_land);
            setImageView(imageView, LOGO_BACKGROUND_LAND);
            imageView = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_image);
            setImageView(imageView, GAME_LOGO_IMAGE);

            // The final true makes the full-screen popup focusable.
            m_window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            m_window.showAtLocation(layout, Gravity.CENTER, 0, 0);
            m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            // Looked up after the popup is shown. If an earlier step throws, this field keeps
            // whatever value it had before.
            m_fbnativeGameLoadingHint = (ProgressBar) layout.findViewById(R.id.fbnative_game_loading_hint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed in the finally block, even if decoding throws. BitmapFactory returns
     * null for data it cannot decode.
     */
    private Bitmap getBitmap(String filePath) throws IOException {
        AssetManager am = m_activity.getAssets();
        InputStream is = am.open(filePath);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    private void setImageButton(ImageButton button, String filePath) throws IOException {
        Bitmap bitmap = getBitmap(filePath);
        BitmapDrawable drawable = new BitmapDrawable(m_activity.getResources(), bitmap);
        button.setImageDrawable(drawable);
    }

    private void setLinearLayoutBackground(LinearLayout layout, String filePath) throws IOException {
        if (layout != null) {
            Bitmap bitmap = getBitmap(filePath);
            BitmapDrawable drawable = new BitmapDrawable(m_activity.getResources(), bitmap);
            layout.setBackgroundDrawable(drawable);
        }
    }

    private void setImageView(ImageView imageView, String filePath) throws IOException {
        if (imageView != null) {
            Bitmap bitmap = getBitmap(filePath);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Needs a non-null m_window, so both callers check for it first. It drops every view reference
     * so that no stale views from the old popup are touched.
     */
    private void unsetViewElements() {
        m_window.dismiss();
        m_window = null;
        m_haveNativeAdUiElementsBeenSet = false;
        m_skipImageButton = null;
        m_skipButtonText = null;
        m_adPlaceholderLayout = null;
        m_adLayout = null;
        m_fbNativeAdChoicesLayout = null;
        m_fbNativeAdView = null;
        m_fbNativeAdTitleText = null;
        m_fbNativeAdBodyText = null;
        m_fbNativeAdSocialContextText = null;
        m_fbNativeAdCallToActionButtonText = null;
        m_fbNativeAdCallToActionImageButton = null;
    }

    // --------------------------------------------------------------------------------------------
    // native
    // --------------------------------------------------------------------------------------------

    private static native void informFbNativeLoadingAdDone();

    // --------------------------------------------------------------------------------------------
    // inner class private
    // --------------------------------------------------------------------------------------------

    class FbNativeLoadingAdListener implements AdListener {

        /**
         * A failed fetch is ignored. The placeholder stays up and the countdown ends the screen as
         * usual.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // An ad arriving after the screen has ended is neither flagged nor shown.
            if (m_finished) {
                return;
            }
            setAdLoaded();
            showNativeAd();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
