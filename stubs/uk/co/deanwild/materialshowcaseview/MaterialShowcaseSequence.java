// Stand-in for the showcase library's MaterialShowcaseSequence (hints shown one by one, once per sequence id).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves progress per sequence id after each dismissal, so start resumes at the next unseen hint,
 * or does nothing once finished; a config's delay overrides each item's.
 */
public class MaterialShowcaseSequence {
	private static final int FINISHED = -1;
	private final Activity activity;
	private final SharedPreferences prefs;
	private final String key;
	private final List<MaterialShowcaseView> items = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ShowcaseConfig config;
	private int index;

	public MaterialShowcaseSequence(Activity activity, String sequenceId) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
		key = "status_" + sequenceId;
	}

	public void setConfig(ShowcaseConfig config) {
		this.config = config;
	}

	public void addSequenceItem(MaterialShowcaseView item) {
		item.dismissListener = new Runnable() {
			@Override
			public void run() {
				index++;
				prefs.edit().putInt(key, index < items.size() ? index : FINISHED).apply();
				showNext();
			}
		};
		items.add(item);
	}

	public void start() {
		index = prefs.getInt(key, 0);
		if (index != FINISHED) {
			showNext();
		}
	}

	private void showNext() {
		if (index >= items.size()) {
			return;
		}
		final MaterialShowcaseView item = items.get(index);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				item.show(activity);
			}
		}, config != null ? config.getDelay() : item.getDelay());
	}
}
