/*
 * Drives IntroActivity through its Done button and reads each outcome from one ShadowActivity,
 * which records permission requests and started intents. Between presses the test grants one more
 * item, through the application shadow, Settings.Secure or AppStart.grantAll, so that each press
 * meets a different missing step.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Each Done press takes the next missing step. */
public class IntroActivityTest extends AppTest {

	/** Nothing granted asks READ_CONTACTS, then notification access, then accessibility; all granted opens MainActivity. */
	@Test
	public void done() {
		ActivityController<IntroActivity> c = Robolectric.buildActivity(IntroActivity.class).setup();
		IntroActivity a = c.get();
		ShadowActivity s = shadowOf(a);
		// The button is found by position, not by id: it is the second child of the second child
		// of the content root's first child, so a layout change breaks this lookup.
		Button done = (Button) ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1)).getChildAt(1);
		// The first two presses only page through the intro: afterwards the button reads Done and
		// no permission has been requested yet.
		done.performClick();
		done.performClick();
		assertEquals("Done", done.getText().toString());
		assertNull(s.getLastRequestedPermission());
		done.performClick();
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
				s.getLastRequestedPermission().requestedPermissions);
		// Takes any intent started so far off the queue, so later reads see only the intent from
		// the next press.
		s.getNextStartedActivity();

		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		done.performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", s.getNextStartedActivity().getAction());
		// Only the package name is written here, and the intro then moves on to accessibility;
		// grantAll writes the full component name instead.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName());
		done.performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, s.getNextStartedActivity().getAction());
		// The activity stays open until every grant is in place.
		assertFalse(a.isFinishing());

		AppStart.grantAll(app);
		done.performClick();
		assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
	}
}
