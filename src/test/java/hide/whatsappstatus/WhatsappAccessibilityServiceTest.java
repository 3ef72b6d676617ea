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

/** Job 8, last step: the accessibility service finishes a pending send in WhatsApp. */
public class WhatsappAccessibilityServiceTest extends AppTest {
	@After
	public void reset() {
		WhatsappAccessibilityService.setPendingSend(null);
	}

	/** With none pending nothing is clicked; with "Ana" pending, Ana's entry and send are clicked and pending clears. */
	@Test
	public void clicksRecipientAndSendWhilePending() {
		AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), ana = AccessibilityNodeInfo.obtain(),
				send = AccessibilityNodeInfo.obtain();
		ana.setText("Ana");
		ana.setClickable(true);
		send.setViewIdResourceName("com.whatsapp:id/send");
		send.setClickable(true);
		shadowOf(root).addChild(ana);
		shadowOf(root).addChild(send);
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
		e.setPackageName("com.whatsapp");
		shadowOf(e).setSourceNode(root);
		WhatsappAccessibilityService s = Robolectric.buildService(WhatsappAccessibilityService.class).create().get();
		s.onAccessibilityEvent(e);
		assertTrue(shadowOf(ana).getPerformedActions().isEmpty());
		assertTrue(shadowOf(send).getPerformedActions().isEmpty());
		WhatsappAccessibilityService.setPendingSend("Ana");
		s.onAccessibilityEvent(e);
		assertEquals(singletonList(ACTION_CLICK), shadowOf(ana).getPerformedActions());
		assertEquals(singletonList(ACTION_CLICK), shadowOf(send).getPerformedActions());
		assertNull(WhatsappAccessibilityService.getPendingSend());
	}
}
