/*
 * Gates Android logging behind five per-level flags and can prefix messages with the calling
 * location. Lowercase methods add a [file:method:line] tag from getFileLine, uppercase ones log
 * the bare message, and DEBUG ignores the flags. setUserDebug and getDebugSetting map the flags to
 * and from a bitmask: bit 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
package com.milavan.middleware.common.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dlog {
	//默认全部设置为打开
	public static boolean bEnableLOGV = true;
	public static boolean bEnableLOGD = true;
	public static boolean bEnableLOGI = true;
	public static boolean bEnableLOGW = true;
	public static boolean bEnableLOGE = true;
	
	private static int mUserSetting = 0;
	
	public static void v(String TAG, String argv) {
		// Verbose, info and warn messages are all written at Log.d priority; only e and E use
		// Log.e.
		if ( bEnableLOGV )
			Log.d(TAG, getFileLine() + argv);
	}

	public static void d(String TAG, String argv) {
		if ( bEnableLOGD )
			Log.d(TAG, getFileLine() + argv);
	}

	public static void i(String TAG, String argv) {
		if ( bEnableLOGI )
			Log.d(TAG, getFileLine() + argv);
	}
	
	public static void w(String TAG, String argv) {
		if ( bEnableLOGW )
			Log.d(TAG, getFileLine() + argv);
	}
	
	public static void e(String TAG, String argv) {
		if ( bEnableLOGE )
			Log.e(TAG, getFileLine() + argv);
	}
	
	public static void V(String TAG, String argv) {
		if ( bEnableLOGV )
			Log.d(TAG, argv);
	}

	public static void D(String TAG, String argv) {
		if ( bEnableLOGD )
			Log.d(TAG, argv);
	}

	public static void I(String TAG, String argv) {
		if ( bEnableLOGI )
			Log.d(TAG, argv);
	}
	
	public static void W(String TAG, String argv) {
		if ( bEnableLOGW )
			Log.d(TAG, argv);
	}
	
	public static void E(String TAG, String argv) {
		if ( bEnableLOGE )
			Log.e(TAG, argv);
	}
	
	public static void DEBUG(String TAG, String argv) {
		Log.d(TAG, argv);
	}
	
	public static String getFileLine(){
		StackTraceElement[] stackTr = new Exception().getStackTrace();  
		// Index 0 is getFileLine itself and 1 is the Dlog method that called it, so index 2 is the
		// application code; this holds only when getFileLine is reached through exactly one
		// wrapper.
		StackTraceElement caller = stackTr[2];

		StringBuilder strbd = new StringBuilder();
		strbd.append("[");
		strbd.append(caller.getFileName()+":");
		strbd.append(caller.getMethodName()+":");
		strbd.append(caller.getLineNumber()+"]");
		return strbd.toString();
	}

	public static String getLineMethod(){
		StackTraceElement[] stackTr = new Exception().getStackTrace();
		StackTraceElement caller = stackTr[2];

		StringBuilder strbd = new StringBuilder();
		strbd.append("[");
		strbd.append(caller.getMethodName()+":");
		strbd.append(caller.getLineNumber()+"]");
		return strbd.toString();
	}

	public static String __FILE__(){
		StackTraceElement[] stackTr = new Exception().getStackTrace();  
		StackTraceElement caller = stackTr[2];
		return caller.getFileName();
	}

	public static String __FUNCTION__(){
		StackTraceElement[] stackTr = new Exception().getStackTrace();  
		// Index 1 is the direct caller here, unlike __FILE__, which reads index 2 and so names the
		// file of the caller's caller.
		StackTraceElement caller = stackTr[1];
		return caller.getMethodName();
	}

	public static int __LINE__(){
		StackTraceElement[] stackTr = new Exception().getStackTrace();  
		StackTraceElement caller = stackTr[1];
		return caller.getLineNumber();
	}
	
	public static String __TIME__(){
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(d); 
	}

	public static int getDebugSetting(){
		int level = 0;

		//mUserSetting 不为 -1 时，按其各位重新设置各级别开关并返回该配置
		if ( mUserSetting != -1 ){
			level = mUserSetting;

			bEnableLOGV = ((level >> 0) & 0x01) == 1;
			bEnableLOGD = ((level >> 1) & 0x01) == 1;
			bEnableLOGI = ((level >> 2) & 0x01) == 1;
			bEnableLOGW = ((level >> 3) & 0x01) == 1;
			bEnableLOGE = ((level >> 4) & 0x01) == 1;
		}
		else{
			if ( bEnableLOGV )
				level |= 0x01;
			if ( bEnableLOGD )
				level |= 0x02;
			if ( bEnableLOGI )
				level |= 0x04;
			if ( bEnableLOGW )
				level |= 0x08;
			if ( bEnableLOGE )
				level |= 0x10;
		}
		
		return level;
	}
	
	
	private static void initConfig(){
		bEnableLOGV = ((mUserSetting >> 0) & 0x01) == 1;
		bEnableLOGD = ((mUserSetting >> 1) & 0x01) == 1;
		bEnableLOGI = ((mUserSetting >> 2) & 0x01) == 1;
		bEnableLOGW = ((mUserSetting >> 3) & 0x01) == 1;
		bEnableLOGE = ((mUserSetting >> 4) & 0x01) == 1;
	}
	
	public static void setUserDebug(int level){
		// For example, setUserDebug(0x12) enables only debug and error, while setUserDebug(-1)
		// sets every bit, enabling all levels and leaving getDebugSetting to read the flags back.
		mUserSetting = level;
		
		initConfig();
	}
}
