package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher activity opens the intro until everything is granted, then the list. */
public class LaunchTest extends AppTest {
	@Test
	public void opensIntroThenMain() {
		for (Class<?> c : new Class<?>[]{IntroActivity.class, MainActivity.class}) {
			assertEquals(c.getName(), shadowOf(Robolectric.buildActivity(SafeguardActivity.class).setup().get())
					.getNextStartedActivity().getComponent().getClassName());
			AppStart.grantAll(app);
		}
	}
}
