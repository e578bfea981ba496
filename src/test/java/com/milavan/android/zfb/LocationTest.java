/*
 * Checks the location LocationManager singleton against Robolectric's system location service.
 * With both providers off, a newly registered listener is told of a failure at once; with the
 * network provider on, it receives a simulated fix, which is also kept as the last location. Once
 * unregistered, the listener hears nothing. Each callback is recorded in order in heard, so index
 * 0 is the failure and index 1 the fix.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.milavan.ntms.lib.xmap.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void listenersGetThePositionWhileRegisteredAndAFailureWithoutProvider() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled there is nothing to listen to.
        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        List<String> heard = new ArrayList<>();
        LocationManager.onLocationListener listener = (ok, location) ->
                heard.add(ok ? location.getLatitude() + "," + location.getLongitude() : "failed");

        LocationManager.getInstance().registerLocationListener(app, listener);
        // No looper idle runs between registering and this check, so the failure is reported
        // inside registerLocationListener itself.
        assertEquals("failed", heard.get(0));
        // Unregistered here so that only the second registration is active when the fix arrives.
        LocationManager.getInstance().unRegisterLocationListener(listener);

        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().registerLocationListener(app, listener);
        Location here = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(system).simulateLocation(here);
        // The fix reaches the listener through the main looper, so it is idled before heard is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("31.23,121.47", heard.get(1));
        assertEquals(31.23, LocationManager.getInstance().getLastLocation().getLatitude(), 0);

        LocationManager.getInstance().unRegisterLocationListener(listener);
        // A copy of the same fix sent after unregistering must add nothing, leaving exactly the
        // two earlier entries.
        shadowOf(system).simulateLocation(new Location(here));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }
}
