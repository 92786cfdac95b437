/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): native ad. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * loadAd: after delayMillis, onAdLoaded (or onError with NO_FILL_ERROR_CODE when
 * StandInControl.fill is false). A filled ad gets serial number n from a process-wide counter; its
 * texts are made from the placement id and n, its icon (128x128) and cover (600x314) are plain
 * one-colour PNGs written to the context's cache dir and given as file:// URLs.
 * registerViewForInteraction: a click on a registered view calls onAdClicked; the first
 * registration (or logExternalImpression) posts onLoggingImpression once per loaded ad.
 */
public class NativeAd implements Ad {
    /** What the real SDK caches before reporting a load; the stand-in always makes its images. */
    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    /** An image of the ad: a URL. */
    public static class Image {
        private final String m_url;

        public Image(String url) {
            m_url = url;
        }

        public String getUrl() {
            return m_url;
        }
    }

    private static final int ICON_SIZE = 128;
    private static final int COVER_WIDTH = 600;
    private static final int COVER_HEIGHT = 314;
    private static final String FILE_URL_PREFIX = "file://";
    private static final AtomicInteger s_counter = new AtomicInteger();

    private final Context m_context;
    private final String m_placementId;
    private AdListener m_listener;

    private boolean m_loaded;
    private boolean m_impressionLogged;
    private String m_title;
    private String m_subtitle;
    private String m_body;
    private String m_socialContext;
    private String m_callToAction;
    private Image m_icon;
    private Image m_cover;
    private final List<View> m_registeredViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        m_context = context;
        m_placementId = placementId;
    }

    public String getPlacementId() {
        return m_placementId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        final boolean fill = StandInControl.fill;
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                finishLoad(fill);
            }
        });
    }

    private void finishLoad(boolean fill) {
        m_loaded = false;
        if (!fill) {
            if (m_listener != null) {
                m_listener.onError(this, AdError.noFill(m_placementId));
            }
            return;
        }
        int n = s_counter.incrementAndGet();
        try {
            m_icon = writeImage(n, "icon", ICON_SIZE, ICON_SIZE);
            m_cover = writeImage(n, "cover", COVER_WIDTH, COVER_HEIGHT);
        } catch (IOException e) {
            if (m_listener != null) {
                m_listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE,
                        "Internal error: could not write the images of placement " + m_placementId + ": " + e));
            }
            return;
        }
        m_title = "Ad " + n + " of " + m_placementId;
        m_subtitle = "Subtitle of ad " + n;
        m_body = "Body of ad " + n + " for placement " + m_placementId;
        m_socialContext = n + " people saw ad " + n;
        m_callToAction = "Open ad " + n;
        m_impressionLogged = false;
        m_loaded = true;
        if (m_listener != null) {
            m_listener.onAdLoaded(this);
        }
    }

    private Image writeImage(int n, String kind, int width, int height) throws IOException {
        String key = m_placementId + "#" + n + "#" + kind;
        int color = Color.rgb((key.hashCode() >> 16) & 0xff, (key.hashCode() >> 8) & 0xff, key.hashCode() & 0xff);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String safeId = String.valueOf(m_placementId).replaceAll("[^A-Za-z0-9_-]", "_");
        File file = new File(m_context.getCacheDir(), "fan-standin-" + safeId + "-" + n + "-" + kind + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed for " + file);
            }
        } finally {
            out.close();
        }
        return new Image(FILE_URL_PREFIX + file.getAbsolutePath());
    }

    public String getAdTitle() {
        return m_title;
    }

    public String getAdSubtitle() {
        return m_subtitle;
    }

    public String getAdBody() {
        return m_body;
    }

    public String getAdSocialContext() {
        return m_socialContext;
    }

    public String getAdCallToAction() {
        return m_callToAction;
    }

    public Image getAdIcon() {
        return m_icon;
    }

    public Image getAdCoverImage() {
        return m_cover;
    }

    /** Sets the image's bitmap on the view later on the main looper; a missing image leaves it as is. */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        StandInMain.later(0, new Runnable() {
            @Override
            public void run() {
                String url = image.getUrl();
                String path = url.startsWith(FILE_URL_PREFIX) ? url.substring(FILE_URL_PREFIX.length()) : url;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        registerViewForInteraction(view, views);
    }

    /** The clickable views get a click listener calling onAdClicked; a null view is ignored. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        if (view == null) {
            return;
        }
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    reportClick();
                }
            });
            m_registeredViews.add(v);
        }
        logImpressionOnce();
    }

    public void unregisterView() {
        for (View v : m_registeredViews) {
            v.setOnClickListener(null);
        }
        m_registeredViews.clear();
    }

    /** Reached by the project through reflection (private, as callers expect). */
    private void logExternalImpression() {
        logImpressionOnce();
    }

    /** Reached by the project through reflection (private, as callers expect). */
    private void logExternalClick(String source) {
        reportClick();
    }

    private void logImpressionOnce() {
        if (!m_loaded || m_impressionLogged) {
            return;
        }
        m_impressionLogged = true;
        StandInMain.later(0, new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    private void reportClick() {
        if (m_loaded && m_listener != null) {
            m_listener.onAdClicked(this);
        }
    }
}
