// Stand-in for the push library's PlusedroidFCMManager (no push server; brings up the FirebaseApp stand-in).
package com.plusedroid.fcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class PlusedroidFCMManager {

	private final Context context;

	private PlusedroidFCMManager(Context context) {
		this.context = context;
	}

	public static PlusedroidFCMManager getInstance(Context context) {
		return new PlusedroidFCMManager(context);
	}

	public void init() {
		FirebaseApp.initializeApp(context);
	}
}
