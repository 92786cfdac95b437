package com.brilano.ad;

import java.util.ArrayList;

/**
 * What the Facebook native ad views (FacebookNativeAdView, OneFacebookNativeAdView) ask of the
 * owner of the ads: the ads to show, then, when the view closes, onViewClosed and unsetFlag.
 */
public interface FacebookNativeAdViewListener {
    ArrayList<FacebookNativeAdData> getNativeAdData();

    void onViewClosed();

    void unsetFlag();
}
