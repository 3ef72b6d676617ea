/*
 * Checks whether the app holds every runtime permission in MANDATORY_PERMISSIONS,
 * notification-listener access and an enabled accessibility service. The last two are found by
 * searching secure-settings strings for the app's package name. allMandatoryPermissionsGranted
 * combines all three checks.
 */
package hide.whatsappstatus.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.accessibility.AccessibilityManager;

public class PermissionsValidator {

    private Context context;
    public static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
    };

    public PermissionsValidator(Context context){
        this.context = context;
    }

    public boolean allMandatoryPermissionsGranted(){
        boolean allGranted = true;
        for (String permission : MANDATORY_PERMISSIONS){
            // Any result other than PERMISSION_DENIED counts as granted, and the loop does not
            // stop early on a denied permission.
            allGranted = allGranted & (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED);
        }
        // Because && short-circuits, the settings lookups run only when every runtime permission
        // passed.
        return allGranted && isNotificationPermissionGranted() && isAccessibilityPermissionGranted();
    }

    public boolean isPermissionsGranted(String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isNotificationPermissionGranted(){
        String list = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        // The setting is one string listing enabled components, so a substring match on the
        // package name is used; null means nothing is enabled.
        return list != null && list.contains(packageName);
    }

    public boolean isAccessibilityPermissionGranted(){
        boolean isEnabled = false;
        final AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // When accessibility is off system-wide, the settings list is never read and the result is
        // false.
        if (manager.isEnabled()) {
            String currPackage = context.getPackageName();
            final String enablingServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            isEnabled = enablingServices != null && enablingServices.contains(currPackage);
        }
        return isEnabled;
    }
}
