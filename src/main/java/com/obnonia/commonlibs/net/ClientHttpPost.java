/*
 * POST variant of ClientRequest that sends parameters as a URL-encoded form body, built once in
 * setQuery and attached in addEntity.
 */
package com.obnonia.commonlibs.net;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

class ClientHttpPost extends ClientRequest
{
	/**
	 * Stays null when no parameters or an empty map were given, in which case the POST is sent
	 * without a body.
	 */
	private HttpEntity mEntity = null;

	@Override
	HttpRequestBase getRequest(URI uri)
	{
		return new HttpPost(uri);
	}

	@Override
	public void setQuery(Map<String, String> params)
	{
		if (params != null && !params.isEmpty()) {
			List<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();

			Set<Map.Entry<String, String>> entrySet = params.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				pair.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}

			try {
				// Uses the encoding current at this call. AsyncBeanRequest calls setQuery in its
				// constructor, so a later setEncoding changes only how the response is decoded,
				// not the form.
				mEntity = new UrlEncodedFormEntity(pair, getEncoding());
			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	@Override
	void addEntity(HttpRequestBase request)
	{
		if (request != null && mEntity != null && request instanceof HttpPost) {
			((HttpPost) request).setEntity(mEntity);
		}
	}

}
