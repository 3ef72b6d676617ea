package hide.whatsappstatus;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user choose the FAQ language.
 */
public class EditPreferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
