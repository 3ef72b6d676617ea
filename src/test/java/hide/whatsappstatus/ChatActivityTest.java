package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.GregorianCalendar;

import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.services.WhatsappAccessibilityService;

/** Open a conversation, send from it. */
public class ChatActivityTest extends AppTest {

	private ActivityController<ChatActivity> open(long id) {
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("conversation_id", id)).setup();
	}

	private View row(ChatActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.messagesContainer);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Messages oldest first, incoming left, own right, HH:mm; title = name; unread reset. */
	@Test
	public void open() {
		long id = conversation("Bob", 2, "hi", new GregorianCalendar(2020, 0, 1, 9, 5).getTimeInMillis())
				.getConversationId();
		database.saveMessage(new Message(id, 1, "yo", new GregorianCalendar(2020, 0, 1, 14, 30).getTimeInMillis()));
		ActivityController<ChatActivity> c = open(id);
		ChatActivity a = c.get();
		String[][] want = {{"hi", "09:05"}, {"yo", "14:30"}};
		for (int i = 0; i < 2; i++) {
			View v = row(a, i);
			assertEquals(want[i][0], ((TextView) v.findViewById(R.id.txtMessage)).getText().toString());
			assertEquals(want[i][1], ((TextView) v.findViewById(R.id.txtInfo)).getText().toString());
			int[] rules = ((RelativeLayout.LayoutParams) v.findViewById(R.id.content).getLayoutParams()).getRules();
			assertEquals(i == 0, rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
			assertEquals(i == 1, rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		}
		assertEquals(2, ((ListView) a.findViewById(R.id.messagesContainer)).getCount());
		assertEquals("Bob", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
		assertEquals(0, database.getConversationById(id).getNotReadedMessages());
		c.pause().stop().destroy();
	}

	/** First send opens the tutorial; after its Done, send stores, shows and hands the text to WhatsApp. */
	@Test
	public void send() {
		long id = conversation("Bob", 0, "hi", 1000L).getConversationId();
		ActivityController<ChatActivity> c = open(id);
		ChatActivity a = c.get();
		EditText edit = (EditText) a.findViewById(R.id.messageEdit);
		View send = a.findViewById(R.id.chatSendButton);
		edit.setText("hello");
		send.performClick();
		assertEquals(SendMessageIntroActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, database.getConversationMessages(id).size());
		assertEquals("hello", edit.getText().toString());

		ActivityController<SendMessageIntroActivity> ic = Robolectric.buildActivity(SendMessageIntroActivity.class).setup();
		Button done = (Button) ((ViewGroup) ((ViewGroup) ((ViewGroup) ic.get().findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1)).getChildAt(1);
		while (done.getText().toString().equals("Next")) done.performClick();
		assertEquals("Done", done.getText().toString());
		done.performClick();
		assertTrue(ic.get().isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_sent_message", true));
		ic.pause().stop().destroy();

		send.performClick();
		Message m = database.getConversationMessages(id).get(1);
		assertEquals("hello", m.getText());
		assertEquals(1, m.getFromContactId());
		assertEquals("hello", ((TextView) row(a, 1).findViewById(R.id.txtMessage)).getText().toString());
		assertEquals("", edit.getText().toString());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/plain", i.getType());
		assertEquals("com.whatsapp", i.getPackage());
		assertEquals("hello", i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Bob", WhatsappAccessibilityService.getPendingSend());
		WhatsappAccessibilityService.setPendingSend(null);

		send.performClick();
		assertEquals(2, database.getConversationMessages(id).size());
		assertNull(shadowOf(a).getNextStartedActivity());
		c.pause().stop().destroy();
	}
}
