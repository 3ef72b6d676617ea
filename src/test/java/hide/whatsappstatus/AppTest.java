package hide.whatsappstatus;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import hide.whatsappstatus.adapter.ConversationAdapter;
import hide.whatsappstatus.helper.WhatsDatabase;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;

/** Base of the app's tests: a fresh application, WhatsDatabase and avatar cache for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected WhatsDatabase database;

	@Before
	public void newDatabase() throws Exception {
		Field instance = WhatsDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((WhatsDatabase) instance.get(null)).close();
		}
		instance.set(null, null);
		Field cache = ConversationAdapter.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(null, null);
		app = RuntimeEnvironment.getApplication();
		database = WhatsDatabase.getInstance(app);
	}

	/** A contact and its conversation holding the given messages from it, at the given times. */
	protected Conversation conversation(String name, int unread, Object... textsAndTimes) {
		Contact contact = new Contact(name, "");
		contact.setId(database.saveContact(contact));
		Conversation conversation = new Conversation(contact.getId(), unread);
		conversation.setConversationId(database.saveConversation(conversation));
		for (int i = 0; i < textsAndTimes.length; i += 2) {
			database.saveMessage(new Message(conversation.getConversationId(), contact.getId(),
					(String) textsAndTimes[i], (Long) textsAndTimes[i + 1]));
		}
		return conversation;
	}
}
