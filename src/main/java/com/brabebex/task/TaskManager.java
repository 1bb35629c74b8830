/*
 * Supplies one lazily created shared TaskManager, a CMD subclass whose excute method takes a
 * command type and an argument object and declares URL, I/O and JSON exceptions.
 */
package com.brabebex.task;

import com.brabebex.cmd.CMD;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class TaskManager extends CMD{
	
	private static TaskManager manager = null; 
	
	public static TaskManager getInstance() {
		if(manager == null){
			manager = new TaskManager();
		}
		return manager;
	}

	
	public Object excute(int CMD_TYPE, Object obj)
			throws MalformedURLException, IOException, JSONException {
		return null;
	}

}
