/*
 * Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a cloud store. It is not the AVOS SDK; it
 * keeps objects in memory, per class, seeded from stubs/avos-data.json (see CloudStore).
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
	private final String className;
	private final Map<String, Object> conditions = new HashMap<String, Object>();

	public AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		conditions.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public T get(String objectId) throws AVException {
		Map<String, Object> fields = CloudStore.get(className, objectId);
		if (fields == null)
			throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
		return (T) new AVObject(className, objectId, fields);
	}

	public void getInBackground(String objectId, final GetCallback<T> callback) {
		T found = null;
		AVException error = null;
		try {
			found = get(objectId);
		} catch (AVException e) {
			error = e;
		}
		final T object = found;
		final AVException e = error;
		CloudStore.answer(new Runnable() {
			public void run() {
				callback.done(object, e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> objects = new ArrayList<T>();
		for (String id : CloudStore.find(className, conditions))
			objects.add((T) new AVObject(className, id, CloudStore.get(className, id)));
		CloudStore.answer(new Runnable() {
			public void run() {
				callback.done(objects, null);
			}
		});
	}

	public void deleteAllInBackground(final DeleteCallback callback) {
		CloudStore.delete(className, CloudStore.find(className, conditions));
		CloudStore.answer(new Runnable() {
			public void run() {
				if (callback != null)
					callback.done(null);
			}
		});
	}
}
