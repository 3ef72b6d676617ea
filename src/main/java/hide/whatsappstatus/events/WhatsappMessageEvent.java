package hide.whatsappstatus.events;

/**
 * Posted on EventBus when a WhatsApp message has been stored.
 */
public class WhatsappMessageEvent {
}
