/* Stand-in for the Fyber rewarded video SDK (com.fyber.ads): one requested video. The code names no Fyber call,
   so this is a plain request / is-available / show client. */
package com.fyber.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * request: after StandInControl.delayMillis on the main looper, onAdAvailable (StandInControl.fill) or
 * onAdNotAvailable. isAvailable: true from onAdAvailable until show. show of an available video: onAdOpened
 * after a delay, then onRewarded and onAdClosed after another; the video is then used up. show with no video
 * available does nothing.
 */
public class FyberRewardedVideo {
    public interface Listener {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdOpened();

        void onRewarded();

        void onAdClosed();
    }

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private Listener m_listener;
    private boolean m_available = false;

    public FyberRewardedVideo(Activity activity) {
    }

    public void request(Listener listener) {
        m_listener = listener;
        final boolean fill = StandInControl.fill;
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_available = fill;
                if (fill) {
                    m_listener.onAdAvailable();
                } else {
                    m_listener.onAdNotAvailable();
                }
            }
        }, StandInControl.delayMillis);
    }

    public boolean isAvailable() {
        return m_available;
    }

    public void show() {
        if (!m_available) {
            return;
        }
        m_available = false;
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listener.onAdOpened();
            }
        }, StandInControl.delayMillis);
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listener.onRewarded();
                m_listener.onAdClosed();
            }
        }, 2 * StandInControl.delayMillis);
    }
}
