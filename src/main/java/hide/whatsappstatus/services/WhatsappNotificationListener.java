package hide.whatsappstatus.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import hide.whatsappstatus.R;
import hide.whatsappstatus.SafeguardActivity;
import hide.whatsappstatus.adapter.ConversationAdapter;
import hide.whatsappstatus.events.WhatsappMessageEvent;
import hide.whatsappstatus.helper.WhatsDatabase;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores each WhatsApp notification (title = sender, text = message) as a message, with the
 * sender's large icon as avatar, then tells the user and MainActivity.
 */
public class WhatsappNotificationListener extends NotificationListenerService {
    private static final String CHANNEL_ID = "new_messages";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (!"com.whatsapp".equals(sbn.getPackageName()) || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null || text == null) {
            return;
        }
        String name = title.toString();
        WhatsDatabase database = WhatsDatabase.getInstance(this);
        Contact contact = database.getContactByName(name);
        if (contact == null) {
            contact = new Contact(name, "");
            contact.setId(database.saveContact(contact));
        }
        Conversation conversation = database.getConversationByUserId(contact.getId());
        if (conversation == null) {
            conversation = new Conversation(contact.getId(), 0);
            conversation.setConversationId(database.saveConversation(conversation));
        }
        long conversationId = conversation.getConversationId();
        // The same notification can be delivered again: it is stored once.
        if (database.hasMessage(conversationId, contact.getId(), text.toString(), sbn.getPostTime())) {
            return;
        }
        database.saveMessage(new Message(conversationId, contact.getId(), text.toString(), sbn.getPostTime()));
        database.setNotReadedMessages(conversationId, database.getConversationById(conversationId).getNotReadedMessages() + 1);

        Bitmap icon = getLargeIcon(notification);
        if (icon != null) {
            // Read by ConversationAdapter under the same key.
            ConversationAdapter.getCache(this).put(String.valueOf(name.hashCode()), Utils.bitMapToString(icon));
        }
        postNewMessageNotification();
        EventBus.getDefault().post(new WhatsappMessageEvent());
    }

    /**
     * The large icon is a Bitmap or, when set by Notification.Builder, an Icon.
     */
    private Bitmap getLargeIcon(Notification notification) {
        Parcelable icon = notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        if (icon instanceof Icon) {
            Drawable drawable = ((Icon) icon).loadDrawable(this);
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
        return icon instanceof Bitmap ? (Bitmap) icon : null;
    }

    private void postNewMessageNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, SafeguardActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // MainActivity cancels this id when it reloads.
        manager.notify(984756, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.new_message_received))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
