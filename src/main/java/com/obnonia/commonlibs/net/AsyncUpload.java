/*
 * Builds a multipart upload whose response is parsed like any AsyncBeanRequest. Every constructor
 * passes HttpUpload to the parent, which makes mRequest a ClientUploadFile, and the cast that
 * follows depends on that. The file is then attached, from disk or from a byte array, under the
 * given name. The shorter constructors pass null parameters, so only the file part is sent.
 */
package com.obnonia.commonlibs.net;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.Map;

public abstract class AsyncUpload<T> extends AsyncBeanRequest<T>
{

	public AsyncUpload(URI uri, File file, String filename, Class<T> clazz)
	{
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(URI uri, byte[] file, String filename, Class<T> clazz)
	{
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(URI uri, File file, String filename, Type clazz)
	{
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(URI uri, byte[] file, String filename, Type clazz)
	{
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(URI uri, Map<String, String> params, File file, String filename, Class<T> clazz)
	{
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

	public AsyncUpload(URI uri, Map<String, String> params, byte[] file, String filename, Class<T> clazz)
	{
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

	public AsyncUpload(URI uri, Map<String, String> params, File file, String filename, Type clazz)
	{
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

	public AsyncUpload(URI uri, Map<String, String> params, byte[] file, String filename, Type clazz)
	{
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

}
