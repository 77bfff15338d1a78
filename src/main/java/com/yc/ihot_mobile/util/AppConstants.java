/*
 * Holds the file name of the app's local karaoke database.
 */
package com.yc.ihot_mobile.util;

public final class AppConstants {

	/**
	 * 数据库名称
	 * */
	public static String DATABASE_NAME="i_hot_karaoke.db";
	
}
