// Stands in for the map SDK's location client: hands on to android.location.LocationManager
// (network and GPS providers); a failure to start is reported as an AMapLocation with an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOption.isOnceLocation()) {
                stopLocation();
            }
            if (mListener != null) {
                // The system fix is passed on unchanged, so coordinates are raw provider values
                // and no address is set, unlike the map SDK, which reports locations in China in
                // GCJ-02 and fills in the address when asked.
                mListener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        boolean started = false;
        String error = "no location provider";
        String[] providers = mOption.isGpsFirst()
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                if (mManager != null && mManager.isProviderEnabled(provider)) {
                    mManager.requestLocationUpdates(provider, mOption.getInterval(), 0, mSystemListener,
                            Looper.getMainLooper());
                    started = true;
                }
            } catch (SecurityException e) {
                error = "no location permission";
            } catch (IllegalArgumentException e) {
                // provider missing on this device
            }
        }
        if (!started && mListener != null) {
            mListener.onLocationChanged(new AMapLocation("none",
                    AMapLocation.ERROR_CODE_FAILURE_LOCATION, error));
        }
    }

    public void stopLocation() {
        if (mManager != null) {
            try {
                mManager.removeUpdates(mSystemListener);
            } catch (SecurityException ignored) {
            }
        }
    }
}
