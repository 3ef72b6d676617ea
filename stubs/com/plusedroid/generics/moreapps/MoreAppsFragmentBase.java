// Stand-in for the generics library's more-apps fragment: a SwipeRefreshLayout around a list of app names.
package com.plusedroid.generics.moreapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.plusedroid.generics.model.AppInfoModel;

import java.util.List;

/**
 * Shows names from MoreAppsManager's current list, which is empty until the JSON is preloaded.
 * Pull-to-refresh reloads the JSON synchronously. A tap notifies the listener, then opens the
 * store page. Colors set before the view exists are applied when it is created.
 */
public class MoreAppsFragmentBase extends Fragment {

	private MoreAppsListener moreAppsListener;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ArrayAdapter<String> adapter;
	private List<AppInfoModel> apps;
	private int[] colorResIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		swipeRefreshLayout = new SwipeRefreshLayout(getContext());
		ListView listView = new ListView(getContext());
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppInfoModel app = apps.get(position);
				if (moreAppsListener != null) {
					moreAppsListener.onAppClicked(app);
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
			}
		});
		swipeRefreshLayout.addView(listView);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MoreAppsManager.getInstance(getContext()).preloadJsonAndImages();
				showApps();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		if (colorResIds != null) {
			swipeRefreshLayout.setColorSchemeResources(colorResIds);
		}
		showApps();
		return swipeRefreshLayout;
	}

	private void showApps() {
		apps = MoreAppsManager.getInstance(getContext()).getApps();
		adapter.clear();
		for (AppInfoModel app : apps) {
			adapter.add(app.getName());
		}
	}

	public void setMoreAppsListener(MoreAppsListener moreAppsListener) {
		this.moreAppsListener = moreAppsListener;
	}

	public void setColorSchemeResources(int[] colorResIds) {
		this.colorResIds = colorResIds;
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(colorResIds);
		}
	}
}
