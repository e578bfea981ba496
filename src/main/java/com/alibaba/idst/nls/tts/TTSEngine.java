/*
 * Wraps a native speech-synthesis library, loaded as "broca" when the class initializes, and
 * exposes its calls as native methods. getDataPath first copies the bundled resource files into
 * internal storage, then returns that directory. fetchAllData calls fetch repeatedly until it
 * returns null and joins the chunks into one array.
 */
package com.alibaba.idst.nls.tts;

import android.content.Context;

import com.alibaba.idst.nls.tts.util.FileUtil;

import java.io.ByteArrayOutputStream;

public class TTSEngine {

    public static final int TTS_HTS = 0;

    public static final int TTS_NUS = 1;

    public static final int TTS_RUS = 2;

    public static final int TTS_NUSSPS = 3;
    
    public static String VOICE_NAME_BYN = "byn";

    public static String VOICE_NAME_XIAOYUN = "xiaoyun";

    public static String VOICE_NAME_XIAOGANG = "xiaogang";
    
    static {
    	// Runs once, at class initialization, so the native methods are bound before any instance
    	// call; if the library cannot be loaded, the class cannot be initialized.
    	System.loadLibrary("broca");
    }

	public  native String nativeGetVersion();

    public native int initEngine(String datapath, String key, String token);

	public native void play(String txt, int kbps);

    public native byte[] fetch();

    public native void releaseEngine();

    public native boolean setSpeechRate(float f);

    public native boolean setPitchRate(float f);

    public native boolean setVolume(float f);

	public native boolean setVoice(String s);
	
	public String getDataPath(Context context)
	{
		FileUtil.loadDicts(context);
		return FileUtil.getResPath(context);
	}
    
    public byte[] fetchAllData(){
    	byte[] buffer = null;
    	try{
    		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
    		int size = 0;
	    	// Only a null from fetch ends the loop; an empty array is appended and the loop goes
	    	// on. Chunks are kept in the order they arrive.
	    	while((buffer =  fetch()) != null){
	    		size += buffer.length;
	    		baos.write(buffer);	 
	    	}
	    	return baos.toByteArray();
    	} catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}

    }

}
