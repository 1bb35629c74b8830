package com.obnonia.commonlibs.net;

/**
 * The kinds of request AsyncBeanRequest can build: a GET, a form POST, a multipart upload.
 */
public enum HttpMethod
{
	HttpGet, HttpPost, HttpUpload
}
