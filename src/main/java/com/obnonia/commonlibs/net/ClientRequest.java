/*
 * Performs a single blocking HTTP call with the Apache client and reports the result to an
 * IHttpResponseReceiver. execute builds a fresh DefaultHttpClient with the stored timeouts and
 * gets the request object from getRequest. It adds the stored headers, then the subclass body
 * through addEntity, and sends the request. A 200 status yields cookies and the decoded body; any
 * other status, a connect timeout or any other exception yields an error code. The client is shut
 * down and cleared in every case, and cancel uses the volatile client and an atomic flag to stop a
 * call in progress.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;
import com.obnonia.commonlibs.utils.DummyUtil;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public abstract class ClientRequest implements IHttpRequest
{
	/**
	 * Connect and socket timeouts in milliseconds, both defaulting to 10000 and read only when
	 * execute builds the client.
	 */
	private int mconnTimeout = 10000, mTimeout = 10000;

	private String mEncoding = "UTF-8";

	private volatile DefaultHttpClient mClient = null;

	private IHttpResponseReceiver receiver;

	protected URI mUri;

	private Map<String,String> mHttpHeaders = new HashMap<String,String>();

	@Override
	public void execute() throws IOException
	{
		try
		{
			mClient = new DefaultHttpClient();
			mClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					mconnTimeout);

			mClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					mTimeout);



			CommonLog.d("HttpGet:" + mUri);

			HttpRequestBase request = getRequest(mUri);
			setHttpHeaders(request);
			addEntity(request);

			// A cancel that lands before this point skips the network call; the finally block
			// still shuts the client down.
			if (mBCancel.get())
				return;
			// When DummyUtil reports debug mode, the receiver gets DummyUtil's string for this URI
			// as the body, with no status check and no cookies.
			if (DummyUtil.isDebug()) {
				receiver.onRecevie(DummyUtil.getApiString(mUri));
				return;
			}


			HttpResponse response = mClient.execute(request);

			int responsecode = response.getStatusLine().getStatusCode();

			if (responsecode == HttpStatus.SC_OK)
			{
				CookieStore mCookieStore = mClient
						.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				receiver.onGetCookies(cookies);
				receiver.onRecevie(EntityUtils.toString(response.getEntity(),
						mEncoding));
			} else
			{
				receiver.onError(responsecode);
			}

		} catch (ConnectTimeoutException e)
		{
			receiver.onError(RequestStatus.SC_TIMEOUT);
		} catch (Exception e)
		{
			receiver.onError(RequestStatus.SC_NET_ERROR);
		} finally
		{
			if (mClient != null)
			{
				// Clearing mClient makes a later cancel skip the shutdown of a client that is
				// already closed.
				mClient.getConnectionManager().shutdown();
				mClient = null;
			}
		}
	}

	abstract HttpRequestBase getRequest(URI uri);

	abstract void addEntity(HttpRequestBase request);

	public void setHttpHeaders(HttpRequestBase request) {
		Set<Map.Entry<String,String>> entrySet = mHttpHeaders.entrySet();
		for(Map.Entry<String,String> entry : entrySet)
			request.addHeader(entry.getKey(), entry.getValue());
	}

	public void addHttpHeader(String name, String value) {
		mHttpHeaders.put(name, value);
	}

	public void setUri(URI uri)
	{
		mUri = uri;
	}

	public void setConnTimeout(int connTimeout)
	{
		mconnTimeout = connTimeout;
	}

	public void setSoTimeout(int soTimeout)
	{
		mTimeout = soTimeout;
	}

	public void setEncoding(String encoding)
	{
		mEncoding = encoding;
	}



	@Override
	public void setReceiver(IHttpResponseReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public String getEncoding()
	{
		return mEncoding;
	}

    private AtomicBoolean mBCancel = new AtomicBoolean();

    @Override
    public void cancel() {
        mBCancel.set(true);

        DefaultHttpClient client = mClient;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }
}
