/*
 * POST variant of ClientRequest that sends one file part plus optional text fields as a multipart
 * body. setFile stores the part name and content, and setQuery keeps the parameter map as given.
 * addEntity combines them into a new MultipartEntity each time a request is built. setFile must be
 * called before execute, or the file part has no name or content.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class ClientUploadFile extends ClientRequest
{
	private String mstrName = null;
	private Map<String, String> mParams;

	private ContentBody mContentBody;
	private byte[] mFileBytes;

	public void setFile(String filename, File file)
	{
		mstrName = filename;
		mContentBody = new FileBody(file);
		// Clearing the bytes tells addEntity to reuse this FileBody rather than build a stream
		// body.
		mFileBytes = null;
	}

	public void setFile(String filename, byte[] file)
	{
		mstrName = filename;

		// The bytes are kept because the stream made here is closed at once; addEntity replaces
		// this body with a fresh stream before every send.
		mFileBytes = file;
		InputStream in = new ByteArrayInputStream(file);
		mContentBody = new InputStreamBody(in, mstrName);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	HttpRequestBase getRequest(URI uri)
	{
		return new HttpPost(uri);
	}

	@Override
	void addEntity(HttpRequestBase request)
	{
		if (request != null && request instanceof HttpPost) {
			if (mFileBytes != null) {
				// A new ByteArrayInputStream for each request means a repeated execute reads the
				// bytes from the start again.
				mContentBody = new InputStreamBody(new ByteArrayInputStream(mFileBytes), mstrName);
			}
			((HttpPost) request).setEntity(createMultipartEntity(mstrName,
					mContentBody, mParams));
		}
	}

	@Override
	public void setQuery(Map<String, String> params)
	{
		mParams = params;

	}

	private MultipartEntity createMultipartEntity(String filename,
			ContentBody file, Map<String, String> postParams)
	{
		MultipartEntity entity = new MultipartEntity();
		entity.addPart(filename, file);

		if (postParams != null) {
			Set<Map.Entry<String, String>> entrySet = postParams.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				try {
					// Text fields are always encoded as UTF-8, whatever setEncoding holds; a field
					// that throws is logged and left out of the body.
					entity.addPart(entry.getKey(), new StringBody(entry
							.getValue(), Charset.forName("UTF-8")));
				} catch (Exception e) {
					CommonLog.e("", e);
				}

			}
		}
		return entity;
	}
}
