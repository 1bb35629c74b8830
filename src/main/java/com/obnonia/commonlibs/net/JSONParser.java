/*
 * A shared Gson wrapper that turns response text into objects; both parser methods log any
 * exception and return null rather than throwing.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JSONParser
{
	private Gson mGson = new Gson();
	private static JSONParser instance = new JSONParser();

	private JSONParser(){
		
	}
	
	public static JSONParser getInstance(){
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T parser(Class<T> clazz, String s)
	{
		T t = null;
		try
		{
			// A String or Object target gets the text back unparsed, so a String result is the
			// body exactly as received.
			if (clazz == String.class || clazz == Object.class) {
				return (T) s;
			} else {
				t = mGson.fromJson(s, clazz);
			}

			CommonLog.d("jsonbean=" + t);
		} catch (Exception e)
		{
			CommonLog.e("", e);
		}
		return t;
	}

	public <T> T parser(String data, Type type)
	{
		T t = null;
		try
		{
			t = mGson.fromJson(data, type);
			CommonLog.d("jsonbean=" + t);
		} catch (Exception e)
		{
			CommonLog.e("", e);
		}
		return t;
	}

	public String toJson(Object obj)
	{
		return mGson.toJson(obj);
	}

}
