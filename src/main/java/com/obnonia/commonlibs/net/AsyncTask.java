package com.obnonia.commonlibs.net;

import android.os.Handler;
import android.os.Looper;

import com.obnonia.commonlibs.utils.CommonLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A background task in the manner of the platform AsyncTask: doInBackground runs on a pool
 * thread, progress and the result come back on the main thread. Unlike the platform class a task
 * may run again once clear() has reset it, which is how TaskFreshLoop repeats a request.
 */
public abstract class AsyncTask<Params, Progress, Result>
{
	private static final AtomicInteger sCount = new AtomicInteger();

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3,
			new ThreadFactory()
			{
				@Override
				public Thread newThread(Runnable r)
				{
					Thread thread = new Thread(r, "AsyncTask #" + sCount.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final AtomicBoolean mCancelled = new AtomicBoolean();

	private volatile boolean mStarted = false;

	private Future<?> mFuture;

	protected abstract Result doInBackground(Params... params);

	/** Runs on the main thread with the result, unless the task was cancelled. */
	protected void onPostExecute(Result result)
	{
		CommonLog.v("task done: " + getClass().getName());
	}

	/** Runs on the main thread with what publishProgress was given. */
	protected void onProgressUpdate(Progress... values)
	{
		CommonLog.v("task progress: " + (values.length > 0 ? values[0] : null));
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params)
	{
		if (mStarted) {
			throw new IllegalStateException("Cannot execute task: the task is already running or has run; clear() it first.");
		}
		mStarted = true;
		mFuture = sExecutor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				final Result result = mCancelled.get() ? null : doInBackground(params);
				sHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!mCancelled.get()) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values)
	{
		if (!mCancelled.get()) {
			sHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					onProgressUpdate(values);
				}
			});
		}
	}

	/**
	 * Marks the task cancelled, so no result is delivered; a task not yet begun does not run.
	 */
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		mCancelled.set(true);
		return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled()
	{
		return mCancelled.get();
	}

	/** Resets a finished or cancelled task so that execute may run it again. */
	public void clear()
	{
		mCancelled.set(false);
		mFuture = null;
		mStarted = false;
	}
}
