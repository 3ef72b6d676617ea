// Stand-in for the generics library's AppInfoModel: one app of the more-apps list (read by Gson).
package com.plusedroid.generics.model;

public class AppInfoModel {

	private String name;
	private String packageName;

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}
}
