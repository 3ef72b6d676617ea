// Stand-in for the analytics library's ContentViewEvent.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
	public ContentViewEvent putContentName(String contentName) {
		return put("contentName", contentName);
	}
}
