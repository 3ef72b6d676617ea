// Stand-in for the mobile ads SDK's NativeExpressAdView (no ad server: every load fails with no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * loadAd only posts onAdFailedToLoad(3) on the main thread; other methods do nothing.
 */
public class NativeExpressAdView extends View {

	private AdListener adListener;

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(3);
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
