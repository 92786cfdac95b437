/*
 * Sets up the game activity for the Google build. Before the base activity's onCreate runs, it
 * stores itself in a static field and starts the platform controller. It forwards configuration
 * changes to the ad manager, and it hands the base class a payment config that adds Google Play as
 * a selected channel.
 */
package com.norrolix.cookingmadness;

import android.content.res.Configuration;
import android.os.Bundle;

import com.brilano.ad.ZenAdManager;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.norrolix.BaseMain;
import com.norrolix.platform.PlatformController;

/**
 * The launcher activity: the game on Google Play.
 */
public class Main extends BaseMain {
	public static Main app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the field is already filled while the base onCreate runs.
		app = this;
		// The platform follows isAmazon, which returns false here, so it is always Google.
		PlatformController.initPlatformController(this, isAmazon() ? PlatformController.PLATFORM_AMAZON : PlatformController.PLATFORM_GOOGLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Main handles rotation itself (configChanges), so the ads hear of it here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZenAdManager.getInstance().onOrientationChanged();
	}

	@Override
	protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
		ZenPaymentChannelConfigGooglePlay googlePlay = new ZenPaymentChannelConfigGooglePlay();
		googlePlay.channel_class_name = "com.brilano.payment.ZenPaymentChannelGooglePlay";
		googlePlay.selected = true;
		// The public key is read from the string resources.
		googlePlay.google_public_key = getString(R.string.google_public_key);
		googlePlay.device_id = androidId();

		ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
		config.context = this;
		config.channel_configs.add(googlePlay);
		config.enable = true;
		return config;
	}

	@Override
	public boolean isAmazon() {
		return false;
	}
}
