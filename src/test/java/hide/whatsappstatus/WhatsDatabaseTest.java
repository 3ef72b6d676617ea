package hide.whatsappstatus;

import static org.junit.Assert.*;

import org.junit.Test;

import hide.whatsappstatus.model.Contact;

/** The database rules the app rests on. */
public class WhatsDatabaseTest extends AppTest {
	/** Contact 1, the user, exists from creation; a saved contact is found by name and by id. */
	@Test
	public void contacts() {
		assertNotNull(database.getContactById(1));
		long id = database.saveContact(new Contact("Ana", ""));
		assertEquals(id, database.getContactByName("Ana").getId());
		assertEquals("Ana", database.getContactById(id).getName());
		assertNull(database.getContactByName("Bob"));
	}

	/** The last message is the newest one; deleting a conversation deletes its messages. */
	@Test
	public void messages() {
		long c = conversation("Ana", 0, "old", 1000L, "new", 3000L, "mid", 2000L).getConversationId();
		assertEquals("new", database.getLastConversationMessage(c).getText());
		database.deleteConversation(c);
		assertNull(database.getLastConversationMessage(c));
		assertTrue(database.getAllConversations().isEmpty());
	}
}
