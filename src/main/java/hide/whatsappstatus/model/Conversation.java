package hide.whatsappstatus.model;

/**
 * A conversation with one contact; lastMessage, when and withUserName are filled by MainActivity
 * for the list, not stored.
 */
public class Conversation {
    private long conversationId;
    private long withUser;
    private int notReadedMessages;
    private String lastMessage;
    private long when;
    private String withUserName;

    public Conversation(long withUser, int notReadedMessages) {
        this.withUser = withUser;
        this.notReadedMessages = notReadedMessages;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getWithUser() {
        return withUser;
    }

    public int getNotReadedMessages() {
        return notReadedMessages;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public String getWithUserName() {
        return withUserName;
    }

    public void setWithUserName(String withUserName) {
        this.withUserName = withUserName;
    }
}
