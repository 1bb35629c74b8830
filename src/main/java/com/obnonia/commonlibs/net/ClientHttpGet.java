/*
 * GET variant of ClientRequest: the request carries only the URI and headers, so setQuery discards
 * its parameters and no body is added.
 */
package com.obnonia.commonlibs.net;

import java.net.URI;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

class ClientHttpGet extends ClientRequest
{

	@Override
	HttpRequestBase getRequest(URI uri)
	{
		return new HttpGet(uri);
	}

	@Override
	public void setQuery(Map<String, String> params)
	{

	}

	@Override
	void addEntity(HttpRequestBase request)
	{

	}

}
