package hide.whatsappstatus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import hide.whatsappstatus.adapter.ChatAdapter;
import hide.whatsappstatus.helper.WhatsDatabase;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.services.WhatsappAccessibilityService;

import timber.log.Timber;

/**
 * Shows one conversation and sends typed text through WhatsApp.
 */
public class ChatActivity extends AppCompatActivity {
	private WhatsDatabase database;
	private long conversationId;
	private Contact contact;
	private ChatAdapter adapter;
	private EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		conversationId = getIntent().getLongExtra("conversation_id", -1);
		database = WhatsDatabase.getInstance(this);
		Conversation conversation = database.getConversationById(conversationId);
		contact = database.getContactById(conversation.getWithUser());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(contact.getName());
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		database.setNotReadedMessages(conversationId, 0);
		adapter = new ChatAdapter(this, database.getConversationMessages(conversationId));
		((ListView) findViewById(R.id.messagesContainer)).setAdapter(adapter);
		messageEdit = (EditText) findViewById(R.id.messageEdit);
		Button sendButton = (Button) findViewById(R.id.chatSendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	private void sendMessage() {
		String text = messageEdit.getText().toString();
		if (text.length() == 0) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The tutorial is shown instead of sending until its Done clears this flag; the text stays.
		if (prefs.getBoolean("is_first_sent_message", true)) {
			startActivity(new Intent(this, SendMessageIntroActivity.class));
			return;
		}
		Message message = new Message(conversationId, 1, text, System.currentTimeMillis());
		database.saveMessage(message);
		adapter.addMessage(message);
		messageEdit.setText("");
		// The accessibility service picks this recipient in WhatsApp's share screen.
		WhatsappAccessibilityService.setPendingSend(contact.getName());
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.setPackage("com.whatsapp")
				.putExtra(Intent.EXTRA_TEXT, text);
		try {
			startActivity(send);
		} catch (ActivityNotFoundException e) {
			Timber.e(e, "WhatsApp is not installed");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
