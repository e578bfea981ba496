/*
 * Holds one device's identifying strings and CPU figures in public mutable fields set by the
 * constructor; dump logs only manufacturer, brand and model through Dlog.d, which prefixes the
 * caller's file, method and line.
 */
package com.milavan.middleware.common.utils;

public class DeviceModel {
	private static final String TAG = DeviceModel.class.getSimpleName();

	public String MANUFACTURER;
	public String BRAND;
	public String HARDWARE;
	public String MODEL;
	public String OSVERSION;
	public int CPUNUM;
	public int CPUFREQ;
	
	public DeviceModel(String fact,String brand, String hw, String model,String osversion,int cpunum,int cpufreq) {
		MANUFACTURER = fact;
		BRAND = brand;
		HARDWARE = hw;
		MODEL = model;
		OSVERSION = osversion;
		CPUNUM = cpunum;
		CPUFREQ = cpufreq;
	}
	
	public void dump(){
		Dlog.d(TAG, "fact: " + MANUFACTURER +
				" brand: " + BRAND +
				" model: " + MODEL);		
	}
}
