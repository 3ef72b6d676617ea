package hide.whatsappstatus.model;

import java.text.SimpleDateFormat;

public class Message {
    private long conversationId;
    private long fromContactId;
    private String text;
    private long when;

    public Message(long conversationId, long fromContactId, String text, long when) {
        this.conversationId = conversationId;
        this.fromContactId = fromContactId;
        this.text = text;
        this.when = when;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getFromContactId() {
        return fromContactId;
    }

    public String getText() {
        return text;
    }

    public long getWhen() {
        return when;
    }

    public String getHour() {
        return new SimpleDateFormat("HH:mm").format(when);
    }
}
