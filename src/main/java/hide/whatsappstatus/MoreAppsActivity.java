/*
 * Shows a list of other apps using a base activity and its fragment, with a small native ad in the
 * layout and analytics events. On creation it sets the layout and the up button, then lets the
 * base class set itself up, then attaches this activity as the fragment's click listener and
 * starts the ad. The ad is paused, resumed and destroyed in step with the activity's lifecycle.
 */
package hide.whatsappstatus;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.plusedroid.ads.AdManager;
import com.plusedroid.generics.model.AppInfoModel;
import com.plusedroid.generics.moreapps.MoreAppsActivityBase;
import com.plusedroid.generics.moreapps.MoreAppsFragmentBase;
import com.plusedroid.generics.moreapps.MoreAppsListener;

public class MoreAppsActivity extends MoreAppsActivityBase implements MoreAppsListener {

	private AdManager adManager;

	@Override
	public void onAppClicked(AppInfoModel appInfoModel) {
		// Each tap on an app is logged as a search event, with the app's package name as the
		// query.
		Answers.getInstance().logSearch(new SearchEvent().putQuery(appInfoModel.getPackageName()));
	}

	@Override
	protected MoreAppsFragmentBase getMoreAppsFragment() {
		return new MoreAppsFragmentBase();
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.layout_more_apps;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		// The action bar's home arrow behaves the same as the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			consumed = true;
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the up arrow are set before super.onCreate. The current fragment is used
		// only after super.onCreate has returned.
		setContentView(R.layout.activity_more_apps_with_native);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		super.onCreate(savedInstanceState);

		getCurrentFragment().setMoreAppsListener(this);

		adManager = new AdManager.AdManagerBuilder(this)
				.enableNativeOnView(R.id.ads, R.string.NATIVE_SMALL_UNIT_ID)
				.build();
		adManager.initializeAds();

		setRefreshSchemeColors(new int[]{
				R.color.light_blue_800,
				R.color.green_800,
				R.color.deep_orange_800
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Answers.getInstance().logContentView(new ContentViewEvent().
				putContentName("MoreApps"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.resumeAds();
	}

	@Override
	protected void onPause() {
		// The ad is paused and destroyed before the base class's own callbacks run, the reverse
		// order of resume.
		adManager.pauseAds();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adManager.destroyAds();
		super.onDestroy();
	}
}
