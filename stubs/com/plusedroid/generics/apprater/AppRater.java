// Stand-in for the generics library's AppRater: counts launches and asks for a store rating.
package com.plusedroid.generics.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Each launch adds one to a stored count and records the first launch time. The dialog appears
 * once seven launches and three days have passed. Later resets only the count; either other button
 * stops all prompts.
 */
public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAYS_UNTIL_PROMPT_MS = 3L * 24 * 60 * 60 * 1000;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT_MS) {
			CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
			new AlertDialog.Builder(context)
					.setTitle("Rate " + appName)
					.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
							rateNow(context);
						}
					})
					.setNeutralButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putLong("launch_count", 0).apply();
						}
					})
					.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
						}
					})
					.show();
		}
	}

	public static void rateNow(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
