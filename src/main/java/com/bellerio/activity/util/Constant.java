/*
 * Shared request codes for activity results and string keys for values passed between components.
 */
package com.bellerio.activity.util;

/**
 * 常量池
 */
public class Constant{
	/**
	 * The request codes 18, 19, 3 and 24 are all distinct, so a result handler can tell which
	 * request a result answers.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int PHOTORESOULT = 3;	//结果
	
	public static final String URL = "url";				//网络
	public static final String PATH = "path";
	public static final String DATA = "data";			//数据
	public static final String DATATWO = "datatwo";		//数据2
	public static final String SDCARD_PATH = "sdcard_path";		//SDCARD路径
	
	public static final int REQUEST_CODE_SELECT_FILE = 24;	//选择文件
}
