/*
 * Runs as a JUnit test under Robolectric: it registers a contacts provider, optionally grants
 * everything, and builds SafeguardActivity from the package's launch intent. It then builds
 * whichever activity SafeguardActivity started and prints every visible non-empty text in that
 * screen's view tree. The tests also call grantAll to put the app into the all-granted state.
 */
package hide.whatsappstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hide.whatsappstatus.services.WhatsappAccessibilityService;
import hide.whatsappstatus.services.WhatsappNotificationListener;
import stubs.contacts.ContactsProviderStandIn;

/**
 * The start: launches the app under Robolectric as the launcher does and prints the screen it opens.
 * With -Dgranted=true it first grants what the user grants in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registered before any activity is built, so screens that read contacts find a provider.
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		// Boolean.getBoolean reads the system property named granted, and only the text true, in
		// any case, turns it on.
		if (Boolean.getBoolean("granted")) {
			grantAll(app);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity safeguard = Robolectric.buildActivity(SafeguardActivity.class, launch).setup().get();
		// Robolectric records the intent that SafeguardActivity starts instead of opening it, so
		// the next screen is built by hand from that intent.
		Intent next = shadowOf(safeguard).getNextStartedActivity();
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		// Lets posted main-thread work finish, so the printed tree shows the loaded state.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/** What the user does in the system settings: READ_CONTACTS, notification access, accessibility. */
	public static void grantAll(Application app) {
		// READ_CONTACTS is granted on the application shadow, where the activities' permission
		// checks read it.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		// Notification access is the listener's flattened component name in the secure setting.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, WhatsappNotificationListener.class).flattenToString());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				new ComponentName(app, WhatsappAccessibilityService.class).flattenToString());
		// Also marks the manager enabled, for code that asks AccessibilityManager rather than
		// reading the setting.
		shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
	}

	private static void print(View view) {
		// A GONE view and everything under it are skipped; INVISIBLE views are still walked.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		// Depth-first walk that prints each TextView with non-empty text, including buttons and
		// edit fields, which extend TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
