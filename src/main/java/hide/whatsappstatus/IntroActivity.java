package hide.whatsappstatus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import hide.whatsappstatus.utils.PermissionsValidator;

/**
 * Explains what the app needs; each Done press takes the next missing step.
 */
public class IntroActivity extends AppIntro {

	@Override
	public void onDonePressed(Fragment currentFragment) {
		PermissionsValidator validator = new PermissionsValidator(this);
		if (!validator.isPermissionsGranted(android.Manifest.permission.READ_CONTACTS)) {
			ActivityCompat.requestPermissions(this, PermissionsValidator.MANDATORY_PERMISSIONS,
					MainActivity.MANDATORY_PERMISSIONS_REQUEST);
		} else if (!validator.isNotificationPermissionGranted()) {
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		} else if (!validator.isAccessibilityPermissionGranted()) {
			startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSlide(AppIntroFragment.newInstance(
				Html.fromHtml(getString(R.string.intro_slide_welcome_title)),
				getString(R.string.intro_slide_welcome_message),
				R.drawable.ghost_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_welcome)));
		addSlide(AppIntroFragment.newInstance(
				Html.fromHtml(getString(R.string.intro_slide_notifications_title)),
				getString(R.string.intro_slide_notifications_message),
				R.drawable.ghost_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_notifications)));
		addSlide(AppIntroFragment.newInstance(
				Html.fromHtml(getString(R.string.intro_slide_accessibility_title)),
				getString(R.string.intro_slide_accessibility_message),
				R.drawable.ghost_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_accessibility)));

		setGoBackLock(true);
		showStatusBar(false);
		showSkipButton(false);
		setFlowAnimation();
	}
}
