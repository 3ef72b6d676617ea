/*
 * Prepares the shared services when the application process starts: it preloads the other-apps
 * data, starts push messaging, and then configures ads from Firebase Remote Config. The ad
 * configuration is built twice. The first time uses the bundled defaults or values activated
 * earlier, so ads have settings right away. The second time comes after a remote fetch completes,
 * whether or not the fetch succeeded, and newly fetched values are activated only on success.
 */
package hide.whatsappstatus;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.plusedroid.ads.PlusedroidAdsManager;
import com.plusedroid.fcm.PlusedroidFCMManager;
import com.plusedroid.generics.moreapps.MoreAppsManager;

import timber.log.Timber;

public class PlusedroidApplication extends Application {

	protected void initializeRemoteConfigDefaults() {
		FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_defaults);
	}

	protected void firebaseAdsInitialization() {
		final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				// A failed fetch still reaches setUpAds, which then applies the values that were
				// already active again.
				if (task.isSuccessful()) {
					remoteConfig.activateFetched();
				}
				setUpAds();
			}
		});
	}

	protected void setUpAds() {
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		// Numeric remote values come in as long and are narrowed to int here. The test device list
		// comes from app resources, not from remote config.
		PlusedroidAdsManager.AdsConfiguration configuration = new PlusedroidAdsManager.AdsConfiguration.AdsConfigurationBuilder(this)
				.enableAds(remoteConfig.getBoolean("ads_enabled"))
				.enableNativeAds(remoteConfig.getBoolean("ads_natives_enabled"))
				.enableInterstitialAds(remoteConfig.getBoolean("ads_interstitials_enabled"))
				.showInterstitialsEvery((int) remoteConfig.getLong("ads_show_interstitial_every"))
				.enableRandomModeBetween(remoteConfig.getBoolean("ads_interstitial_random_mode"),
						(int) remoteConfig.getLong("ads_interstitial_random_min"),
						(int) remoteConfig.getLong("ads_interstitial_random_max"))
				.enableTimeProtection(remoteConfig.getBoolean("ads_time_protection_enabled"),
						(int) remoteConfig.getLong("ads_time_protection_seconds"))
				.addTestDevices(getResources().getStringArray(R.array.test_devices))
				.build();
		PlusedroidAdsManager.getInstance().setConfiguration(configuration);
	}

	protected void initializePlusedroidAds() {
		Timber.d("Default initialization : Ads");
		PlusedroidAdsManager.init(this);
		// Defaults must be set before setUpAds reads any keys, or the first configuration would be
		// built without the bundled values.
		initializeRemoteConfigDefaults();
		setUpAds();
		firebaseAdsInitialization();
	}

	protected void initializePlusedroidFCM() {
		Timber.d("Default initialization : FCM");
		PlusedroidFCMManager.getInstance(this).init();
	}

	void initializeGenerics() {
		Timber.d("Default initialization : Generics");
		MoreAppsManager.getInstance(this).preloadJsonAndImages();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initializeGenerics();
		initializePlusedroidFCM();
		initializePlusedroidAds();
	}
}
