// Stand-in for Firebase's FirebaseApp: holds the application context.
package com.google.firebase;

import android.content.Context;

/**
 * getInstance gives null before initializeApp, where Firebase throws IllegalStateException.
 */
public class FirebaseApp {

	private static FirebaseApp instance;
	private final Context applicationContext;

	private FirebaseApp(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static FirebaseApp initializeApp(Context context) {
		instance = new FirebaseApp(context);
		return instance;
	}

	public static FirebaseApp getInstance() {
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
