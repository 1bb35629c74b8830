/*
 * Shows an update dialog for a version record and, once the user taps download, fetches the APK on
 * a background task into a folder under the public Downloads directory, resuming from whatever
 * bytes the file already holds. show(version) resets the widgets and fills in the text, the
 * download button starts the task, and the task reports through coded integers that
 * onProgressUpdate turns into toasts, the size label, the progress bar or the final install.
 * Before installing, the file's package name and signing certificates must match the running app;
 * otherwise the file is deleted and the dialog cancelled. Cancelling the dialog cancels any
 * running task and notifies the listener.
 */
package com.brabebex.android.client;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.util.AssistUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdaterUI extends Dialog {

	private Context context;

	private TextView mtxtUpdate;

	private TextView mtxtLength;

	private ProgressBar mProgressBar;

	private Button mbtnDownLoad, mbtnCancel;

	private AysncDownLoad mDownLoad;

	private ApkUpdate.IVersion mVersion;

	private ApkUpdate.UpdateListener mListener;

	/**
	 * Runs on every cancel path, including the cancel button and the task's error codes;
	 * cancel(true) interrupts the worker thread, and the null reset lets a later download create a
	 * fresh task.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mDownLoad != null) {
				mDownLoad.cancel(true);
				mDownLoad = null;
			}

			if (mListener != null) {
				mListener.onCancel();
			}
		}
	};

	/**
	 * Only the download button starts a download; the other view wired to this listener, the
	 * cancel button, cancels the dialog, which in turn fires mCancelListener.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mbtnDownLoad) {
				startDownload();
			} else {
				cancel();
			}
		}
	};


	/**
	 * A resid of zero selects the default layout; any layout passed in must hold views with the
	 * android.R ids that init looks up.
	 */
	public UpdaterUI(Context context, int resid) {
		super(context);
		
		//remove dialog title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A BitmapDrawable with no bitmap draws nothing, so only the layout's own background
		// shows.
		this.getWindow().setBackgroundDrawable(new BitmapDrawable());
		

		if(resid != 0){
			setContentView(resid);
		}else{
			setContentView(R.layout.dialog_update);
		}
		init();
	}

	/**
	 * Must run after setContentView, since every view is found in the inflated layout.
	 */
	private void init() {
		setOnCancelListener(mCancelListener);
		mtxtUpdate = (TextView) findViewById(android.R.id.text1);
		mtxtLength = (TextView) findViewById(android.R.id.text2);
		mProgressBar = (ProgressBar) findViewById(android.R.id.progress);
		mbtnDownLoad = (Button) findViewById(android.R.id.button1);
		mbtnCancel = (Button) findViewById(android.R.id.button2);

		mbtnCancel.setOnClickListener(mClickListener);
		mbtnDownLoad.setOnClickListener(mClickListener);
	}

	public void setUpdateListener(ApkUpdate.UpdateListener listener) {
		this.mListener = listener;
	}

	/**
	 * Widgets are reset only when a different version object arrives, so showing the same one
	 * again keeps the current progress state. A force_update value of 1 gives the cancel button an
	 * exit-app label; any other value gives it a cancel-download label.
	 */
	public void show(ApkUpdate.IVersion version) {
		if (version != mVersion) {
			mProgressBar.setVisibility(View.GONE);
			mtxtLength.setVisibility(View.GONE);
			mbtnDownLoad.setVisibility(View.VISIBLE);
		}

		mVersion = version;

		show();

		mtxtUpdate.setText(mVersion.getUpdateContent());
		if(mVersion.getForce_update() == 1){
			mbtnCancel.setText("退出应用");
		}else{
			mbtnCancel.setText("取消下载");
		}
	}

	/**
	 * Both buttons are hidden while downloading, so from here the dialog ends only through a
	 * cancel from outside these buttons, an error code or the install step.
	 */
	private void startDownload() {
		mProgressBar.setVisibility(View.VISIBLE);
		mtxtLength.setVisibility(View.VISIBLE);
		mbtnCancel.setVisibility(View.GONE);
		mbtnDownLoad.setVisibility(View.GONE);

		mDownLoad = new AysncDownLoad(mVersion.getUrl());
		mDownLoad.execute();
	}

	/**
	 * Progress values from 0 to 100 are percentages; -1 means an exception, -2 that there is no
	 * target file, -3 that the total length is known and can be shown.
	 */
	private class AysncDownLoad extends AsyncTask<String, Integer, File> {

		private String mUrl;

		private File mFile;

		/**
		 * Total size taken from Content-Length; -1 when the server sends none.
		 */
		private long mLength = 0;

		/**
		 * Keeps the signature check and install from running more than once, since several
		 * progress updates can all find the file complete.
		 */
		private boolean mInstallStarted = false;

		/**
		 * The file name embeds AssistUtil.getNewVerName(), so the same version name maps to the
		 * same file and a partial download from an earlier run is resumed.
		 */
		public AysncDownLoad(String url) {
			mUrl = url;
			
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			
			File brabebexFile = new File(path + "/BrabebexDownLoad");
			if (!brabebexFile.exists()) {
				brabebexFile.mkdir();
			}

			String fileName = "/Brabebex" + AssistUtil.getNewVerName() + ".apk";
			DebugManager.printlni("UpDaterUI>>>>", "fileName ==" + fileName);
			mFile = new File(path + "/BrabebexDownLoad" +fileName);
		}

		@Override
		protected File doInBackground(String... params) {
			if (mFile == null) {
				publishProgress(-2);
				return null;
			}

			Exception exception = null;
			HttpURLConnection httpURLConnection = null;
			InputStream inputStream = null;
			RandomAccessFile outputStream = null;
			try {
				// The bytes already on disk are the resume point: a file holding 300000 bytes
				// leads to a request with Range bytes=300000-.
				long startPosition = mFile.length();
				URL url = new URL(mUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				// This first connection only reads the full length; if the file already has
				// exactly that many bytes it is returned with no download.
				mLength = httpURLConnection.getContentLength();
				publishProgress(-3);
				if (mFile.length() == mLength) {
					publishProgress(100);
					return mFile;
				} else {
					httpURLConnection.disconnect();
				}

				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setReadTimeout(10000);
				httpURLConnection.setRequestProperty("User-Agent", "NetFox");
				httpURLConnection.setRequestProperty("Range", "bytes=" + startPosition + "-");
				inputStream = httpURLConnection.getInputStream();
				String support = httpURLConnection.getHeaderField("Content-Range");
				// The offset the server actually honoured is read from Content-Range; with no such
				// header the reply is the whole file, so writing restarts at offset 0.
				startPosition = getStartPoint(support);

				outputStream = new RandomAccessFile(mFile, "rw");
				outputStream.seek(startPosition);

				byte[] buf = new byte[64];
				int len = 0;
				long curSize = startPosition;
				while (!isCancelled() && (len = inputStream.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
					curSize += len;

					// Percentage of the total: 512000 bytes of 1024000 gives 50.
					float value = (curSize * 100f / mLength);
					publishProgress((int) value);

					// Stops as soon as the known total is reached, even if the stream stays open.
					if (curSize == mLength) {
						break;
					}
				}
				// A reply without a length (-1) is whole when the stream ends.
				if (mLength < 0 && !isCancelled()) {
					mLength = curSize;
					publishProgress(100);
				}
			} catch (Exception e) {
				// The partial file is kept on failure, so the next attempt resumes from its
				// length.
				publishProgress(-1);
				exception = e;
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}

			if (exception != null) {
				return null;
			}
			return mFile;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// Runs on the UI thread; each code maps to exactly one action.
			if (values[0] == -2) {
				Toast.makeText(getContext(), "sdcard当前不可用", Toast.LENGTH_SHORT).show();
				UpdaterUI.this.cancel();
			} else if (values[0] == -3) {
				mtxtLength.setText(getFileLength(mLength));
			} else if (values[0] == -1) {
				Toast.makeText(getContext(), "下载出错", Toast.LENGTH_SHORT).show();
				UpdaterUI.this.cancel();
			} else {
				mProgressBar.setProgress(values[0]);
				// Install is triggered when the file on disk reaches the total length, not when
				// the task returns.
				if (!mInstallStarted && mFile.length() == mLength) {
					mInstallStarted = true;
					if (!hasSameSignature(getContext(), mFile)) {
						mFile.delete();
						Toast.makeText(getContext(), "下载出错", Toast.LENGTH_SHORT).show();
						UpdaterUI.this.cancel();
						return;
					}
					// dismiss rather than cancel, so neither mCancelListener nor the
					// UpdateListener's onCancel runs when the install begins.
					dismiss();
					installApk(getContext(), mFile);

				}
			}
		}
	}

	/**
	 * Returns the first run of digits in the header, which is the range start: "bytes
	 * 2048-9999/10000" gives 2048; null or a header with no digits gives 0.
	 */
	private int getStartPoint(String ranges) {
		if (ranges == null) {
			return 0;
		}
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(ranges);
		if (m.find()) {
			return Integer.valueOf(ranges.substring(m.start(), m.end()));
		}
		return 0;
	}

	/**
	 * True only when the archive parses, declares this app's package name, and its set of signing
	 * certificates equals the installed app's set; comparing as sets ignores order and duplicates.
	 */
	private boolean hasSameSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer as a file URI with the APK MIME type.
	 */
	protected void installApk(Context context, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Above 100 KiB the size is shown in MiB with one decimal, otherwise in KiB: 2097152 bytes is
	 * 2048K, over 100, so 2.0M; 51200 bytes gives 50.0K.
	 */
	private static String getFileLength(long length) {
		float kleng = (length / 1024f);
		if (kleng > 100) {
			return String.format("%.1fM", (kleng / (1024f)));
		} else {
			return String.format("%.1fK", kleng);
		}
	}

}
