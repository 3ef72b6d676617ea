// Stand-in for dualcache's JsonSerializer (not in the served 3.1.1): a CacheSerializer over Gson.
package com.vincentbrison.openlibraries.android.dualcache;

import com.google.gson.Gson;

public class JsonSerializer<T> implements CacheSerializer<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;

	public JsonSerializer(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T fromString(String data) {
		return gson.fromJson(data, clazz);
	}

	@Override
	public String toString(T object) {
		return gson.toJson(object, clazz);
	}
}
