/*
 * Collects and logs hardware facts about the Android device: a cached DeviceInfo built from Build
 * fields and SystemInfo, screen resolution from three sources, the largest picture size of the
 * front and back cameras, and whether a GPS provider exists. Camera lookup returns a camera index
 * that getCameraPixels opens directly, the chain printCameraInfo uses.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public class DeviceUtil {
	private static final String TAG= "DeviceUtil";
	private static DeviceInfo mDeviceInfo = null;
	private static boolean bInitialized = false;

	public static final int CAMERA_BACK = 0;
	public static final int CAMERA_FRONT = 1;
	public static final int CAMERA_NONE = 2;

	public static void printDeviceInfo(){
		DeviceInfo di = getDeviceInfo();
		Dlog.D(TAG, "osType: " + di.getOsType());
		Dlog.D(TAG, "buildManufacturer: " + di.getBuildManufacturer());
		Dlog.D(TAG, "buildBrand: " + di.getBuildBrand());
		Dlog.D(TAG, "buildHardware: " + di.getBuildHardware());
		Dlog.D(TAG, "buildModel: " + di.getBuildModel());
		Dlog.D(TAG, "osVersion: " + di.getOsVersion());
		Dlog.D(TAG, "cpuFreq: " + di.getCpuFreq());
		Dlog.D(TAG, "cpuNum: " + di.getCpuNum());
	}

	public static void printDeviceInfo(Context context){
		DeviceUtil.printDeviceInfo();
		DeviceUtil.printDislayMetrics(context);
	}
	
	public static DeviceInfo getDeviceInfo(){
		// The DeviceInfo is built on the first call and the same object is returned afterwards, so
		// later changes to the values it reads are not picked up.
		if (!bInitialized){
			mDeviceInfo = new DeviceInfo();
			mDeviceInfo.setOsType("android");
			mDeviceInfo.setOsVersion(SystemInfo.getOSVersion());
			mDeviceInfo.setBuildBrand(Build.BRAND);
			mDeviceInfo.setBuildManufacturer(Build.MANUFACTURER);
			mDeviceInfo.setBuildHardware(Build.HARDWARE);
			mDeviceInfo.setBuildModel(Build.MODEL);
			mDeviceInfo.setCpuNum(SystemInfo.getCPUNum());
			mDeviceInfo.setCpuFreq(SystemInfo.GetCPUFreq());
			bInitialized = true;
		}
		return mDeviceInfo;
	}

	/**
	 * 显示设备的屏幕信息
	 */
	public static void printDislayMetrics(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		Point point = new Point();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics gives the full physical display size, while getSize below gives the area
		// available to the app, which leaves out system decorations such as a navigation bar, so
		// the two logged sizes can differ.
		wm.getDefaultDisplay().getRealMetrics(dm);

		wm.getDefaultDisplay().getSize(point);
		Dlog.D(TAG, "resolution from WindowManager: " + dm.widthPixels + " x " + dm.heightPixels
				+ " size: " + point.toString());

		Dlog.D(TAG, " density: " + dm.density + " DPI: " + dm.densityDpi + " xdpi: " + dm.xdpi + " ydpi: " + dm.ydpi);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Dlog.D(TAG, "default resolution: " + display.getWidth() + " x " + display.getHeight());

		DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
		Dlog.D(TAG, "resolution from Resources: " + dm1.widthPixels + " x " + dm1.heightPixels);
	}

	/**
	 * 后置摄像头的编号，没有时返回 CAMERA_NONE
	 */
	public static int HasBackCamera(){
		int numberOfCameras= Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo= new Camera.CameraInfo();
		for (int i=0;i < numberOfCameras;i++){
			Camera.getCameraInfo(i,cameraInfo);
			// The first back-facing camera's index is returned; CAMERA_NONE (2) signals that none
			// was found.
			if (cameraInfo.facing== Camera.CameraInfo.CAMERA_FACING_BACK){
				return i;
			}
		}
		return CAMERA_NONE;  
	}
	
	/**
	 * 前置摄像头的编号，没有时返回 CAMERA_NONE
	 */
	public static int HasFrontCamera() {
		int numberOfCameras= Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo= new Camera.CameraInfo();
		for (int i=0;i <numberOfCameras;i++){
			Camera.getCameraInfo(i,cameraInfo);
			if (cameraInfo.facing== Camera.CameraInfo.CAMERA_FACING_FRONT){
				return i;
			}
		}
		return CAMERA_NONE;
	}
	
	public static int getMaxNumber(int[] data) {
		// data must hold at least one element, because data[0] seeds the maximum; an empty array
		// throws ArrayIndexOutOfBoundsException.
		int max=data[0];
		for (int j=0;j <data.length;j++){
			if (max < data[j]){
				max= data[j];
			}
		}
		return max;
	}

	/**
	 * 相机分辨率大小
	 */
	public static String getCameraPixels(int CAMERA_DIR) {
		String pixels= "";
		if (CAMERA_DIR == CAMERA_NONE) {
			pixels= "None";
		} else {
			// CAMERA_DIR is passed to Camera.open as a camera index, the value HasFrontCamera or
			// HasBackCamera returns.
			Camera camera= Camera.open(CAMERA_DIR);
			Camera.Parameters parameters =camera.getParameters();
			parameters.set("camera-id",1);
			List<Camera.Size> sizeList =parameters.getSupportedPictureSizes();
			if (sizeList != null){
				int[] height= new int[sizeList.size()];
				int[] width= new int[sizeList.size()];
				for (int j= 0; j < sizeList.size(); j++){
					Camera.Size size =sizeList.get(j);
					int sizehieght= size.height;
					int sizewidth= size.width;
					height[j]= sizehieght;
					width[j]= sizewidth;
				}
				// Maximum height and maximum width are taken separately, so they may come from two
				// different supported sizes.
				int max_height =getMaxNumber(height);
				int max_width= getMaxNumber(width);
				int pixels_num =max_height *max_width;
				camera.release();
				// The pixel count is shown in units of ten thousand using integer division, e.g.
				// 4160 x 3120 = 12979200 gives "1297 w".
				pixels= String.valueOf(pixels_num / 10000) + " w";
			} else {
				pixels= "None";
			}
		}
		return pixels;
	}

	/**
	 * 显示摄像头信息
	 */
	public static void printCameraInfo() {
		// Opens each camera in turn to read its sizes; Camera.open throws a RuntimeException if a
		// camera is in use.
		Dlog.D(TAG, "前置摄像头: " + getCameraPixels(HasFrontCamera()) + 
				"  后置摄像头: " + getCameraPixels(HasBackCamera()));
	}

	public static boolean hasGPSDevice(Context context)  
	{  
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		if ( mgr == null )  
			return false;  
		final List<String> providers = mgr.getAllProviders();  
		if ( providers == null )  
			return false;  
		// A device counts as having GPS when the location manager lists the GPS provider; a
		// missing manager or provider list yields false.
		return providers.contains(LocationManager.GPS_PROVIDER);  
	} 
	
	public static void printGPSDeviceInfo(Context context){
		Dlog.D(TAG, "GPS: " + (hasGPSDevice(context) ? "YES" : "NO"));
	}

}
