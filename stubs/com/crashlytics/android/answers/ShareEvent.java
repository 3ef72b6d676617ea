// Stand-in for the analytics library's ShareEvent.
package com.crashlytics.android.answers;

/**
 * Attributes are kept only for logging.
 */
public class ShareEvent extends AnswersEvent<ShareEvent> {
	public ShareEvent putMethod(String method) {
		return put("method", method);
	}

	public ShareEvent putContentType(String contentType) {
		return put("contentType", contentType);
	}
}
