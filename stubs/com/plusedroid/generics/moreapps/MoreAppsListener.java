// Stand-in for the generics library's MoreAppsListener.
package com.plusedroid.generics.moreapps;

import com.plusedroid.generics.model.AppInfoModel;

public interface MoreAppsListener {
	void onAppClicked(AppInfoModel appInfoModel);
}
