package hide.whatsappstatus.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Finishes a send that ChatActivity handed to WhatsApp: on WhatsApp window events it clicks the
 * entry showing the pending recipient's name (once per send), then WhatsApp's send button, then
 * forgets the send.
 */
public class WhatsappAccessibilityService extends AccessibilityService {
    private static String pendingSend;
    private static boolean recipientClicked;

    public static void setPendingSend(String recipientName) {
        pendingSend = recipientName;
        recipientClicked = false;
    }

    public static String getPendingSend() {
        return pendingSend;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (pendingSend == null || !"com.whatsapp".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            return;
        }
        AccessibilityNodeInfo recipient = recipientClicked ? null : find(source, pendingSend, null);
        if (recipient != null) {
            click(recipient);
            recipientClicked = true;
        }
        AccessibilityNodeInfo sendButton = find(source, null, "com.whatsapp:id/send");
        if (sendButton != null) {
            click(sendButton);
            pendingSend = null;
        }
    }

    /**
     * The first node under node (itself included) whose whole text is text, ignoring case, or, when
     * text is null, whose view id is viewId; walks the tree from the event's source node.
     */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String text, String viewId) {
        if (node == null) {
            return null;
        }
        CharSequence nodeText = node.getText();
        if (text != null ? nodeText != null && nodeText.toString().equalsIgnoreCase(text)
                : viewId.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), text, viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the node's first clickable ancestor (or itself), since a text is often not clickable.
     */
    private static void click(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo target = node;
        while (target != null && !target.isClickable()) {
            target = target.getParent();
        }
        (target != null ? target : node).performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Override
    public void onInterrupt() {
    }
}
