/*
 * Keeps two lists of DeviceModel entries: one that starts empty and a default list built lazily
 * with six preset devices. Both lists are instance fields, but the bInitialized flag is static and
 * shared by every instance; the constructor still initializes each instance, so getList never
 * returns null.
 */
package com.milavan.middleware.common.utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelList {
	private static final String TAG = DeviceModelList.class.getSimpleName();

	private List<DeviceModel> mDeviceModelList = null;
	private List<DeviceModel> mDefaultList = null;
	
	private static boolean bInitialized = false;
	
	public DeviceModelList(){
		initlializeList();
	}

	public List<DeviceModel> getList(){
		if ( !bInitialized ){
			initlializeList();
		}
		return mDeviceModelList;
	}
	
	public List<DeviceModel> getDefaultList(){
		initlializeDefaultList();
		return mDefaultList;
	}
	
	public void addDevice(List<DeviceModel> list, DeviceModel dm) {
		list.add(dm);
	}
	
	public void addDevice(List<DeviceModel> list, String manufacter, String brand, 
			String hw, String model, String osversion) {
		// This overload records a CPU count and CPU frequency of 0.
		DeviceModel dm = new DeviceModel(manufacter, brand, hw, model, osversion, 0, 0);
		list.add(dm);
	}

	public void addDevice(List<DeviceModel> list, String manufacter, String brand, 
			String hw, String model, String osversion, int cpunum, int cpufreq) {
		DeviceModel dm = new DeviceModel(manufacter, brand, hw, model, osversion, cpunum, cpufreq);
		list.add(dm);
	}

	private void initlializeList(){
		initlializeDeviceList();		
		initlializeDefaultList();
		bInitialized = true;
	}
	
	private void initlializeDeviceList() {
		if ( mDeviceModelList == null ){
			mDeviceModelList = new ArrayList<DeviceModel>();
			mDeviceModelList.clear();			
		}
	}

	private void initlializeDefaultList() {
		// The null check makes the six presets be added only once per instance, so repeated
		// getDefaultList calls return the same list without duplicate entries.
		if ( mDefaultList == null ){
			mDefaultList = new ArrayList<DeviceModel>();
			mDefaultList.clear();			
			
			//在此添加默认设备
			addDevice(mDefaultList, "SMARTPEAK", "QCOM", "qcom", "P6000", "4.3");
			addDevice(mDefaultList, "qnwanwei", "qnwanwei", "qcom", "HHT5FA", "4.1.2");
			addDevice(mDefaultList, "Honeywell", "Honeywell", "qcom", "ScanPal EDA50", "4.4.4");
			addDevice(mDefaultList, "SEUIC", "qcom", "qcom", "CRUISE", "5.1.1");
			addDevice(mDefaultList, "Newland", "Newland", "mt6735", "NLS-MT90", "5.1");
			addDevice(mDefaultList, "Zebra Technologies", "Zebra", "qcom", "TC25", "7.1.2");
		}
	}

}
