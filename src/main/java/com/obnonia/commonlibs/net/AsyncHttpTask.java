/*
 * Runs an IHttpRequest through the AsyncTask hooks and hands the outcome to subclasses.
 * doInBackground registers this task as the request's receiver and calls execute. The receiver
 * callbacks fill the shared mResult with a status code and a body. onPostExecute then sends a 200
 * result to dataArrival and any other code to onCatchError.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;

import org.apache.http.HttpStatus;

abstract class AsyncHttpTask extends
		AsyncTask<Void, Integer, AsyncHttpTask.Result> implements
		IHttpResponseReceiver
{

	protected static class Result
	{
		public int code;
		public String data;
	}

	private Result mResult = new Result();

	@Override
	protected Result doInBackground(Void... unused)
	{
		try
		{
			getHttpService().setReceiver(this);
			getHttpService().execute();
		} catch (Exception e)
		{
			CommonLog.e("", e);
			// Only exceptions that escape setReceiver or execute reach this point; errors caught
			// inside the request arrive through onError instead.
			mResult.code = RequestStatus.SC_NET_ERROR;
		}
		return mResult;
	}

	abstract void dataArrival(String data);

	abstract IHttpRequest getHttpService();

	@Override
	protected void onPostExecute(Result result)
	{
		super.onPostExecute(result);
		if (result != null) {
			if (result.code == HttpStatus.SC_OK) {
				dataArrival(result.data);
			}
			else {
				onCatchError(result.code, null);
			}
		}
	}

	public abstract void onCatchError(int errorcode,String json);

	@Override
	public final void onError(int errorcode)
	{
		mResult.code = errorcode;
	}

	@Override
	public void onProgressUpdate(int value)
	{
		publishProgress(value);
	}

	@Override
	public void onRecevie(String entity)
	{
		mResult.code = HttpStatus.SC_OK;
		mResult.data = entity;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		getHttpService().cancel();
		return super.cancel(mayInterruptIfRunning);
	}
}
