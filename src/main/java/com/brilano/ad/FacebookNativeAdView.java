/*
 * Shows one or two cached Facebook native ads full screen, taking them from a static listener that
 * must be set before the activity starts. onCreate and onConfigurationChanged both build the
 * layout and call displayNativeAd, which logs the showing once, fills a top slot and an optional
 * bottom slot, and registers each slot for clicks. onDestroy destroys every fetched ad's listener,
 * then tells the static listener the view closed and clears it, so the next showing needs a fresh
 * setListener call.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class FacebookNativeAdView extends Activity {
    private static String TAG = FacebookNativeAdView.class.getSimpleName();
    /**
     * Filled from the listener on each display and kept so onDestroy can release every entry,
     * including any beyond the two shown.
     */
    private ArrayList<FacebookNativeAdData> m_nativeAdData = null;
    /**
     * Static so a caller can hand it over before the activity exists; it is shared by every
     * instance and cleared in onDestroy.
     */
    private static FacebookNativeAdViewListener m_listener = null;
    // set once the showing is logged; a redisplay after a configuration change logs nothing
    private boolean m_showLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fb_native_ad);
        displayNativeAd();
    }

    @Override
    protected void onDestroy() {
        // Destroy the ad units.
        if (m_nativeAdData != null) {
            for (FacebookNativeAdData it: m_nativeAdData) {
                it.getListener().destroy();
            }
            // The listener hears of the close only after its ads have been destroyed, and is then
            // detached so a later activity cannot reuse it.
            if (m_listener != null) {
                m_listener.onViewClosed();
                m_listener.unsetFlag();
                m_listener = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Must run before the activity is started; otherwise displayNativeAd finishes the activity at
     * once.
     */
    public static void setListener(FacebookNativeAdViewListener listener) {
        m_listener = listener;
    }

    private void displayNativeAd() {
        if (m_listener == null) {
            ZenLog.print(TAG, "the activity will be destroyed 'cause the listener is null.");
            // Finishing here leaves m_nativeAdData null, so onDestroy skips both the ad cleanup
            // and the listener callbacks.
            finish();
            return;
        }

        // Can only display ONE or TWO ad(s) at most.
        m_nativeAdData = m_listener.getNativeAdData();
        // An empty list leaves the container empty and logs no showing, and m_showLogged stays
        // false, so a later redisplay would still log.
        if (m_nativeAdData.size() == 0) return;

        // Each ad reports how long it waited between finishing caching and being shown, in
        // milliseconds. For example, an ad cached at 10 000 and shown at 12 500 reports 2500. This
        // runs once per showing, not again after a configuration change.
        long currTime = System.currentTimeMillis();
        for (int i = 0; i < m_nativeAdData.size() && !m_showLogged; ++i) {
            FacebookNativeAdData it = m_nativeAdData.get(i);
            ZenAdUtils.doOnShowAd(it.getNativeAd().getPlacementId(),
                    (int)(currTime - it.getEndCacheTimestamp()));
        }
        m_showLogged = true;

        LinearLayout adUnit = (LinearLayout) findViewById(R.id.ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.ad_unit, adUnit, false);
        // attachToRoot is false, so the inflated unit only takes its layout params from the
        // container and is added explicitly here.
        adUnit.addView(adView);

        // The close button finishes the activity.
        ImageButton closeButton = (ImageButton) adView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NativeAd topNativeAd = null;
        NativeAd bottomNativeAd = null;
        // With one entry only the top slot is filled; with two or more, index 0 goes to the top
        // slot and index 1 to the bottom, and later entries are not shown.
        if (m_nativeAdData.size() == 1) {
            topNativeAd = m_nativeAdData.get(0).getNativeAd();
        } else {
            topNativeAd = m_nativeAdData.get(0).getNativeAd();
            bottomNativeAd = m_nativeAdData.get(1).getNativeAd();
        }

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_view);
        // The AdChoices icon is attached for the top ad only, even when a bottom ad is shown.
        AdChoicesView adChoicesView = new AdChoicesView(this, topNativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        ImageView topAdIconImage = (ImageView) adView.findViewById(R.id.top_ad_icon_image);
        TextView topAdTitle = (TextView) adView.findViewById(R.id.top_ad_title_label);
        TextView topAdSocialContext = (TextView) adView.findViewById(R.id.top_ad_social_context_label);
        MediaView topAdMedia = (MediaView) adView.findViewById(R.id.top_ad_middle_view);
        TextView topAdBody = (TextView) adView.findViewById(R.id.top_ad_body_label);
        Button topAdCallToAction = (Button) adView.findViewById(R.id.top_ad_call_to_action_button);

        NativeAd.downloadAndDisplayImage(topNativeAd.getAdIcon(), topAdIconImage);
        topAdTitle.setText(topNativeAd.getAdTitle());
        topAdSocialContext.setText(topNativeAd.getAdSocialContext());
        topAdBody.setText(topNativeAd.getAdBody());
        topAdCallToAction.setText(topNativeAd.getAdCallToAction());
        topAdMedia.setNativeAd(topNativeAd);

        LinearLayout topAdView = (LinearLayout) adView.findViewById(R.id.top_ad_view);
        // The small-clickable-area setting limits the registered clickable view to the
        // call-to-action button; otherwise the whole slot is registered.
        if (ZenAdManager.getInstance().getSmallClickableAreaForFacebookNativeAd()) {
            ArrayList<View> buttons = new ArrayList<View>();
            buttons.add(topAdCallToAction);
            topNativeAd.registerViewForInteraction(topAdView, buttons);
        } else {
            // with topAdIconImage, topAdTitle etc are clickable.
            topNativeAd.registerViewForInteraction(topAdView);
        }

        LinearLayout bottomAdView = (LinearLayout) adView.findViewById(R.id.bottom_ad_view);
        if (bottomNativeAd == null) {
            // INVISIBLE rather than GONE keeps the bottom slot's space, so the top ad keeps the
            // position it has when two ads are shown.
            bottomAdView.setVisibility(View.INVISIBLE);
        } else {
            ImageView bottomAdIconImage = (ImageView) adView.findViewById(R.id.bottom_ad_icon_image);
            TextView bottomAdTitle = (TextView) adView.findViewById(R.id.bottom_ad_title_label);
            TextView bottomAdSocialContext = (TextView) adView.findViewById(R.id.bottom_ad_social_context_label);
            MediaView bottomAdMedia = (MediaView) adView.findViewById(R.id.bottom_ad_middle_view);
            TextView bottomAdBody = (TextView) adView.findViewById(R.id.bottom_ad_body_label);
            Button bottomAdCallToAction = (Button) adView.findViewById(R.id.bottom_ad_call_to_action_button);

            NativeAd.downloadAndDisplayImage(bottomNativeAd.getAdIcon(), bottomAdIconImage);
            bottomAdTitle.setText(bottomNativeAd.getAdTitle());
            bottomAdSocialContext.setText(bottomNativeAd.getAdSocialContext());
            bottomAdBody.setText(bottomNativeAd.getAdBody());
            bottomAdCallToAction.setText(bottomNativeAd.getAdCallToAction());
            bottomAdMedia.setNativeAd(bottomNativeAd);

            if (ZenAdManager.getInstance().getSmallClickableAreaForFacebookNativeAd()) {
                ArrayList<View> buttons = new ArrayList<View>();
                buttons.add(bottomAdCallToAction);
                bottomNativeAd.registerViewForInteraction(bottomAdView, buttons);
            } else {
                // with bottomAdIconImage, bottomAdTitle etc are clickable.
                bottomNativeAd.registerViewForInteraction(bottomAdView);
            }
        }
    }

    /**
     * setContentView replaces the whole view tree and drops the views added earlier, so
     * displayNativeAd fills the freshly inflated layout for the new orientation. m_showLogged
     * keeps it from logging the showing a second time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.fb_native_ad);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ZenLog.print(TAG, "orientation changed to landscape");
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ZenLog.print(TAG, "orientation changed to portrait");
        }

        displayNativeAd();
    }
}
