/*
 * Runs one HTTP exchange and turns the response body into a typed result for a subclass. The
 * constructors pick a ClientRequest subtype from the HttpMethod and give it the URI and
 * parameters. AsyncHttpTask then runs that request and, on a 200 status, calls dataArrival.
 * dataArrival parses the body with the shared JSONParser, using either the Class or the Type given
 * at construction, and passes the object to onDataArrival. An empty body or a parse exception goes
 * to onCatchError with SC_JSON_ERROR. The setters forward to the request, which reads its settings
 * when execute runs, so they must be called before the task starts.
 */
package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import com.obnonia.commonlibs.utils.CommonLog;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public abstract class AsyncBeanRequest<T> extends AsyncHttpTask
{
	/**
	 * Only one of mClass and mType is set, depending on which constructor was used; dataArrival
	 * tests mClass for null to choose the parser overload.
	 */
	private Class<T> mClass = null;
	private Type mType = null;
	private T mObject = null;
	/**
	 * Package-visible so that AsyncUpload can cast it to ClientUploadFile and attach the file.
	 */
	ClientRequest mRequest = null;

	public AsyncBeanRequest(HttpMethod httpMethod, URI uri, Class<T> clazz)
	{
		this(httpMethod, uri, null, clazz);
	}

	public AsyncBeanRequest(HttpMethod httpMethod, URI uri, Map<String, String> params, Class<T> clzz)
	{
		switch (httpMethod) {
		case HttpGet:
			mRequest = new ClientHttpGet();
			break;

		case HttpPost:
			mRequest = new ClientHttpPost();
			break;
			
		case HttpUpload:
			mRequest = new ClientUploadFile();
			break;
		
		default:
			break;
		}

		mClass = clzz;
		mRequest.setUri(uri);
		mRequest.setQuery(params);
	}

	public AsyncBeanRequest(HttpMethod httpMethod, URI uri, Type clazz)
	{
		this(httpMethod, uri, null, clazz);
	}

	public AsyncBeanRequest(HttpMethod httpMethod, URI uri, Map<String, String> params, Type clzz)
	{
		switch (httpMethod) {
		case HttpGet:
			mRequest = new ClientHttpGet();
			break;

		case HttpPost:
			mRequest = new ClientHttpPost();
			break;
			
		case HttpUpload:
			mRequest = new ClientUploadFile();
			break;
		
		default:
			break;
		}

		
		mRequest.setUri(uri);
		mRequest.setQuery(params);
		mType = clzz;
	}

	abstract public void onDataArrival(T result);

	@Override
	void dataArrival(String data)
	{
		CommonLog.v("json:" + data);

		JSONParser parser = JSONParser.getInstance();

		if (TextUtils.isEmpty(data))
		{
			onCatchError(RequestStatus.SC_JSON_ERROR, null);
			return;
		}
		try
		{
			if (mClass == null)
			{
				mObject = parser.parser(data, mType);
			} else
			{
				mObject = parser.parser(mClass, data);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			onCatchError(RequestStatus.SC_JSON_ERROR, data);
			return;
		}

		onDataArrival(mObject);

	}

	@Override
	public void onGetCookies(List<Cookie> cookies)
	{

	}

	@Override
	IHttpRequest getHttpService()
	{
		return mRequest;
	}

	public void addHttpHeader(String name, String value)
	{
		mRequest.addHttpHeader(name, value);
	}

	public void setUri(URI uri)
	{
		mRequest.setUri(uri);
	}

	public void setConnTimeout(int connTimeout)
	{
		mRequest.setConnTimeout(connTimeout);
	}

	public void setSoTimeout(int soTimeout)
	{
		mRequest.setSoTimeout(soTimeout);
	}

	public void setEncoding(String encoding)
	{
		mRequest.setEncoding(encoding);
	}
	
}
