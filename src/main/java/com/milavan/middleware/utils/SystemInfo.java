/*
 * Reports details of the running Android device, combining Build constants with values parsed from
 * sysfs and /proc/cpuinfo. One parse of /proc/cpuinfo fills static fields for the CPU name,
 * serial, features and core count. The getters set the mHasQuery flag after that first parse. The
 * maximum frequency is read separately and cached in MaxCpuFreq. dump writes all of these to the
 * debug log, which triggers both reads if they have not happened yet.
 */
package com.milavan.middleware.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
    
    
    private final static String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * Set by the getters after their first parse; QerySystemInfo alone does not set it, so calling
     * it directly re-parses each time.
     */
    private static boolean mHasQuery = false;
    private static int MaxCpuFreq=0;
    private static int MaxCpuNum=1;
    private static String CPUName = "unknown";
    private static String CPUSerial = "unknown";
    private static String CPUFeatures = "swp half thumb fastmult neon";
    
    public static String getProductModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getSDKVersion(){
        return Build.VERSION.SDK;
    }
    
    public static String getHW(){
        return Build.HARDWARE;
    }

    public static boolean isARM() {
        return Build.CPU_ABI.contains("arm");
    }

    public static boolean isAndroidV4() {
        // Uses only the first character of the release string: "2.3.6" gives false, while "4.4"
        // and "10" give true.
        final char ch = getOSVersion().charAt(0);
        return ch!='2' && ch!='3';
    }
    public boolean isM3U8Supported(){
        return isAndroidV4();
    }
    
    public static void dump(){
        Dlog.d("DEBUG","Product Model: " + getProductModel() + "," + getSDKVersion() + "," +getOSVersion());
        Dlog.d("DEBUG","CPU_ABI: " + Build.CPU_ABI);
        Dlog.d("DEBUG","CPU_ABI2: " + Build.CPU_ABI2);
        Dlog.d("DEBUG","MANUFACTURER: " + Build.MANUFACTURER);
        Dlog.d("DEBUG","BRAND: " + Build.BRAND);
        Dlog.d("DEBUG","HARDWARE: " + getHW());
        Dlog.d("DEBUG","TYPE: " + Build.TYPE);
        Dlog.d("DEBUG","CPU FREQ: " + GetCPUFreq());
        Dlog.d("DEBUG","CPU NUM: " + getCPUNum());
        Dlog.d("DEBUG","CPUSerial: " + getCPUSerial());
        Dlog.d("DEBUG","CPUFeatures: " + getCPUFeatures());
        
    }
    
    public static int GetCPUFreq(){
    	
    	// A failed read returns 1, not 0, so a missing file is cached too; only a file that holds
    	// 0 is re-read on every call.
    	if( MaxCpuFreq == 0 ){
    		MaxCpuFreq = getMaxCpuFreq();
    	}
    	return MaxCpuFreq;
    	
    }
    
    
    public static String getCPUName(){
        if(!mHasQuery ){
            QerySystemInfo();
            mHasQuery = true;
        }
        
        return CPUName;
    }
    
    
    public static String getCPUSerial(){
        if(!mHasQuery ){
            QerySystemInfo();
            mHasQuery = true;
        }
        
        return CPUSerial;
    }
    
    public static String getCPUFeatures(){
        if(!mHasQuery ){
            QerySystemInfo();
            mHasQuery = true;
        }
        
        return CPUFeatures;
    }
    
    public static int getCPUNum(){
    	
        if(!mHasQuery ){
            QerySystemInfo();
            mHasQuery = true;
        }
        
        // QeryCPUInfo counts lines keyed "processor", starting from 0; when none are found, or the
        // file can't be read, 1 is reported instead.
        return MaxCpuNum > 0 ? MaxCpuNum : 1;
    	
    }
    
    
    public static void QerySystemInfo(){
        if(!mHasQuery ){
            QeryCPUInfo();
        }
    }
    
    
	private static int getMaxCpuFreq()
	{
		FileReader fr = null;
		BufferedReader br = null;
		// Returned unchanged when the file can't be opened or read.
		int MaxFreq = 1;
		
		try {
			fr = new FileReader(kCpuInfoMaxFreqFilePath);
			br = new BufferedReader(fr);
			String text = br.readLine();
			
			MaxFreq = Integer.parseInt(text.trim());
			
		} catch (FileNotFoundException e) {
            
			 
		} catch (IOException e) {
		
	    } finally{

	    		if( fr != null ){
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				
				if( br != null ){
					try {
						br.close();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
					
				}
		}
		
        return MaxFreq;
	}
	
    private static final String kCpuInfoPath = "/proc/cpuinfo";
	private static void QeryCPUInfo() {
		FileReader fr = null; // /proc/cpuinfo
		BufferedReader br = null;
		String rs ;
		
		// Reset before parsing so that a failed or partial read leaves defaults rather than values
		// from an earlier parse, and so the core count starts at zero.
		CPUName = "unknown";
        CPUSerial = "unknown";
        CPUFeatures = "swp half thumb fastmult neon";
        MaxCpuNum = 0;
        
		try{
			
			fr = new FileReader(kCpuInfoPath);
			br = new BufferedReader(fr);

		    while((rs = br.readLine()) != null){
		    	
		    	// Splits at the first colon that has whitespace on both sides, e.g. "Processor\t:
		    	// ARMv7 rev 10" gives key "Processor" and value "ARMv7 rev 10"; lines without such
		    	// a colon are skipped.
		    	final String []kv = rs.split("\\s:\\s",2);
		    	
		    	if( kv.length < 2 ){
		    		continue;
		    	}
		    	
		    	final String keyStr = kv[0].trim();
		    	
		    	// Keys are case-sensitive: "Processor" holds the CPU name, while each lowercase
		    	// "processor" line marks one core.
		    	if(keyStr.equals("Processor")){
		    		CPUName = kv[1].trim();
		    	}else if(keyStr.equals("processor")){
		    		MaxCpuNum ++;
		    	}else if(keyStr.equals("Serial")){
		    	    CPUSerial = kv[1].trim();
		    	}else if(keyStr.equals("Features")){
                    CPUFeatures = kv[1].trim();
                }
		    	
		    	
		    }
			
		} catch (FileNotFoundException e){
		 
		    e.printStackTrace(); 
		    
		} catch (IOException e){
		    e.printStackTrace(); 
		} finally {
	        
	        	  
	        	if( fr != null ){
	        		try {
	        			fr.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        		
	        	}
	        	
	        	if( br != null ){
	        		try {
	        			br.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
        		
	        	}
        }	        
	}

}
