// Stand-in for the generics library's more-apps activity: hosts getMoreAppsFragment() in getFragmentContainerId().
package com.plusedroid.generics.moreapps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Adds the fragment only if the container holds none, keeping a restored one.
 */
public abstract class MoreAppsActivityBase extends AppCompatActivity {

	protected abstract MoreAppsFragmentBase getMoreAppsFragment();

	protected abstract int getFragmentContainerId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getCurrentFragment() == null) {
			getSupportFragmentManager().beginTransaction().add(getFragmentContainerId(), getMoreAppsFragment()).commitNow();
		}
	}

	public MoreAppsFragmentBase getCurrentFragment() {
		return (MoreAppsFragmentBase) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
	}

	protected void setRefreshSchemeColors(int[] colourResIds) {
		getCurrentFragment().setColorSchemeResources(colourResIds);
	}
}
