/*
 * Registers a contacts provider, inserts phone rows with account types, and opens
 * WhatsappPickContactActivity to check its list, its search filter, and the conversation a pick
 * creates or reuses. The list fills asynchronously, so names() waits for the row count to move
 * away from a known value before reading each row's name.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.contacts.ContactsProviderStandIn;

/** Pick a WhatsApp contact to open a chat. */
public class WhatsappPickContactActivityTest extends AppTest {

	/**
	 * Polls up to 500 times at 10 ms, idling the main looper, until the count differs from before;
	 * if it never changes, the current rows are returned as they are.
	 */
	private List<String> names(ListView lv, int before) throws InterruptedException {
		for (int i = 0; i < 500 && lv.getCount() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return r;
	}

	/** Lists only WhatsApp contacts, sorted, filtered by search; a pick opens a (reused) conversation, also for a nameless contact. */
	@Test
	public void pick() throws Exception {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		// Three com.whatsapp rows and one com.google row that must be left out; Abe would sort
		// first if it got through, and the mixed case tests the sort order.
		String[][] rows = {{"bob", "com.whatsapp"}, {"Anna", "com.whatsapp"}, {"carl", "com.whatsapp"}, {"Abe", "com.google"}};
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put("display_name", r[0]);
			v.put("data1", "+1");
			v.put("account_type", r[1]);
			app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		}
		long first = 0;
		for (int run = 0; run < 2; run++) {
			ActivityController<WhatsappPickContactActivity> c =
					Robolectric.buildActivity(WhatsappPickContactActivity.class).setup();
			WhatsappPickContactActivity a = c.get();
			ListView lv = (ListView) a.findViewById(R.id.lvContacts);
			// Case-insensitive order: Anna comes before bob and carl.
			assertEquals(Arrays.asList("Anna", "bob", "carl"), names(lv, 0));
			a.onQueryTextChange("an");
			// The query "an" leaves only Anna; the wait is for the count to move away from 3.
			assertEquals(Arrays.asList("Anna"), names(lv, 3));
			// Picks the first row, passing the adapter's item id at position 0.
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getItemIdAtPosition(0));
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
			long id = i.getLongExtra("conversation_id", -1);
			// The extra names the conversation stored for Anna's contact.
			assertEquals(id, database.getConversationByUserId(database.getContactByName("Anna").getId()).getConversationId());
			// The second run must reuse the conversation created in the first.
			if (run == 1) assertEquals(first, id);
			first = id;
			assertTrue(a.isFinishing());
			c.pause().stop().destroy();
		}
		// Two picks of Anna produce one conversation.
		assertEquals(1, database.getAllConversations().size());
		// A contact without a name is listed and opens a chat.
		ContentValues v = new ContentValues();
		// This row has no display_name.
		v.put("data1", "+2");
		v.put("account_type", "com.whatsapp");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		WhatsappPickContactActivity a = Robolectric.buildActivity(WhatsappPickContactActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvContacts);
		// The nameless contact shows with an empty name and sorts first.
		assertEquals(Arrays.asList("", "Anna", "bob", "carl"), names(lv, 0));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getItemIdAtPosition(0));
		assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// It gets its own conversation next to Anna's.
		assertEquals(2, database.getAllConversations().size());
	}
}
