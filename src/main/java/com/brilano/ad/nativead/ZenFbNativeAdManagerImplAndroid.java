/*
 * Keeps one native ad per placement ID in static arrays indexed by slot, and moves each slot
 * through not-started, caching, failed and done. setPlacementIds resets the arrays and starts
 * loading every slot. The listener and the image download task later move a slot to failed or
 * done. Getters return ad text or cached image paths only for slots that are done, and an empty
 * string otherwise. setPlacementIds must run before any other method, because every index check
 * reads m_placementIds.
 */
package com.brilano.ad.nativead;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ZenFbNativeAdManagerImplAndroid
{
	/**
	 * Slot lifecycle: NOT_STARTING after setPlacementIds, CACHING once loadAd is issued, FAILED on
	 * an ad error or image download failure, DONE after both images are saved.
	 */
	enum AD_CACHE_STATUS
	{
		AD_CACHE_NOT_STARTING, AD_CACHE_CACHING, AD_CACHE_FAILED, AD_CACHE_DONE,
	}

	/**
	 * Image positions: they index the download URL array and select the file name in getImagePath.
	 */
	private static final int ICON_INDEX = 0;
	private static final int COVER_IMAGE_INDEX = 1;

	private static final String EMPTY_STRING = "";

	private static Activity m_activity;
	/**
	 * The three arrays are parallel, all with one entry per placement ID and indexed by slot.
	 */
	private static String[] m_placementIds = null;
	private static AD_CACHE_STATUS[] m_cacheStatuses = null;
	private static NativeAd[] m_nativeAds = null;

	public static void setActivity(Activity activity)
	{
		m_activity = activity;
	}

	public static void setPlacementIds(String[] placementIds)
	{
		// Reallocating the status and ad arrays discards every previous ad and status before all
		// slots are loaded again.
		m_placementIds = placementIds;

		int count = m_placementIds.length;

		m_cacheStatuses = new AD_CACHE_STATUS[count];
		m_nativeAds = new NativeAd[count];

		for (int i = 0; i < count; i++)
		{
			m_cacheStatuses[i] = AD_CACHE_STATUS.AD_CACHE_NOT_STARTING;
			m_nativeAds[i] = null;
		}

		loadAllAds();
	}

	public static void loadAllAds()
	{
		int count = m_placementIds.length;

		for (int i = 0; i < count; i++)
		{
			loadOneAd(i);
		}
	}

	/**
	 * Reloads every listed slot plus every slot currently failed. For example, with 3 slots,
	 * indices {0} and slot 2 failed, slots 0 and 2 are reloaded. Listed values outside the slot
	 * range match nothing and are ignored.
	 */
	public static void loadAds(int[] indices)
	{
		int count = m_placementIds.length;

		for (int i = 0; i < count; i++)
		{
			boolean contained = false;
			for (int index : indices)
			{
				if (i == index)
				{
					contained = true;
				}
			}

			if (contained || m_cacheStatuses[i] == AD_CACHE_STATUS.AD_CACHE_FAILED)
			{
				loadOneAd(i);
			}
		}
	}

	/**
	 * Collects the DONE slots in ascending order. For example, statuses [DONE, CACHING, DONE] give
	 * {0, 2}; if no slot is done the result is an empty array.
	 */
	public static int[] getIndicesOfAdsLoaded()
	{
		ArrayList<Integer> indices = new ArrayList<Integer>();

		int count = m_placementIds.length;
		for (int i = 0; i < count; i++)
		{
			if (m_cacheStatuses[i] == AD_CACHE_STATUS.AD_CACHE_DONE)
			{
				indices.add(i);
			}
		}

		int[] result = new int[indices.size()];
		for (int i = 0; i < indices.size(); i++)
		{
			result[i] = indices.get(i);
		}
		return result;
	}

	/**
	 * Returns a local file path rather than a remote URL, since a slot turns DONE only after its
	 * images are saved to disk.
	 */
	public static String getIconUrl(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			return getImagePath(index, ICON_INDEX);
		}

		return EMPTY_STRING;
	}

	public static String getCoverImageUrl(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			return getImagePath(index, COVER_IMAGE_INDEX);
		}

		return EMPTY_STRING;
	}

	public static String getTitle(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			return m_nativeAds[index].getAdTitle();
		}

		return EMPTY_STRING;
	}

	public static String getBody(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			return m_nativeAds[index].getAdBody();
		}

		return EMPTY_STRING;
	}

	public static String getCallToAction(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			return m_nativeAds[index].getAdCallToAction();
		}

		return EMPTY_STRING;
	}

	/**
	 * Reports a click by calling NativeAd's logExternalClick through reflection, with this class's
	 * simple name as its String argument; without that method nothing is reported.
	 */
	public static void click(int index)
	{
		if (isIndexValid(index) && isAdLoaded(index))
		{
			Method method;
			try
			{
				method = NativeAd.class.getDeclaredMethod("logExternalClick", String.class);
			} catch (NoSuchMethodException e)
			{
				e.printStackTrace();
				return;
			}
			method.setAccessible(true);
			try
			{
				method.invoke(m_nativeAds[index], ZenFbNativeAdManagerImplAndroid.class.getSimpleName());
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records an impression on the UI thread through reflection: the ad is registered against the
	 * activity's focused view, logExternalImpression is invoked, and the view is unregistered
	 * again. Does nothing for an invalid or unloaded slot, or when the method is absent.
	 */
	public static void logShow(final int index)
	{
		if (!isIndexValid(index) || !isAdLoaded(index))
		{
			return;
		}

		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Method method;
				try
				{
					method = NativeAd.class.getDeclaredMethod("logExternalImpression");
				} catch (NoSuchMethodException e)
				{
					e.printStackTrace();
					return;
				}

				method.setAccessible(true);
				try
				{
					View view = m_activity.getCurrentFocus();
					m_nativeAds[index].registerViewForInteraction(view);
					method.invoke(m_nativeAds[index]);
					m_nativeAds[index].unregisterView();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called by the listener on an ad error and by the download task on failure; invalid indices
	 * are ignored.
	 */
	public static void setCacheStatusFailed(int index)
	{
		if (!isIndexValid(index))
		{
			return;
		}

		m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_FAILED;
	}

	public static void setCacheStatusDone(int index)
	{
		if (!isIndexValid(index))
		{
			return;
		}

		m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_DONE;
	}

	/**
	 * Called by the listener once an ad loads. The slot's directory is deleted and recreated, then
	 * the icon and cover URLs are downloaded in that order. Because the download task skips files
	 * that already exist, clearing the directory forces fresh copies.
	 */
	public static void downloadImages(int index)
	{
		if (!isIndexValid(index))
		{
			return;
		}

		String directory = ZenUtils.getDirectoryPath(m_activity, m_placementIds[index]);
		if (ZenUtils.doesDirectoryExist(directory))
		{
			ZenUtils.removeDirectory(directory);
		}
		ZenUtils.createDirectory(directory);

		String[] urls = { m_nativeAds[index].getAdIcon().getUrl(), m_nativeAds[index].getAdCoverImage().getUrl(), };
		new ZenFbNativeAdManagerDownloadImageTask(index).execute(urls);
	}

	/**
	 * Appends a file name to the slot's directory path. For example, imageType 0 gives that
	 * placement's directory followed by "icon.png". Any other imageType returns the bare directory
	 * path, and an invalid slot returns an empty string.
	 */
	public static String getImagePath(int index, int imageType)
	{
		if (!isIndexValid(index))
		{
			return EMPTY_STRING;
		}

		String path = ZenUtils.getDirectoryPath(m_activity, m_placementIds[index]);
		if (imageType == ICON_INDEX)
		{
			path += "icon.png";
		} else if (imageType == COVER_IMAGE_INDEX)
		{
			path += "cover_image.png";
		}
		return path;
	}

	/**
	 * Skips a slot already caching, otherwise posts the request through ZenSDK.AsyncRunOnUiThread.
	 */
	private static void loadOneAd(final int index)
	{
		if (!isIndexValid(index) || m_cacheStatuses[index] == AD_CACHE_STATUS.AD_CACHE_CACHING)
		{
			return;
		}

		ZenSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Checked again here: a request posted before an earlier one ran finds it caching.
				if (m_cacheStatuses[index] != AD_CACHE_STATUS.AD_CACHE_CACHING)
				{
					loadOneAdImpl(index);
				}
			}
		});
	}

	/**
	 * ZenMaxAdRequestManager can refuse the request; the slot then keeps its previous status and
	 * no ad is created. Otherwise a new NativeAd replaces any earlier one in the slot.
	 */
	private static void loadOneAdImpl(int index)
	{
		if (!ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(),
				ZenConstants.getMaxAdRequestAdInterstitial()))
		{
			ZenLog.print("ZenFbNativeAdManagerImplAndroid.loadOneAdImpl", "the number of requests reached the limit");
			return;
		}

		m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);

		m_nativeAds[index].setAdListener(new ZenFbNativeAdManagerImplAndroidListener(index));

		m_nativeAds[index].loadAd();
		// From here until the listener or the download task reports, loadOneAd ignores this slot.
		m_cacheStatuses[index] = AD_CACHE_STATUS.AD_CACHE_CACHING;
	}

	private static boolean isAdLoaded(int index)
	{
		if (!isIndexValid(index))
		{
			return false;
		}
		return m_cacheStatuses[index] == AD_CACHE_STATUS.AD_CACHE_DONE;
	}

	/**
	 * Reads m_placementIds.length, so calling this before setPlacementIds throws
	 * NullPointerException.
	 */
	private static boolean isIndexValid(int index)
	{
		return index >= 0 && index < m_placementIds.length;
	}
}
