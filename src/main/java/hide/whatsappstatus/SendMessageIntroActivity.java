/*
 * Shows a tutorial about sending messages with the AppIntro library. It has two fixed slides, an
 * optional video slide, and a closing slide. Whether the video slide is shown, and the closing
 * slide's title, depend on the device locale. Pressing done records that the tutorial was seen and
 * closes it.
 */
package hide.whatsappstatus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import hide.whatsappstatus.fragments.VideoSlide;

public class SendMessageIntroActivity extends AppIntro {

	@Override
	public void onDonePressed(Fragment currentFragment) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Sets the flag to false, which marks the first-send tutorial as already shown.
		prefs.edit().putBoolean("is_first_sent_message", false).apply();
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppIntroFragment introfragment1 = AppIntroFragment.newInstance(
				Html.fromHtml(getString(R.string.send_tutorial_slide1_title)),
				getString(R.string.send_tutorial_slide1_message),
				R.drawable.ghost_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_welcome));
		addSlide(introfragment1);

		AppIntroFragment introFragment2 = AppIntroFragment.newInstance(
				Html.fromHtml(getString(R.string.send_tutorial_slide2_title)),
				getString(R.string.send_tutorial_slide2_message),
				R.drawable.tutorial_send_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_notifications));
		addSlide(introFragment2);

		// String.matches needs the whole locale string to fit a pattern. For example, a pattern
		// "es" would not match "es_ES", but "es.*" would.
		String locale = getResources().getConfiguration().locale.toString();
		boolean isFromAndroid = false;
		for (String locale_aux : VideoSlide.VALID_LOCALES) {
			isFromAndroid |= locale.matches(locale_aux);
		}
		String title;
		// When the locale matches, the video slide is left out and the last slide gets its own
		// title. Otherwise the video is added before the last slide, and that slide uses the app
		// name as its title. This gives the order 1, 2, video, 3.
		if (isFromAndroid) {
			title = getString(R.string.send_tutorial_slide3_title);
		} else {
			addSlide(new VideoSlide());
			title = getString(R.string.app_name);
		}

		AppIntroFragment introFragment3 = AppIntroFragment.newInstance(
				Html.fromHtml(title),
				getString(R.string.send_tutorial_slide3_message),
				R.drawable.ghost_image,
				ContextCompat.getColor(this, R.color.intro_tutorial_slide_accessibility));
		addSlide(introFragment3);

		// The last calls change the intro's look and behaviour: they hide the status bar and skip
		// button and use the flow page animation.
		setGoBackLock(true);

		showStatusBar(false);
		showSkipButton(false);

		setFlowAnimation();
	}
}
