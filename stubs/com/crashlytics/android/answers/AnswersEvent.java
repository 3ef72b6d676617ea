// Stand-in for the analytics library's event base class: keeps the event's attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

	final Map<String, String> attributes = new LinkedHashMap<String, String>();

	@SuppressWarnings("unchecked")
	T put(String key, String value) {
		attributes.put(key, value);
		return (T) this;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + attributes;
	}
}
