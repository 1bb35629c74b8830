/*
 * Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a cloud store. It is not the AVOS SDK; it
 * keeps objects in memory, per class, seeded from stubs/avos-data.json (see CloudStore).
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {
	private final String className;
	private String objectId;
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public AVObject() {
		this("AVObject");
	}

	public AVObject(String className) {
		this.className = className;
	}

	AVObject(String className, String objectId, Map<String, Object> fields) {
		this(className);
		this.objectId = objectId;
		this.fields.putAll(fields);
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public String getString(String key) {
		Object value = fields.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = fields.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Null until the object is saved. */
	public String getObjectId() {
		return objectId;
	}

	public void save() throws AVException {
		objectId = CloudStore.save(className, objectId, fields);
	}

	public void saveInBackground(final SaveCallback callback) {
		objectId = CloudStore.save(className, objectId, fields);
		CloudStore.answer(new Runnable() {
			public void run() {
				if (callback != null)
					callback.done(null);
			}
		});
	}
}
