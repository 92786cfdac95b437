/*
 * Forwards one slot's NativeAd load callbacks to the manager: an error marks the slot failed, and
 * a successful load starts the image download that later marks it done. Clicks and impressions are
 * ignored.
 */
package com.brilano.ad.nativead;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class ZenFbNativeAdManagerImplAndroidListener implements AdListener
{
	private int m_index;

	public ZenFbNativeAdManagerImplAndroidListener(int index)
	{
		m_index = index;
	}

	@Override
	public void onError(Ad ad, AdError adError)
	{
		ZenFbNativeAdManagerImplAndroid.setCacheStatusFailed(m_index);
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		ZenFbNativeAdManagerImplAndroid.downloadImages(m_index);
	}

	@Override
	public void onAdClicked(Ad ad)
	{
		/* nothing */
	}

	@Override
	public void onLoggingImpression(Ad ad)
	{
		/* nothing */
	}

}
