/*
 * Requests an activation code off the UI thread while a cancelable progress dialog shows, then
 * hands the result to a Handler. With Const.TESTING set, it waits a second and builds a successful
 * result itself; otherwise it passes cmd to TaskManager.excute with command type 1 and casts the
 * reply. The result stays null if a URL, I/O or JSON exception was caught, and it goes into a
 * Bundle under "result" in a Message carrying the caller's what value.
 */
package com.brabebex.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brabebex.android.result.RE_GetActivationCode;
import com.brabebex.cmd.CMD_ActiveOrAuthCode;
import com.brabebex.util.Const;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class Task_GetActiveCode extends AsyncTask<String, String, RE_GetActivationCode>{
	private ProgressDialog dialog;
	private Handler handler;
	private int what;
	private Context context;
	private CMD_ActiveOrAuthCode cmd;
	
	
	public Task_GetActiveCode(Context context, Handler handler, int what,
			CMD_ActiveOrAuthCode cmd) {
		super();
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.cmd = cmd;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//显示Dialog
		if(dialog == null){
			dialog = new ProgressDialog(context);
			dialog.setCancelable(true);
		}
		dialog.show();
	}

	@Override
	protected RE_GetActivationCode doInBackground(String... params) {
		RE_GetActivationCode result = null;
		if(Const.TESTING){
			try {
				//虚拟请求
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result = new RE_GetActivationCode();
			result.setSuccess(true);
		}else{
		    //真正请求起来
			 
			try {
				Log.i("AAA", "request = "+cmd.getRequestContent());
				result = (RE_GetActivationCode) TaskManager.getInstance().excute(1, cmd);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		return result;
	}

	@Override
	protected void onPostExecute(RE_GetActivationCode result) {
		super.onPostExecute(result);
		
		//Dismiss Dialog
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		//返回数据
		Bundle bundle=new Bundle();  
		bundle.putSerializable("result", result);  
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
