/*
 * Static logging helpers whose five level flags gate output; lowercase methods prefix the message
 * with the calling file, method and line, uppercase ones print the bare text, and a five-bit user
 * setting switches the flags through setUserDebug.
 */
package com.milavan.middleware.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dlog {
    public static boolean bEnableLOGV = true;
    public static boolean bEnableLOGD = true;
    public static boolean bEnableLOGI = true;
    public static boolean bEnableLOGW = true;
    public static boolean bEnableLOGE = true;

    /**
     * Bit mask of enabled levels, bit 0 verbose through bit 4 error; -1 in getDebugSetting means
     * report the current flags instead.
     */
    private static int mUserSetting = 0;

    /**
     * 输出Verbose 级别日志
     * @param TAG
     * @param argv
     */
    public static void v(String TAG,String argv) {
        if(bEnableLOGV)
            Log.d(TAG,getFileLine()+argv);
    }

    /**
     * 输出Debug 级别日志
     * @param TAG
     * @param argv
     */
    public static void d(String TAG,String argv) {
        if(bEnableLOGD)
            Log.d(TAG,getFileLine()+argv);
    }

    /**
     * 输出Info 级别日志
     * @param TAG
     * @param argv
     */
    public static void i(String TAG,String argv) {
        if(bEnableLOGI)
            Log.d(TAG,getFileLine()+argv);
    }

    /**
     * 输出Warn 级别日志
     * @param TAG
     * @param argv
     */
    public static void w(String TAG,String argv) {
        if(bEnableLOGW)
            Log.d(TAG,getFileLine()+argv);
    }

    /**
     * 输出Error 级别日志
     * @param TAG
     * @param argv
     */
    public static void e(String TAG,String argv) {
        if(bEnableLOGE)
            Log.e(TAG,getFileLine()+argv);
    }

    /**
     * 输出日志，不附加调用位置
     * @param TAG
     * @param argv
     */
    public static void V(String TAG,String argv) {
        if(bEnableLOGV)
            Log.d(TAG,argv);
    }

    /**
     * 输出日志，不附加调用位置
     * @param TAG
     * @param argv
     */
    public static void D(String TAG,String argv) {
        if(bEnableLOGD)
            Log.d(TAG,argv);
    }

    /**
     * 输出日志，不附加调用位置
     * @param TAG
     * @param argv
     */
    public static void I(String TAG,String argv) {
        if(bEnableLOGI)
            Log.d(TAG,argv);
    }

    /**
     * 输出日志，不附加调用位置
     * @param TAG
     * @param argv
     */
    public static void W(String TAG,String argv) {
        if(bEnableLOGW)
            Log.d(TAG,argv);
    }

    /**
     * 输出日志，不附加调用位置
     * @param TAG
     * @param argv
     */
    public static void E(String TAG,String argv) {
        if(bEnableLOGE)
            Log.e(TAG,argv);
    }

    /**
     * does not care the log level
     * @param TAG
     * @param argv
     */
    public static void DEBUG(String TAG,String argv) {
        // Ignores every level flag.
        Log.d(TAG,argv);
    }

    public static String getFileLine() {
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        StringBuffer str= new StringBuffer();
        str.append("[");
        str.append(stack.getFileName()).append(":");
        str.append(stack.getMethodName()).append(":");
        str.append(stack.getLineNumber()).append("]");
        return str.toString();
    }

    public static String getLineMethod() {
        StackTraceElement stack = (new Exception()).getStackTrace()[2];
        StringBuffer str= new StringBuffer();
        str.append("[");
        str.append(stack.getMethodName()).append(":");
        str.append(stack.getLineNumber()).append("]");
        return str.toString();
    }

    public static String __FILE__()
    {
        // Uses index 2 like getFileLine, giving the file of the caller's caller, whereas
        // __FUNCTION__ and __LINE__ use index 1 and report the direct caller.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        return traceElement.getFileName();
    }


    public static String __FUNCTION__()
    {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }


    public static int __LINE__()
    {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getLineNumber();
    }


    public static String __TIME__(){
        Date now = new Date();
        // Formats with millisecond precision in the default time zone and locale, creating a new
        // formatter each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(now);
    }


    public static int  getDebugSetting(){
        int value = 0;
        // With a user mask present, the mask overrides the flags; mUserSetting starts at 0, so a
        // call before setUserDebug turns every level off and returns 0.
        if(mUserSetting != -1){
            value = mUserSetting;
            bEnableLOGV = ((value >> 0)&1) == 1;
            bEnableLOGD = ((value >> 1)&1) == 1;
            bEnableLOGI = ((value >> 2)&1) == 1;
            bEnableLOGW = ((value >> 3)&1) == 1;
            bEnableLOGE = ((value >> 4)&1) == 1;
        }else{
            // Rebuilds the mask from the flags; with all five on it is 1+2+4+8+16 = 31.
            if(bEnableLOGV) value |= (1<<0);
            if(bEnableLOGD) value |= (1<<1);
            if(bEnableLOGI) value |= (1<<2);
            if(bEnableLOGW) value |= (1<<3);
            if(bEnableLOGE) value |= (1<<4);
        }

        return value;
    }


    private static void initConfig() {
        bEnableLOGV = ((mUserSetting>>0)&1)==1;
        bEnableLOGD = ((mUserSetting>>1)&1)==1;
        bEnableLOGI = ((mUserSetting>>2)&1)==1;
        bEnableLOGW = ((mUserSetting>>3)&1)==1;
        bEnableLOGE = ((mUserSetting>>4)&1)==1;
    }

    /**
     * 设置debug 模式
     * @param setting
     */
    public static void setUserDebug(int setting){
        // Only the low five bits matter: 18 (binary 10010) enables debug and error and disables
        // verbose, info and warn; -1 sets all five bits, so every level turns on.
        mUserSetting = setting;
        initConfig();
    }

}
