package com.yc.ihot_mobile.util;

import android.util.Log;

/**
 * 日志记录器
 * */
public class Logger {
	
	/**
	 * 调试日志，当前不输出
	 * */
	public static void debug(String tag,String msg){
		
	}
	
	/**
	 * 打印错误日志
	 * */
	public static void error(String tag,String msg){
		
		// Error and log messages reach logcat; debug calls are discarded.
		Log.e(tag,msg);
		
	}
	
	/**
	 * 打印信息日志
	 * */
	public static void log(String tag,String msg){
		
		Log.i(tag,msg);
		
	}

}
