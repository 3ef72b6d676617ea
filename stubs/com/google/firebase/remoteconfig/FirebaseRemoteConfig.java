// Stand-in for Firebase's FirebaseRemoteConfig (no server: defaults from the XML resource only).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Values come only from setDefaults, which pairs each entry's key and value from the XML and needs
 * FirebaseApp.initializeApp to have run first; fetch always fails and activateFetched returns
 * false.
 */
public class FirebaseRemoteConfig {

	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
	private final Map<String, String> values = new HashMap<String, String>();

	public static FirebaseRemoteConfig getInstance() {
		return INSTANCE;
	}

	public void setDefaults(int xmlResId) {
		XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(xmlResId);
		try {
			String key = null, value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
					key = parser.nextText();
				} else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
					value = parser.nextText();
				} else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
					values.put(key, value);
					key = value = null;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}

	public long getLong(String key) {
		String v = getString(key).trim();
		return v.isEmpty() ? 0L : Long.parseLong(v);
	}

	public double getDouble(String key) {
		String v = getString(key).trim();
		return v.isEmpty() ? 0.0 : Double.parseDouble(v);
	}

	public String getString(String key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	public Task<Void> fetch() {
		return Tasks.forException(new Exception("no remote config server"));
	}

	public boolean activateFetched() {
		return false;
	}
}
