/*
 * Stand-in for the AVOS cloud servers behind com.avos.avoscloud: a small cloud store. It is not the
 * AVOS SDK. Objects live in memory, per class, for the life of the process; the first use loads
 * stubs/avos-data.json (directory from the system property stubs.dir, default "stubs" under the
 * working directory; else avos-data.json on the class path): {"<class>": [{"objectId": ..., fields}]}.
 * It holds the objects the app reads by id (ServerExceptionCity, support_phone_model_able); the app
 * creates the rest (daily recharge counters, cards, feedback, logs). Answers reach the app's
 * callbacks on the main looper, as the SDK's do.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudStore {
	private static final Map<String, Map<String, Map<String, Object>>> classes = new HashMap<String, Map<String, Map<String, Object>>>();
	private static boolean loaded;
	private static final SecureRandom random = new SecureRandom();

	static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	private static Map<String, Map<String, Object>> table(String className) {
		if (!loaded) {
			loaded = true;
			load();
		}
		Map<String, Map<String, Object>> table = classes.get(className);
		if (table == null)
			classes.put(className, table = new LinkedHashMap<String, Map<String, Object>>());
		return table;
	}

	private static void load() {
		try {
			File file = new File(System.getProperty("stubs.dir", "stubs"), "avos-data.json");
			InputStream in = file.exists() ? new FileInputStream(file) : CloudStore.class.getResourceAsStream("/avos-data.json");
			if (in == null)
				throw new IllegalStateException(file + " not found");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			for (Iterator<String> names = json.keys(); names.hasNext();) {
				String className = names.next();
				JSONArray objects = json.getJSONArray(className);
				for (int i = 0; i < objects.length(); i++) {
					JSONObject o = objects.getJSONObject(i);
					Map<String, Object> fields = new HashMap<String, Object>();
					for (Iterator<String> keys = o.keys(); keys.hasNext();) {
						String key = keys.next();
						if (!key.equals("objectId"))
							fields.put(key, o.get(key));
					}
					table(className).put(o.getString("objectId"), fields);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cloud store seed: " + e, e);
		}
	}

	/** Stores the fields under the id (a new id when null) and returns the id. */
	static synchronized String save(String className, String objectId, Map<String, Object> fields) {
		Map<String, Map<String, Object>> table = table(className);
		if (objectId == null || !table.containsKey(objectId)) {
			if (objectId == null)
				objectId = String.format("%08x%08x%08x", random.nextInt(), random.nextInt(), random.nextInt());
			table.put(objectId, new HashMap<String, Object>());
		}
		table.get(objectId).putAll(fields);
		return objectId;
	}

	static synchronized Map<String, Object> get(String className, String objectId) {
		Map<String, Object> fields = table(className).get(objectId);
		return fields == null ? null : new HashMap<String, Object>(fields);
	}

	/** Ids of the objects whose fields equal all the conditions, oldest first. */
	static synchronized List<String> find(String className, Map<String, Object> conditions) {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Map<String, Object>> o : table(className).entrySet()) {
			boolean match = true;
			for (Map.Entry<String, Object> c : conditions.entrySet())
				match &= same(o.getValue().get(c.getKey()), c.getValue());
			if (match)
				ids.add(o.getKey());
		}
		return ids;
	}

	static synchronized void delete(String className, List<String> ids) {
		for (String id : ids)
			table(className).remove(id);
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		return a == null ? b == null : a.equals(b);
	}
}
