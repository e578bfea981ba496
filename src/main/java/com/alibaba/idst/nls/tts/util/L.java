/*
 * Logging wrapper over android.util.Log that drops every message while the shared static flag DBG
 * is false. DBG starts true, and setFlag changes it for all callers. Messages use the tag
 * "Alitts", and the two-argument forms append the given tag, so tag "Engine" logs under
 * "AlittsEngine".
 */
package com.alibaba.idst.nls.tts.util;

import android.util.Log;

public class L {
	private final static String TAG = "Alitts";
	private static boolean DBG = true;
	
	public static void setFlag(boolean flag){
		DBG = flag;
	}
	
	public static void i(String msg){
		if(DBG){
			Log.i(TAG, msg);
		}
	}
	
	public static void i(String tag, String msg){
		if(DBG){
			Log.i(TAG + tag, msg);
		}
	}
	
	public static void d(String msg){
		if(DBG){
			Log.d(TAG, msg);
		}
	}
	
	public static void d(String tag, String msg){
		if(DBG){
			Log.d(TAG + tag, msg);
		}
	}
	
	public static void d(String msg, Throwable tr){
		if(DBG){
			Log.d(TAG, msg, tr);
		}
	}
	
	public static void e(String msg){
		if(DBG){
			Log.e(TAG, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if(DBG){
			Log.e(TAG + tag, msg);
		}
	}
	
	public static void e(String msg, Throwable tr){
		if(DBG){
			Log.e(TAG, msg, tr);
		}
	}
}
