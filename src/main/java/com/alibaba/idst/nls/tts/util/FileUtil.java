/*
 * Prepares the synthesis resource files on the device and provides storage-path helpers. loadDicts
 * compares a version string stored in the private preferences file "AliTTS" with a constant. On a
 * mismatch it calls copyFilesAssets to copy the asset folder "tts" into the app's internal files
 * directory and then records the new version, so later calls skip the copy. On first run the
 * stored value falls back to "default", which also counts as a mismatch. getResPath returns that
 * same destination directory. The private copyAssetToDict overloads copy single assets and report
 * failure by returning a null name.
 */
package com.alibaba.idst.nls.tts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		// Only the exact mounted state counts, so read-only mounts and all other states return
		// false.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	public static String getSDCardpath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static String getSDCardDataPath(String data_path)
	{
		return getSDCardpath() + File.separator + data_path;
	} 
	
	public static boolean existedDataPath(String data_path)
	{
		File ff = new File(data_path);
		return ff.exists();
	}
	
	public static String getResPath(Context context)
	{
		// Must match the destination used in loadDicts, because callers read the files that were
		// copied there.
		return context.getFilesDir().getAbsolutePath() + "/tts";
	} 
    
    public static boolean loadDicts(Context context){
    	SharedPreferences prefs = context.getSharedPreferences("AliTTS", Context.MODE_PRIVATE);
    	String version = "xiaoyun0831-c3eb3883";
    	if(shouldUpdateAssetsData(prefs, version)){
    		try {
				copyFilesAssets(context, "tts", context.getFilesDir().getAbsolutePath() + "/tts");
			} catch (IOException e) {
				e.printStackTrace();
				// Because this returns before the version is written, the next call retries the
				// whole copy.
				return false;
			}
    		// The version is recorded only after the whole tree has copied without an IOException;
    		// apply writes it asynchronously.
    		prefs.edit().putString("version", version).apply();
    		L.d("Succeed to copy the dicts of TTS");
    	} 
    	return true;
    }
    
    private static boolean shouldUpdateAssetsData(SharedPreferences prefs, String newVersion){
    	String old = prefs.getString("version", "default");
    	return !old.equals(newVersion);
    }
    
    /**
	 * 递归复制assets(oldPath)下的所有文件及文件夹到 internal 目录
	 * 
	 * @throws IOException
	 */
	public static void copyFilesAssets(Context context, String oldPath,
			String newPath) throws IOException {
		// An empty listing is treated as a file. For example, if "tts" lists "a" and "b", the
		// method recurses into "tts/a" and "tts/b" with matching destination paths.
		String fileNames[] = context.getAssets().list(oldPath);
		if (fileNames.length > 0) {// 如果是目录
			File file = new File(newPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			for (String fileName : fileNames) {
				copyFilesAssets(context, oldPath + "/" + fileName, newPath
						+ "/" + fileName);
			}
		} else {// 如果是文件
			InputStream is = context.getAssets().open(oldPath);
			// Opening the output stream truncates an existing file, so each copy replaces the
			// earlier content.
			FileOutputStream fos = new FileOutputStream(new File(newPath));
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			// read returns -1 only at end of stream, and only byteCount bytes are written because
			// the last chunk can be short.
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			is.close();
			fos.close();
		}
	}
    
    /**
     * Copies each named asset from under dictpath and stops at the first null result. It returns
     * true if a copy failed and false if all succeeded or the array is empty.
     */
    private static boolean copyAllFiles(Context context, String dictpath, String[] dictFilesTTS) {
        boolean copyFailed = false;
        for (int i = 0; i < dictFilesTTS.length; ++i) {
            String fileName = copyAssetToDict(dictpath + "/" + dictFilesTTS[i], context, dictpath);
            if (fileName == null) {
                copyFailed = true;
                break;
            }
        }
        return copyFailed;
    }

    private static String copyAssetToDict(String dictName, Context context, String dictpath)
    {
        // dictpath is relative to the internal files directory, and the output keeps only the last
        // name segment of dictName, so subfolders are flattened.
        File outDir = new File(context.getFilesDir() + "/"+ dictpath + "/");
        if (outDir.exists() == false)
        {
        	outDir.mkdirs();
        }
        String outFileName = outDir.getAbsolutePath() + "/" + new File(dictName).getName();
        return copyAssetToDict(dictName, outFileName, context);
    }
    
    private static String copyAssetToDict(String dictName, String outFileName, Context context)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            is = context.getAssets().open(dictName);
            fos = new FileOutputStream(outFileName);
            // The buffer size comes from available(), and the loop keeps reading until read
            // returns zero or less.
            int bufferSize = is.available();
            byte[] buffer = new byte[bufferSize];
            int rn;
			while ((rn =is.read(buffer))>0)
			{
			fos.write(buffer, 0, rn);
			}

        }
        catch (FileNotFoundException e)
        {
        	e.printStackTrace();
            // Either failure makes the method return null, which copyAllFiles treats as a failed
            // copy.
            outFileName = null;
        }
        catch (IOException e)
        {
        	e.printStackTrace();
            outFileName = null;
        }
        finally
        {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // be closed.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                	e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                	e.printStackTrace();
                }
            }
        }
        return outFileName;
    }

}
