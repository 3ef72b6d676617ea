/*
 * Chooses the first screen to open: the main list when all mandatory permissions are granted, and
 * the intro screen otherwise.
 */
package hide.whatsappstatus;

import android.app.Activity;

import com.plusedroid.safeguard.SafeguardAbstractActivity;

import hide.whatsappstatus.utils.PermissionsValidator;

public class SafeguardActivity extends SafeguardAbstractActivity {

	@Override
	public Class<? extends Activity> getActivityToStart() {
		boolean isValidate = new PermissionsValidator(this).allMandatoryPermissionsGranted();
		return isValidate ? MainActivity.class : IntroActivity.class;
	}
}
