// Stand-in for the ad library's AdManager (no ad is ever shown).
package com.plusedroid.ads;

import android.app.Activity;

/**
 * Shows nothing: displayInterstitial returns false or runs the action immediately.
 */
public class AdManager {

	public interface InterstitialAction {
		void doAfterInterstitialAction();
	}

	public static class AdManagerBuilder {
		public AdManagerBuilder(Activity activity) {
		}

		public AdManagerBuilder enableInterstitialsWithUnitId(int unitIdRes) {
			return this;
		}

		public AdManagerBuilder enableNativeOnView(int viewId, int unitIdRes) {
			return this;
		}

		public AdManager build() {
			return new AdManager();
		}
	}

	public void initializeAds() {
	}

	public void resumeAds() {
	}

	public void pauseAds() {
	}

	public void destroyAds() {
	}

	public boolean displayInterstitial(double points) {
		return false;
	}

	public void displayInterstitial(double points, InterstitialAction action) {
		action.doAfterInterstitialAction();
	}
}
