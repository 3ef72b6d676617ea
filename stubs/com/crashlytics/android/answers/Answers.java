// Stand-in for the analytics library's Answers (no analytics server: each event is written to the log).
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logShare(ShareEvent event) {
		log(event);
	}

	public void logSearch(SearchEvent event) {
		log(event);
	}

	public void logContentView(ContentViewEvent event) {
		log(event);
	}

	private void log(AnswersEvent event) {
		Log.i("Answers", event.toString());
	}
}
