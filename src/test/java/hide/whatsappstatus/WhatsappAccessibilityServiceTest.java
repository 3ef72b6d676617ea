package hide.whatsappstatus;

import static android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import hide.whatsappstatus.services.WhatsappAccessibilityService;

/** The last step of a send: the accessibility service finishes a pending send in WhatsApp. */
public class WhatsappAccessibilityServiceTest extends AppTest {
	@After
	public void reset() {
		WhatsappAccessibilityService.setPendingSend(null);
	}

	/**
	 * With none pending nothing is clicked; with "Ana" pending and "Diana" listed above her, only Ana's
	 * entry is clicked, once, and send when it appears in a later event, which clears pending.
	 */
	@Test
	public void clicksRecipientAndSendWhilePending() {
		AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), diana = AccessibilityNodeInfo.obtain(),
				ana = AccessibilityNodeInfo.obtain(), send = AccessibilityNodeInfo.obtain();
		diana.setText("Diana");
		diana.setClickable(true);
		ana.setText("Ana");
		ana.setClickable(true);
		send.setViewIdResourceName("com.whatsapp:id/send");
		send.setClickable(true);
		shadowOf(root).addChild(diana);
		shadowOf(root).addChild(ana);
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
		e.setPackageName("com.whatsapp");
		shadowOf(e).setSourceNode(root);
		WhatsappAccessibilityService s = Robolectric.buildService(WhatsappAccessibilityService.class).create().get();
		s.onAccessibilityEvent(e);
		assertTrue(shadowOf(ana).getPerformedActions().isEmpty());
		WhatsappAccessibilityService.setPendingSend("Ana");
		s.onAccessibilityEvent(e);
		assertEquals("Ana", WhatsappAccessibilityService.getPendingSend());
		shadowOf(root).addChild(send);
		s.onAccessibilityEvent(e);
		assertTrue(shadowOf(diana).getPerformedActions().isEmpty());
		assertEquals(singletonList(ACTION_CLICK), shadowOf(ana).getPerformedActions());
		assertEquals(singletonList(ACTION_CLICK), shadowOf(send).getPerformedActions());
		assertNull(WhatsappAccessibilityService.getPendingSend());
	}
}
