/*
 * A request variant that passes the raw response body to onDataArrival without JSON parsing, and
 * reports an empty or null body as SC_JSON_ERROR.
 */
package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import java.net.URI;
import java.util.Map;

public abstract class AsyncStringRequest extends AsyncBeanRequest<String>
{

	public AsyncStringRequest(HttpMethod httpMethod, URI uri)
	{
		this(httpMethod, uri, null);
	}

	public AsyncStringRequest(HttpMethod httpMethod, URI uri,
			Map<String, String> params)
	{
		super(httpMethod, uri, params, String.class);
	}

	@Override
	void dataArrival(String data)
	{
		if (TextUtils.isEmpty(data))
		{
			onCatchError(RequestStatus.SC_JSON_ERROR, null);
			return;
		}
		onDataArrival(data);
	}

}
