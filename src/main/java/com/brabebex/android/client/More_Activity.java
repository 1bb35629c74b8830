/*
 * Shows a grid menu and turns each tapped position into a screen launch, a share chooser, a
 * login-gated action or an update check. The update check runs in steps: check() tests
 * connectivity, getUpdataThread() shows a progress dialog and fetches ver.json on a worker thread,
 * getServerVerCode() stores the parsed fields in AssistUtil's static setters, and mHandler reads
 * them back on the main thread to offer an update. The user data for positions 5 and 6 comes from
 * the application object, and a quick second Back press ends the whole process.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.nianshen.NianshenActivity;
import com.brabebex.update.Config;
import com.brabebex.update.NetworkTool;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.Const;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class More_Activity extends Activity implements AdapterView.OnItemClickListener
{
	private static final String TAG = "More_Activity";
	/**
	 * Time of the last Back press, in milliseconds; it starts at 0, so the first press only
	 * records the time and shows the hint.
	 */
	private long mClickTime;
	BMapApiDemoApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_new);
		app = (BMapApiDemoApp)getApplication();
		
		GridView grid = (GridView) findViewById(R.id.grid11);
		grid.setAdapter(new GridAdapter_More(getBaseContext()));
        grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions follow the item order of GridAdapter_More; any position other than 0 to 6 is
		// ignored.
		switch (position)
		{
		case 0:
			startActivity(new Intent(this,VersionActivity.class));
			break;
		case 1:
			startActivity(new Intent(this,HelpActivity.class));
			break;
		case 2:
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_extra_subject));
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.title_extra_text));
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		}
		case 3:
			// Feedback needs a logged-in user, so a null BaseMessage.user_id sends the user to
			// login instead.
			if (BaseMessage.user_id == null){
				startActivity(new Intent(this,LoginTrueActivity.class));
			}else{
			      startActivity(new Intent(this,FeedBackActivity.class));
		        }
			break;
		case 4:
			check();
			break;
		case 5:
		{
			if (BaseMessage.user_id == null)
			{
				Intent loginIntent = new Intent();
				loginIntent.setClass(More_Activity.this, LoginTrueActivity.class);
				startActivity(loginIntent);
			}

			else
			{
				DebugManager.printlnd(TAG, "用户信息为",app.getUser_2().getNfcid()+".........."+app.getUser_2().getPosid());
				// ChangePosActivity opens only when nfcid equals the twelve-zero string; any other
				// nfcid shows a toast instead.
				if(!app.getUser_2().getNfcid().equals("000000000000")){
					DebugManager.printlnd(TAG, "用户信息为",app.getUser_2().getNfcid()+".........."+app.getUser_2().getPosid());
					Toast.makeText(More_Activity.this, "已经是手机注册用户，不需要进行绑定", Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent();
				intent.setClass(More_Activity.this, ChangePosActivity.class);
				startActivity(intent);
				}

			}
			break;
		}
  case 6:
  {
	  Intent intent = new Intent();
	     
	   // This test is the reverse of the one in case 5: a null user or the twelve-zero nfcid leads
	   // to login, and any other user is passed on.
	   if(app.getUser_2()==null||app.getUser_2().getNfcid().equals("000000000000")){
		   Intent loginIntent = new Intent();
			loginIntent.setClass(More_Activity.this, LoginTrueActivity.class);
			startActivity(loginIntent);
		}
	  else{
		
			DebugManager.printlnd(TAG, "用户信息为",app.getUser_2().getNfcid()+".........."+app.getUser_2().getPosid());
			// Copies seven user fields under fixed keys, so NianshenActivity must read exactly
			// these names.
			Bundle bundle = new Bundle();
				bundle.putString("requestype", app.getUser_2().getRequestype());
				bundle.putString("backcode", app.getUser_2().getBackcode());
				bundle.putString("userid", app.getUser_2().getUserid());
				bundle.putString("nfcid", app.getUser_2().getNfcid());
				bundle.putString("posid", app.getUser_2().getPosid());
				bundle.putString("username", app.getUser_2().getUsername());
				bundle.putString("verifystring", app.getUser_2().getVerifystring());
				intent.putExtras(bundle);
				intent.setClass(More_Activity.this, NianshenActivity.class);
		    	startActivity(intent);
		    
		
	   }
		    
	break;
  }
		default:
			break;
		}
	}

	public  void check()
	{
		// When there is no connection, only a toast is shown and no thread or dialog is started.
		if (AssistUtil.isConnect(this) == false)
		{
			Toast.makeText(this, "当前没有网络！无法检测版本", Toast.LENGTH_SHORT).show();
		}
		else
		{
			getUpdataThread();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so toasts and dialogs here are shown on the UI thread; what 0 means success and
	 * 1 means failure.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so it closes for every message, including
			// unknown ones.
			UIUtil.dismissConnectDialog();
			switch (msg.what)
			{
			case 0:
				int verCode = Config.getVerCode(More_Activity.this);
				// The server code, set by getServerVerCode, is compared with the installed one:
				// for example, 12 against an installed 11 opens the update dialog, while 11
				// against 11 shows the up-to-date toast.
				if (AssistUtil.getNewVerCode() > verCode)
				{

					// 版本检测清楚下载目录
					String fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
							.getPath();
					File delFile = new File(fileDir + "/BrabebexDownLoad");
					if (delFile.isDirectory())
					{
						File[] files = delFile.listFiles();
						for (int i = 0; i < files.length; i++)
						{
							// Only the entries directly inside BrabebexDownLoad are deleted, and
							// File.delete does not remove a directory that still has contents.
							files[i].delete();
						}
					}
					// 开始更新版本
					VersionInfo info = new VersionInfo();
					info.setForce_update(AssistUtil.getForceUpdate());
					// The base URL comes from the brabebex.updates system property, with a fixed
					// default when the property is not set.
					info.setUrl(System.getProperty("brabebex.updates", "http://updates.example/") + "driver/apk/app.apk");
					info.setVersion_name(AssistUtil.getNewVerName());
					info.setUpdate_content(AssistUtil.getUpdataContent());
					UpdaterUI updateui = new UpdaterUI(More_Activity.this, R.layout.update_dialog);
					updateui.show(info);
				}
				else
				{
					Toast.makeText(More_Activity.this, "当前版本为最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(More_Activity.this, "检测更新失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void getUpdataThread()
	{
		UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_checking));
		new Thread()
		{
			public void run()
			{

				Looper.prepare();
				// The network request runs here, off the main thread, and only its true or false
				// result is passed on as message 0 or 1.
				boolean haveNew = getServerVerCode();
				if (haveNew)
				{
					mHandler.sendEmptyMessage(0);
				}
				else
				{
					mHandler.sendEmptyMessage(1);
				}

			};
		}.start();
	}

	/**
	 * Returns true once the download and the JSON array parse succeed. It returns false if any
	 * step throws, and in that case the version code is reset to -1 and the version name to an
	 * empty string.
	 */
	public static boolean getServerVerCode()
	{
		boolean ifGet = false;
		try
		{

			String verjson = NetworkTool.getContent(System.getProperty("brabebex.updates", "http://updates.example/") + "/driver/apk/ver.json");
			JSONArray array = new JSONArray(verjson);
			DebugManager.printlnd("MoreMainActivity", "AssisUtil>>>>", "json = " + array);
			if (array.length() > 0)
			{

				JSONObject obj = array.getJSONObject(0);
				try
				{
					// verCode is read as a string and then parsed, so "12" becomes 12; a text that
					// is not a number throws, and the inner catch then returns false.
					AssistUtil.setNewVerCode(Integer.parseInt(obj.getString("verCode")));
					AssistUtil.setNewVerName(obj.getString("verName"));
					AssistUtil.setApkname(obj.getString("apkname"));
					AssistUtil.setUpdataContent(obj.getString("updataContent"));
					AssistUtil.setForceUpdate(obj.getInt("forceUpdate"));
				}
				catch (Exception e)
				{
					AssistUtil.setNewVerCode(-1);
					AssistUtil.setNewVerName("");
					return ifGet;
				}
			}
			ifGet = true;
		}
		catch (Exception e)
		{
			AssistUtil.setNewVerCode(-1);
			AssistUtil.setNewVerName("");
		}
		return ifGet;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Key repeats from holding Back down are ignored; only the first event of each press
			// counts.
			if (event.getRepeatCount() == 0)
			{
				long currentTime = System.currentTimeMillis();
				// A second press within Const.EXIT_TIMEOUT milliseconds of the last one finishes
				// the activity and kills the process. Otherwise the press time is stored for the
				// next comparison.
				if ((currentTime - mClickTime) < Const.EXIT_TIMEOUT)
				{
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				else
				{
					mClickTime = currentTime;
					Toast.makeText(this, R.string.click_for_quit, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		// Back always returns true and so is consumed here, while every other key gets the default
		// handling.
		return flag;
	}
}
