package hide.whatsappstatus.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;

import java.util.ArrayList;

/**
 * The app's contacts, conversations and messages. Contact 1 is the user and exists from creation.
 */
public class WhatsDatabase extends SQLiteOpenHelper {

    private static WhatsDatabase instance;

    private WhatsDatabase(Context context) {
        super(context, "whats.db", null, 1);
    }

    public static synchronized WhatsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new WhatsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
        db.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT, with_user INTEGER, not_readed INTEGER)");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id INTEGER, "
                + "from_contact INTEGER, text TEXT, time INTEGER)");
        db.insert("contacts", null, contactValues(new Contact("me", "")));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues contactValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("phone", contact.getPhone());
        return values;
    }

    private Contact findContact(String selection, String arg) {
        Cursor cursor = getReadableDatabase().query("contacts", new String[]{"id", "name", "phone"},
                selection, new String[]{arg}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Contact contact = new Contact(cursor.getString(1), cursor.getString(2));
            contact.setId(cursor.getLong(0));
            return contact;
        } finally {
            cursor.close();
        }
    }

    public Contact getContactById(long id) {
        return findContact("id = ?", String.valueOf(id));
    }

    public Contact getContactByName(String name) {
        return findContact("name = ?", name);
    }

    public long saveContact(Contact contact) {
        return getWritableDatabase().insert("contacts", null, contactValues(contact));
    }

    private ArrayList<Conversation> findConversations(String selection, String[] args) {
        ArrayList<Conversation> conversations = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("conversations", new String[]{"id", "with_user", "not_readed"},
                selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation(cursor.getLong(1), cursor.getInt(2));
                conversation.setConversationId(cursor.getLong(0));
                conversations.add(conversation);
            }
        } finally {
            cursor.close();
        }
        return conversations;
    }

    public ArrayList<Conversation> getAllConversations() {
        return findConversations(null, null);
    }

    public Conversation getConversationByUserId(long contactId) {
        ArrayList<Conversation> found = findConversations("with_user = ?", new String[]{String.valueOf(contactId)});
        return found.isEmpty() ? null : found.get(0);
    }

    public Conversation getConversationById(long conversationId) {
        ArrayList<Conversation> found = findConversations("id = ?", new String[]{String.valueOf(conversationId)});
        return found.isEmpty() ? null : found.get(0);
    }

    public long saveConversation(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("with_user", conversation.getWithUser());
        values.put("not_readed", conversation.getNotReadedMessages());
        return getWritableDatabase().insert("conversations", null, values);
    }

    public void setNotReadedMessages(long conversationId, int count) {
        ContentValues values = new ContentValues();
        values.put("not_readed", count);
        getWritableDatabase().update("conversations", values, "id = ?", new String[]{String.valueOf(conversationId)});
    }

    public void deleteConversation(long conversationId) {
        String[] args = {String.valueOf(conversationId)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("messages", "conversation_id = ?", args);
        db.delete("conversations", "id = ?", args);
    }

    private ArrayList<Message> findMessages(String selection, String[] args, String orderBy, String limit) {
        ArrayList<Message> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("messages", new String[]{"conversation_id", "from_contact", "text", "time"},
                selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                messages.add(new Message(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * Oldest first.
     */
    public ArrayList<Message> getConversationMessages(long conversationId) {
        return findMessages("conversation_id = ?", new String[]{String.valueOf(conversationId)}, "time ASC, id ASC", null);
    }

    /**
     * The newest message, or null if the conversation has none.
     */
    public Message getLastConversationMessage(long conversationId) {
        ArrayList<Message> found = findMessages("conversation_id = ?", new String[]{String.valueOf(conversationId)},
                "time DESC, id DESC", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean hasMessage(long conversationId, long fromContactId, String text, long when) {
        return !findMessages("conversation_id = ? AND from_contact = ? AND text = ? AND time = ?",
                new String[]{String.valueOf(conversationId), String.valueOf(fromContactId), text, String.valueOf(when)},
                null, "1").isEmpty();
    }

    public long saveMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", message.getConversationId());
        values.put("from_contact", message.getFromContactId());
        values.put("text", message.getText());
        values.put("time", message.getWhen());
        return getWritableDatabase().insert("messages", null, values);
    }
}
