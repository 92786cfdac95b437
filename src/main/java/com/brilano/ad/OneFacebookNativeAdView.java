/*
 * Shows a single cached native ad in a full-screen activity. A caller stores a listener with
 * setListener before the activity starts. onCreate then loads the layout, and displayNativeAd
 * reads that listener's ad data, insists on exactly one entry and logs the showing. Because
 * m_version is 2, it then builds the views through displayNativeAdImplV2. That build inflates the
 * ad unit into the wrapper, blurs the cover image into the background, logs an impression through
 * reflection and wires the call-to-action and close buttons; it then waits for layout listeners to
 * measure the wrapper and the unit before scaling the unit and starting the hand animation. A
 * handled configuration change reloads the layout and repeats the display; onDestroy, once ad data
 * was read, destroys each entry's listener, then notifies and clears the static listener.
 */
package com.brilano.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OneFacebookNativeAdView extends Activity {
    /**
     * Chooses the layout path in displayNativeAd and onConfigurationChanged; with 2,
     * displayNativeAdImplV2 builds the views and a configuration change reloads the layout first.
     */
    private final int m_version = 2;
    private static String TAG = "OneFacebookNativeAdView";
    /**
     * Static, so every instance shares it; onDestroy clears it only when ad data was read, and a
     * later launch then needs setListener again.
     */
    private static FacebookNativeAdViewListener m_listener;
    private ArrayList<FacebookNativeAdData> m_nativeAdData = null;
    private RelativeLayout m_nativeAdLayout = null;
    /**
     * Pixel sizes of the wrapper and the ad container, -1 until a layout listener records them;
     * scaleAdContainer acts only once none of the four is -1.
     */
    private int m_adWrapperWidth = -1;
    private int m_adWrapperHeight = -1;
    private int m_adContainerWidth = -1;
    private int m_adContainerHeight = -1;
    /**
     * The hand animation that runs; a new one replaces it, and onDestroy cancels it.
     */
    private AnimatorSet m_handAnim = null;
    /**
     * Set once the showing is logged; a redisplay after a configuration change logs nothing.
     */
    private boolean m_showLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.one_fb_native_ad_v2);

        // Runs after setContentView because both display paths look views up in the layout it
        // installs.
        displayNativeAd();
    }

    @Override
    protected void onDestroy() {
        // release memory
        if (m_handAnim != null) {
            m_handAnim.cancel();
        }
        // Reached whenever the list was read, even one of the wrong size, so each entry's listener
        // is destroyed; if the static listener was null, the list was never read and this block is
        // skipped.
        if (m_nativeAdData != null) {
            for (FacebookNativeAdData data : m_nativeAdData) {
                data.getListener().destroy();
            }

            if (m_listener != null) {
                m_listener.onViewClosed();
                m_listener.unsetFlag();
                m_listener = null;
            }
        }

        super.onDestroy();
    }

    /**
     * Replaces any earlier listener; since the field is static, the value set here reaches
     * whichever instance is created next, and onCreate reads it at once.
     */
    public static void setListener(FacebookNativeAdViewListener listener) {
        m_listener = listener;
    }

    private void displayNativeAd() {
        if (m_listener == null) {
            ZenLog.print(TAG, "the activity will be destroyed 'cause the listener is null.");
            finish();
            return;
        }

        m_nativeAdData = m_listener.getNativeAdData();

        // Both display paths read only index 0, so an empty list or one with two or more entries
        // finishes the activity instead.
        if (m_nativeAdData.size() != 1) {
            ZenLog.print(TAG, "the activity will be destroyed 'cause the number of the native ad data isn't 1.");
            finish();
            return;
        }

        long currentTimestamp = System.currentTimeMillis();

        for (int i = 0; i < m_nativeAdData.size() && !m_showLogged; ++i) {
            FacebookNativeAdData data = m_nativeAdData.get(i);
            // Milliseconds from the end of caching to this showing. For example, cached at 10000
            // and shown at 12500 gives 2500. The gap is cast to int, and it is logged once per
            // showing, not again on a handled configuration change.
            int delayTime = (int)(currentTimestamp - data.getEndCacheTimestamp());
            ZenAdUtils.doOnShowAd(data.getNativeAd().getPlacementId(), delayTime);
        }

        if (m_version == 1) {
            displayNativeAdImplV1();
        }
        else if (m_version == 2) {
            displayNativeAdImplV2();
        }
        // Set only after the display path has run, so its impression call still sees false on the
        // first showing and true on every redisplay.
        m_showLogged = true;
    }

    private void displayNativeAdImplV1() {
        NativeAd nativeAd = m_nativeAdData.get(0).getNativeAd();

        // Download and set the cover image.
        RoundedImageView nativeAdImage = (RoundedImageView) findViewById(R.id.native_ad_image);
        // The SDK fetches the image and applies it to the view; the cover, icon and text fields
        // all come from the one ad at index 0.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeAdImage);

        // Add the AdChoices icon
        FrameLayout nativeAdChoiceContainer = (FrameLayout) findViewById(R.id.native_ad_choice_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 makes the AdChoices view the container's first child, so in this frame it is
        // drawn beneath any later children.
        nativeAdChoiceContainer.addView(adChoicesView, 0);

        // Download and set the icon.
        ImageView nativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Set the title.
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Set the subtitle.
        TextView nativeAdSubtitle = (TextView) findViewById(R.id.native_ad_sub_title);
        nativeAdSubtitle.setText(nativeAd.getAdSubtitle());

        // Set the call to action.
        TextView nativeAdActionText = (TextView) findViewById(R.id.native_ad_action_text);
        nativeAdActionText.setText(nativeAd.getAdCallToAction());

        // The logExternalImpression method is not accessible in the NativeAd class,
        // so it is invoked through reflection.

        // Log the external impression.
        Method logExternalImpression = null;

        try {
           // getDeclaredMethod finds a method declared on NativeAd itself whatever its access,
           // which is why setAccessible follows before the call.
           logExternalImpression = NativeAd.class.getDeclaredMethod("logExternalImpression");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        logExternalImpression.setAccessible(true);

        try {
            // The ad is bound to the cover image only around the impression call and unbound
            // straight after; the call itself is skipped on a redisplay, when m_showLogged is
            // already true.
            nativeAd.registerViewForInteraction(nativeAdImage);
            if (!m_showLogged) {
                logExternalImpression.invoke(nativeAd);
            }
            nativeAd.unregisterView();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        ImageButton ctaButton = (ImageButton) findViewById(R.id.native_ad_cta_button);
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The method is looked up again on each tap; if it cannot be found, the tap logs
                // nothing and returns.
                Method logExternalClick = null;
                try {
                    logExternalClick = NativeAd.class.getDeclaredMethod("logExternalClick", String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                }

                logExternalClick.setAccessible(true);

                try {
                    // Invoked with the string OneFacebookNativeAdView as its one argument;
                    // reflection failures are printed and the tap has no other effect.
                    logExternalClick.invoke(nativeAd, "OneFacebookNativeAdView");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.native_ad_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which releases the ad data and notifies the
                // listener.
                finish();
            }
        });
    }

    private void displayNativeAdImplV2() {
        NativeAd nativeAd = m_nativeAdData.get(0).getNativeAd();

        // Add the native ad unit to the layout.
        RelativeLayout nativeAdWrapper = (RelativeLayout) findViewById(R.id.native_ad_wrapper);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the wrapper as parent but not attached, so the wrapper's layout params
        // apply; it is added explicitly once the container has been found.
        m_nativeAdLayout = (RelativeLayout) inflater.inflate(
                R.layout.one_fb_native_ad_unit_v2,
                nativeAdWrapper,
                false);

        // Get the native container
        final RelativeLayout nativeAdContainer = (RelativeLayout) m_nativeAdLayout.findViewById(R.id.native_ad_container);
        nativeAdWrapper.addView(m_nativeAdLayout);

        // Set the value for the background image view.
        final ZenBlurImageView nativeBackgroundImage = (ZenBlurImageView) m_nativeAdLayout.findViewById(R.id.native_ad_image);
        // Kept invisible yet still laid out; what the screen shows of the cover is the blurred
        // copy built in onSetBitMap below.
        nativeBackgroundImage.setVisibility(View.INVISIBLE);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeBackgroundImage);
        nativeBackgroundImage.listener = new ZenBlurImageViewListener() {
            @Override
            public void onSetBitMap(final Bitmap bitmap) {
                long startTimestamp = System.currentTimeMillis();
                // Looked up in the activity's layout rather than in the inflated unit, so the blur
                // becomes the background of a view in the activity's own layout.
                ImageView nativeBackground = (ImageView) findViewById(R.id.native_background);
                float scaleFactor = 0.0625f;
                Bitmap newBitmap = ZenUtils.fastblur(bitmap, scaleFactor, 5);

                // In portrait orientation the blurred picture is rotated by 90 degrees.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    nativeBackground.setBackground(new BitmapDrawable(getResources(), newBitmap));
                }
                else {
                    // Rotating by 90 degrees swaps the sides, so a 75 by 40 blur becomes 40 by 75;
                    // the final true turns on filtering while sampling.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    final Bitmap rotatedBitamp = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
                    nativeBackground.setBackground(new BitmapDrawable(getResources(), rotatedBitamp));
                }

                long endTimestamp = System.currentTimeMillis();
                // Logs the blur and rotation time in milliseconds; for example, a start at 1000
                // and an end at 1030 prints blur time:30.
                ZenLog.print(TAG, "blur time:" + (endTimestamp - startTimestamp));
            }
        };

        // Set the value for the primary media view.
        MediaView nativeImage = (MediaView) m_nativeAdLayout.findViewById(R.id.native_ad_media_view);
        // The media view takes the ad itself rather than an image, and it is also the view
        // registered around the impression call below.
        nativeImage.setNativeAd(nativeAd);

        // Add the AdOptionsView
        FrameLayout adChoicesContainer = (FrameLayout) m_nativeAdLayout.findViewById(R.id.native_ad_choice_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Download and set the value for the icon image view
        ImageView nativeIcon = (ImageView) m_nativeAdLayout.findViewById(R.id.native_ad_icon);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeIcon);

        // Set the Text.
        TextView nativeTitle = (TextView) m_nativeAdLayout.findViewById(R.id.native_ad_title);
        nativeTitle.setText(nativeAd.getAdTitle());
        TextView nativeSubtitle = (TextView) m_nativeAdLayout.findViewById(R.id.native_ad_sub_title);
        nativeSubtitle.setText(nativeAd.getAdSubtitle());
        TextView nativeAction = (TextView) m_nativeAdLayout.findViewById(R.id.native_ad_action_text);
        nativeAction.setText(nativeAd.getAdCallToAction());

        // The logExternalImpression method is not accessible in the NativeAd class,
        // so it is invoked through reflection.

        // Log the external impression.
        Method logExternalImpression = null;

        try {
            logExternalImpression = NativeAd.class.getDeclaredMethod("logExternalImpression");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        logExternalImpression.setAccessible(true);

        try {
            // Unlike the V1 path, the media view is what gets registered here; the same
            // first-showing rule decides whether the impression is logged.
            nativeAd.registerViewForInteraction(nativeImage);
            if (!m_showLogged) {
                logExternalImpression.invoke(nativeAd);
            }
            nativeAd.unregisterView();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Found in the inflated unit, while the close button below comes from the activity's own
        // layout.
        ImageButton ctaButton = (ImageButton) m_nativeAdLayout.findViewById(R.id.native_ad_cta_button);
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Method logExternalClick = null;
                try {
                    // Same per-tap lookup as the V1 path: a missing method ends the tap without
                    // logging.
                    logExternalClick = NativeAd.class.getDeclaredMethod("logExternalClick", String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                }

                logExternalClick.setAccessible(true);

                try {
                    logExternalClick.invoke(nativeAd, "OneFacebookNativeAdView");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.native_ad_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each layout listener removes itself after the first pass that gives its view's size. The
        // pass that completes all four sizes rescales the container and starts the hand animation.
        nativeAdWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removal comes first so later layout passes never overwrite the recorded sizes or
                // restart the animation.
                nativeAdWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                m_adWrapperWidth = nativeAdWrapper.getWidth();
                m_adWrapperHeight = nativeAdWrapper.getHeight();
                scaleAdContainer(nativeAdContainer);
            }
        });

        nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                m_adContainerWidth = nativeAdContainer.getWidth();
                m_adContainerHeight = nativeAdContainer.getHeight();
                scaleAdContainer(nativeAdContainer);
            }
        });
    }

    /**
     * Pulses the hand to 0.6 scale and back over each 1000 ms cycle, repeating until it is replaced
     * or cancelled. X and Y share keyframes, so the shape is kept.
     */
    private void playHandAnim() {
        // Play the animation of hand.
        ImageView nativeAdCtaHand = (ImageView) m_nativeAdLayout.findViewById(R.id.native_ad_cta_hand);
        nativeAdCtaHand.setVisibility(View.VISIBLE);
        // Five keyframes split the 1000 ms evenly: 1.0 at 0 ms, 0.9 at 250, 0.6 at 500, 0.7 at 750
        // and 1.0 again at 1000.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(nativeAdCtaHand, "scaleX", 1.0f, 0.9f, 0.6f, 0.7f, 1.0f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(nativeAdCtaHand, "scaleY", 1.0f, 0.9f, 0.6f, 0.7f, 1.0f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // Cancelling first means two endless sets never drive the hand at once when this runs
        // again.
        if (m_handAnim != null) {
            m_handAnim.cancel();
        }
        m_handAnim = new AnimatorSet();
        // play with starts both scales together, so X and Y stay in step throughout each cycle.
        m_handAnim.play(scaleX).with(scaleY);
        m_handAnim.start();
    }

    /**
     * Scales the container uniformly so it fits inside the wrapper. With a 1080 by 1920 wrapper
     * and a 1200 by 1600 container, xRatio is 0.9 and yRatio is 1.2, so 0.9 is used and the
     * container appears 1080 by 1440; setScaleX and setScaleY change only how it is drawn, not its
     * measured size.
     */
    private void scaleAdContainer(final RelativeLayout nativeAdContainer) {
        if (m_adWrapperWidth != -1 && m_adWrapperHeight != -1 && m_adContainerWidth != -1 && m_adContainerHeight != -1) {
            float xRatio = (float)m_adWrapperWidth / m_adContainerWidth;
            float yRatio = (float)m_adWrapperHeight / m_adContainerHeight;
            float ratio = Math.min(xRatio, yRatio);
            nativeAdContainer.setScaleX(ratio);
            nativeAdContainer.setScaleY(ratio);

            playHandAnim();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (m_version == 1) {
            // allow the developers to customize their own layout
        }
        else if (m_version == 2) {
            // Checks the orientation of the screen
            setContentView(R.layout.one_fb_native_ad_v2);

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ZenLog.print(TAG, "orientation changed to landscape");

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                ZenLog.print(TAG, "orientation changed to portrait");
            }
        }

        // Re-reads the listener's data and shows it again, without logging the showing again.
        displayNativeAd();
    }
}
