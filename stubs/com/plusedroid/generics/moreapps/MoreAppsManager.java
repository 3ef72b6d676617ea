// Stand-in for the generics library's MoreAppsManager: the app list comes from more_apps.json beside this class.
package com.plusedroid.generics.moreapps;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.plusedroid.generics.model.AppInfoModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance; the list stays empty until preloadJsonAndImages reads more_apps.json, and
 * no images are loaded.
 */
public class MoreAppsManager {

	private static MoreAppsManager instance;
	private List<AppInfoModel> apps = new ArrayList<AppInfoModel>();

	public static synchronized MoreAppsManager getInstance(Context context) {
		if (instance == null) {
			instance = new MoreAppsManager();
		}
		return instance;
	}

	public void preloadJsonAndImages() {
		InputStream in = getClass().getResourceAsStream("more_apps.json");
		try {
			apps = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<AppInfoModel>>() {
			}.getType());
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List<AppInfoModel> getApps() {
		return apps;
	}
}
