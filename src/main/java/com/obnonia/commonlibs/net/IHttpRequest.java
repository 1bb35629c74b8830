/*
 * The contract between AsyncHttpTask and the concrete requests: set a receiver, supply parameters,
 * then call execute, which reports only through that receiver.
 */
package com.obnonia.commonlibs.net;

import java.io.IOException;
import java.util.Map;

public interface IHttpRequest
{
	void setReceiver(IHttpResponseReceiver receiver);

	/**
	 * 执行通信
	 *
	 * @throws IOException
	 */
	void execute() throws IOException;

	void setQuery(Map<String, String> params);

	/**
	 * 获取编码
	 */
	public String getEncoding();

	/**
	 * 取消
	 */
	public void cancel();
}
