/*
 * Decides whether the app runs on a handheld scanner (PDA) or a phone, and keeps the
 * scan-animation, PDA and voice switches in preferences. initialize must run before the
 * instance-based checks, because getInstance returns null until then and the list lookups are
 * skipped. The PDA decision runs in order: a saved setting, then a fixed list of known devices
 * treated as phones, then the device lists held by DeviceModelList, and finally whether any front
 * camera exists. The device lists are read through the single instance, while the camera result is
 * kept in a static flag.
 */
package com.milavan.middleware.common.config;

import android.hardware.Camera;
import android.os.Build;

import com.milavan.middleware.common.utils.DeviceInfo;
import com.milavan.middleware.common.utils.DeviceModel;
import com.milavan.middleware.common.utils.DeviceModelList;
import com.milavan.middleware.common.utils.DeviceUtil;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SPUtils;

import java.util.LinkedList;
import java.util.List;

public class AppConfig {
	    /**
	     * Set only by initialize; getInstance returns null before that.
	     */
	    private static AppConfig mInstance = null;
	    private static List<DeviceModel> mDefaultPhoneDeviceList = null;

	    private DeviceModelList mDeviceList = null;
	    /**
	     * Build data for the running device, captured once when the instance is created.
	     */
	    private DeviceInfo mThisDevice = DeviceUtil.getDeviceInfo();

	    /**
	     * Static and only ever set to true, once any camera reports front facing.
	     */
	    private static boolean mFacingFront;
	    private static final String TAG = AppConfig.class.getSimpleName();

	    public AppConfig() {
			mDeviceList = new DeviceModelList();
		    Camera.CameraInfo info = new Camera.CameraInfo();
		    int numCameras = Camera.getNumberOfCameras();
		    // Stops at the first front camera; with zero cameras the flag stays false.
		    for (int i = 0; i < numCameras; i++) {
		      Camera.getCameraInfo(i, info);
		      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			        mFacingFront = true;
			        break;
		      }
		    }
	    }

	    public static AppConfig getInstance() {
	        return mInstance;
	    }

	    public static void initialize() {
	        // Only the first call builds the instance; later calls do nothing.
	        if (mInstance == null) {
	            mInstance = new AppConfig();
	        }
	    }

	    public void addDevice(String facturer, String brand, String hw, String model, String OSVersion) {
	        synchronized (this) {
	           // The list is read through mInstance, so initialize must have run first.
	           List<DeviceModel> list = mInstance.mDeviceList.getList();
	           mDeviceList.addDevice(list, facturer, brand, hw, model, OSVersion);
	        }
	    }

	    /**
	     * Example: a phone with a front camera that matches none of the lists ends at the last
	     * line and returns false, while the same device without a front camera returns true.
	     */
	    private static boolean isPdaFromServer() {
	    	// A match in the fixed phone list ends the check at once, before any device list is
	    	// consulted.
	    	boolean isPDA = !isDefaultPhoneDevice(Build.MANUFACTURER, Build.BRAND, Build.MODEL);
	        if (!isPDA) {
	        	return false;
	        }
		    if (mInstance != null) {
		        List<DeviceModel> list = mInstance.mDeviceList.getList();
		        List<DeviceModel> defaultList = mInstance.mDeviceList.getDefaultList();
		        DeviceInfo device = mInstance.mThisDevice;

	            Dlog.d(TAG, "fact: " + device.getBuildManufacturer() + " brand: " + device.getBuildBrand() + " model: " + device.getBuildModel());

	            if (list != null) {
	                for (int i = 0; i < list.size(); i++) {
	                    DeviceModel info = list.get(i);
	                    info.dump();
	                    if (info.MANUFACTURER.equalsIgnoreCase(device.getBuildManufacturer()) &&
	                            info.BRAND.equalsIgnoreCase(device.getBuildBrand()) &&
	                            info.MODEL.equalsIgnoreCase(device.getBuildModel())) {
	                        return true;
	                    }
	                }
	            }
	            if (defaultList != null) {
	                for (int i = 0; i < defaultList.size(); i++) {
	                    DeviceModel info = defaultList.get(i);
	                    info.dump();
	                    if (info.MANUFACTURER.equalsIgnoreCase(device.getBuildManufacturer()) &&
	                            info.BRAND.equalsIgnoreCase(device.getBuildBrand()) &&
	                            info.MODEL.equalsIgnoreCase(device.getBuildModel())) {
	                        return true;
	                    }
	                 }
	             }
	        }
	      return !mFacingFront;
	    }

	    public static boolean isThisPDA() {
	        // A saved choice wins over all detection.
	        if (isSaveSettingPDA()) {
	        	return openPDA();
	        }
	        boolean isPDA =  !isDefaultPhoneDevice(Build.MANUFACTURER, Build.BRAND, Build.MODEL);
	        if (!isPDA) {
	        	return false;
	        }
	        
		    if (mInstance != null) {
		        List<DeviceModel> list = mInstance.mDeviceList.getList();
		        List<DeviceModel> defaultList = mInstance.mDeviceList.getDefaultList();
		        DeviceInfo device = mInstance.mThisDevice;

		        Dlog.d(TAG, "fact: " + device.getBuildManufacturer() + " brand: " + device.getBuildBrand() + " model: " + device.getBuildModel());

		        if (list != null) {
		            for (int i = 0; i < list.size(); i++) {
		                DeviceModel info = list.get(i);
		                info.dump();
		                if (info.MANUFACTURER.equalsIgnoreCase(device.getBuildManufacturer()) &&
		                        info.BRAND.equalsIgnoreCase(device.getBuildBrand()) &&
		                        info.MODEL.equalsIgnoreCase(device.getBuildModel())) {
		                    return true;
		                }
		            }
		        }
		        if (defaultList != null) {
		            for (int i = 0; i < defaultList.size(); i++) {
		                DeviceModel info = defaultList.get(i);
		                info.dump();
		                if (info.MANUFACTURER.equalsIgnoreCase(device.getBuildManufacturer()) &&
		                        info.BRAND.equalsIgnoreCase(device.getBuildBrand()) &&
		                        info.MODEL.equalsIgnoreCase(device.getBuildModel())) {
		                    return true;
		                }
		            }
		        }
		    }

	        // The setting is unsaved at this point, so openPDA falls back to isPdaFromServer and
	        // reruns the same list checks before the front-camera test.
	        return  openPDA() || !mFacingFront;
	    }
	
	    public static void dumpDeviceList() {
		    if (mInstance != null) {
		        List<DeviceModel> list = mInstance.mDeviceList.getList();
		        List<DeviceModel> defaultList = mInstance.mDeviceList.getDefaultList();
		        DeviceInfo device = mInstance.mThisDevice;
		        Dlog.d(TAG, "this device info: fact: " + device.getBuildManufacturer() + " brand: " + device.getBuildBrand() + " model: " + device.getBuildModel() + "\n");
		        // Logs both list sizes before the per-list loops print each entry's manufacturer,
		        // brand and model.
		        Dlog.d(TAG, "user list total = " + list.size() + " default list total = " + defaultList.size() + "\n");
		        if (list != null && list.size() > 0) {
		        	Dlog.d(TAG, "user list info \n");
		        	for (int i = 0; i < list.size(); i++) {
	                  DeviceModel info = list.get(i);
                      Dlog.d(TAG, "i " + i + " fact: " + info.MANUFACTURER + " brand: " + info.BRAND + " model: " + info.MODEL);

		          	}	        
		        }

		        if (defaultList != null && defaultList.size() > 0) {
			        	Dlog.d(TAG, "local list info \n");
			        	for (int i = 0; i < defaultList.size(); i++) {
		                  DeviceModel info = defaultList.get(i);
	                      Dlog.d(TAG, "i " + i + " fact: " + info.MANUFACTURER + " brand: " + info.BRAND + " model: " + info.MODEL);

	                   }	        
		          }
		    }
	   }
	    /**
	     * Build values are trimmed and compared without case, so a manufacturer of "landi "
	     * matches an entry of "LANDI". Entries must match on model, manufacturer and brand
	     * together, and null entries are skipped.
	     */
	    private static boolean isDefaultPhoneDevice(String facturer,
	    		String brand, String model) {
	    	if (facturer != null) {
	    		facturer = facturer.trim();
	    	}
	    	if (brand != null) {
	    		brand = brand.trim();
	    	}
	    	if (model != null) {
	    		model = model.trim();
	    	}
	    	boolean isDefault = false;
			List<DeviceModel> modelList = AppConfig.getDefaultPhoneDeviceList();
			int size = modelList.size();
			for (int i = 0; i < size; i++) {
				DeviceModel item = modelList.get(i);
				if (item == null) {
					continue;
				}
				if (item.MODEL.equalsIgnoreCase(model)
						&& item.MANUFACTURER.equalsIgnoreCase(facturer)
						&& item.BRAND.equalsIgnoreCase(brand)) {
					isDefault = true;
				}
			}
	    	
			return isDefault;
	   }
	    
		public static List<DeviceModel> getDefaultPhoneDeviceList() {
			// Built once on first use with three fixed manufacturer, brand and model entries.
			// Their OS version fields are null and their CPU fields are 0.
			if (mDefaultPhoneDeviceList == null) {
				mDefaultPhoneDeviceList = new LinkedList<DeviceModel>();
				String MANUFACTURER = "LANDI";
				String BRAND = "LANDI";
				String OSVersion_Name = null;
				String MODEL = "P990";
				String OSVersion_Name2 = null;
				int cpu_num = 0;
				int cpu_freq = 0;
				
				DeviceModel landi = new DeviceModel(MANUFACTURER, BRAND,
						OSVersion_Name, MODEL, OSVersion_Name2, cpu_num,
						cpu_freq);
				mDefaultPhoneDeviceList.add(landi);
				
				
				String MANUFACTURER2 = "UBX";
				String BRAND2 = "qcom";
				String OSVersion_Name3 = null;
				String MODEL2 = "I9000";
				String OSVersion_Name4 = null;
				int cpu_num2 = 0;
				int cpu_freq2 = 0;
				
				DeviceModel I9000 = new DeviceModel(MANUFACTURER2, BRAND2,
						OSVersion_Name3, MODEL2, OSVersion_Name4, cpu_num2,
						cpu_freq2);
				mDefaultPhoneDeviceList.add(I9000);
				
				
				String MANUFACTURER3 = "UBX";
				String BRAND3 = "qcom";
				String OSVersion_Name5 = null;
				String MODEL3 = "I9000S";
				String OSVersion_Name6 = null;
				int cpu_num3 = 0;
				int cpu_freq3 = 0;
				
				DeviceModel I9000S = new DeviceModel(MANUFACTURER3, BRAND3,
						OSVersion_Name5, MODEL3, OSVersion_Name6, cpu_num3,
						cpu_freq3);
				mDefaultPhoneDeviceList.add(I9000S);
				
			}
			return mDefaultPhoneDeviceList;
		}

		
	    /**
	    * 扫描动画
	    */
	    public static boolean openScanAnim() {
	        // The scan animation defaults to on when nothing is saved.
	        return SPUtils.instance().getBoolean("app_scan_anim_switch", true);
	    }
	    public static void saveScanAnimSetting(boolean isopen) {
	        SPUtils.instance().putBoolean("app_scan_anim_switch", isopen);
	    }
	    
	    /**
	    * 是否已经保存了是否是PDA
	    */
	    public static boolean isSaveSettingPDA() {
	       // Only the key's presence counts, so a saved false still means "saved".
	       return SPUtils.instance().containsKey("app_wireless_pda");
	    }
	    
	    /**
	    * 是否PDA
	    */
	    public static boolean openPDA() {
	       // Without a saved value, detection decides. A saved value is read with false as
	       // default.
	       if (!isSaveSettingPDA()) {
		        return isPdaFromServer();
	       }
	       return SPUtils.instance().getBoolean("app_wireless_pda", false);
	    }
	    public static void savePDASetting(boolean pda) {
	        SPUtils.instance().putBoolean("app_wireless_pda", pda);
	    }
		
	    /**
	    * 是否语音播报
	    */
	    public static boolean openVoice() {
	        // Voice announcement defaults to on.
	        return SPUtils.instance().getBoolean("app_wireless_voice", true);
	    }

	    public static void saveVoiceSetting(boolean isopen) {
	        SPUtils.instance().putBoolean("app_wireless_voice", isopen);
	    }

		/**
		 * 支持的cp代码
		 */
	    public interface CpCode {
			String CPCODE_CHENGBANG = "CHENGBANGPEISONG-0001";
		}

}
