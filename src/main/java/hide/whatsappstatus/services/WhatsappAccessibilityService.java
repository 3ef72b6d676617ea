package hide.whatsappstatus.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Finishes a send that ChatActivity handed to WhatsApp: on WhatsApp window events it clicks the
 * entry showing the pending recipient's name, then WhatsApp's send button, then forgets the send.
 */
public class WhatsappAccessibilityService extends AccessibilityService {
    private static String pendingSend;

    public static void setPendingSend(String recipientName) {
        pendingSend = recipientName;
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
        List<AccessibilityNodeInfo> recipients = source.findAccessibilityNodeInfosByText(pendingSend);
        if (!recipients.isEmpty()) {
            click(recipients.get(0));
        }
        List<AccessibilityNodeInfo> sendButtons = source.findAccessibilityNodeInfosByViewId("com.whatsapp:id/send");
        if (!sendButtons.isEmpty()) {
            click(sendButtons.get(0));
            pendingSend = null;
        }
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
