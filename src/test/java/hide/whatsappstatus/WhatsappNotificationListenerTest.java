/*
 * Feeds built StatusBarNotifications into WhatsappNotificationListener and checks what ends up in
 * the database, the avatar cache and the notification manager. Around the first post the test
 * object subscribes itself to EventBus and counts WhatsappMessageEvent posts in events. note() and
 * sbn() build a notification from Ana with the text hi, posted at 5000 ms.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import hide.whatsappstatus.adapter.ConversationAdapter;
import hide.whatsappstatus.events.WhatsappMessageEvent;
import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.services.WhatsappNotificationListener;
import hide.whatsappstatus.utils.Utils;

/** WhatsApp notifications delivered to the app's listener. */
public class WhatsappNotificationListenerTest extends AppTest {
	/**
	 * EventBus delivers on the posting thread by default, so the count is final when
	 * onNotificationPosted returns.
	 */
	int events;

	@Subscribe
	public void on(WhatsappMessageEvent e) {
		events++;
	}

	Notification.Builder note() {
		return new Notification.Builder(app, "c").setContentTitle("Ana").setContentText("hi");
	}

	StatusBarNotification sbn(String pkg, Notification n) {
		// Package and op package are both pkg, the id is 1, and the posting time is 5000 ms, which
		// becomes the stored message's time.
		return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 5000L);
	}

	/** A message is stored with contact, conversation, unread 1, avatar, notice and event, and only once. */
	@Test
	public void storesMessageOnce() {
		WhatsappNotificationListener s = Robolectric.buildService(WhatsappNotificationListener.class).create().get();
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		StatusBarNotification sbn = sbn("com.whatsapp", note().setLargeIcon(icon).build());
		// Registered only around the first post and unregistered in finally, so a failure does not
		// leave the test object subscribed.
		EventBus.getDefault().register(this);
		try {
			s.onNotificationPosted(sbn);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals(1, events);
		long c = database.getConversationByUserId(database.getContactByName("Ana").getId()).getConversationId();
		Message m = database.getLastConversationMessage(c);
		assertEquals("hi", m.getText());
		assertEquals(5000L, m.getWhen());
		assertEquals(1, database.getConversationById(c).getNotReadedMessages());
		// The cache key is the contact name's hash code as text, and the value is the icon's
		// string encoding.
		assertEquals(Utils.bitMapToString(icon), ConversationAdapter.getCache(app).get(String.valueOf("Ana".hashCode())));
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(984756));
		// Posting the same notification again must not add a second message or raise the unread
		// count.
		s.onNotificationPosted(sbn);
		List<Message> all = database.getConversationMessages(c);
		assertEquals(1, all.size());
		assertEquals(1, database.getConversationById(c).getNotReadedMessages());
	}

	/** A group summary and another app's notification store nothing. */
	@Test
	public void ignoresSummariesAndOtherApps() {
		WhatsappNotificationListener s = Robolectric.buildService(WhatsappNotificationListener.class).create().get();
		// A group summary from com.whatsapp is skipped.
		s.onNotificationPosted(sbn("com.whatsapp", note().setGroup("g").setGroupSummary(true).build()));
		// A notification from another package is skipped.
		s.onNotificationPosted(sbn("org.other", note().build()));
		assertNull(database.getContactByName("Ana"));
		assertTrue(database.getAllConversations().isEmpty());
	}
}
