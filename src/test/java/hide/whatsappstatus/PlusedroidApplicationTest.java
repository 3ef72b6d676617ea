/*
 * Checks that application start installs an ads configuration and that, once the main looper runs
 * the queued work, a new configuration object holds the values from the defaults.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.plusedroid.ads.PlusedroidAdsManager;

import org.junit.Test;

/** App start: ads are configured from remote_defaults.xml, again after the failed fetch. */
public class PlusedroidApplicationTest extends AppTest {
	@Test
	public void adsFromDefaults() {
		PlusedroidAdsManager.AdsConfiguration first = PlusedroidAdsManager.getInstance().getConfiguration();
		// Runs the main-thread work queued at start; after this the configuration object has been
		// replaced.
		shadowOf(Looper.getMainLooper()).idle();
		PlusedroidAdsManager.AdsConfiguration c = PlusedroidAdsManager.getInstance().getConfiguration();
		assertNotSame(first, c);
		assertEquals(3, c.getShowInterstitialsEvery());
		assertEquals(5, c.getRandomMax());
		assertTrue(c.isTimeProtection());
		assertEquals(60, c.getTimeProtectionSeconds());
	}
}
