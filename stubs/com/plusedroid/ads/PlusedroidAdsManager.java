// Stand-in for the ad library's PlusedroidAdsManager (keeps the configuration it is given).
package com.plusedroid.ads;

import android.content.Context;

/**
 * getInstance is null until init. The configuration only stores what the builder sets, and
 * addTestDevices and the Context are ignored. build returns the builder's single instance, so
 * later builder calls change a configuration that is already built.
 */
public class PlusedroidAdsManager {

	private static PlusedroidAdsManager instance;
	private AdsConfiguration configuration;

	public static void init(Context context) {
		instance = new PlusedroidAdsManager();
	}

	public static PlusedroidAdsManager getInstance() {
		return instance;
	}

	public void setConfiguration(AdsConfiguration configuration) {
		this.configuration = configuration;
	}

	public AdsConfiguration getConfiguration() {
		return configuration;
	}

	public static class AdsConfiguration {
		private boolean adsEnabled, nativeAdsEnabled, interstitialAdsEnabled, randomMode, timeProtection;
		private int showInterstitialsEvery, randomMin, randomMax, timeProtectionSeconds;

		public boolean isAdsEnabled() {
			return adsEnabled;
		}

		public boolean isNativeAdsEnabled() {
			return nativeAdsEnabled;
		}

		public boolean isInterstitialAdsEnabled() {
			return interstitialAdsEnabled;
		}

		public int getShowInterstitialsEvery() {
			return showInterstitialsEvery;
		}

		public boolean isRandomMode() {
			return randomMode;
		}

		public int getRandomMin() {
			return randomMin;
		}

		public int getRandomMax() {
			return randomMax;
		}

		public boolean isTimeProtection() {
			return timeProtection;
		}

		public int getTimeProtectionSeconds() {
			return timeProtectionSeconds;
		}

		public static class AdsConfigurationBuilder {
			private final AdsConfiguration c = new AdsConfiguration();

			public AdsConfigurationBuilder(Context context) {
			}

			public AdsConfigurationBuilder enableAds(boolean enabled) {
				c.adsEnabled = enabled;
				return this;
			}

			public AdsConfigurationBuilder enableNativeAds(boolean enabled) {
				c.nativeAdsEnabled = enabled;
				return this;
			}

			public AdsConfigurationBuilder enableInterstitialAds(boolean enabled) {
				c.interstitialAdsEnabled = enabled;
				return this;
			}

			public AdsConfigurationBuilder showInterstitialsEvery(int every) {
				c.showInterstitialsEvery = every;
				return this;
			}

			public AdsConfigurationBuilder enableRandomModeBetween(boolean enabled, int min, int max) {
				c.randomMode = enabled;
				c.randomMin = min;
				c.randomMax = max;
				return this;
			}

			public AdsConfigurationBuilder enableTimeProtection(boolean enabled, int seconds) {
				c.timeProtection = enabled;
				c.timeProtectionSeconds = seconds;
				return this;
			}

			public AdsConfigurationBuilder addTestDevices(String[] devices) {
				return this;
			}

			public AdsConfiguration build() {
				return c;
			}
		}
	}
}
