/*
 * Reads the device's last cached location without requesting a new fix. getBestLocation asks
 * LocationManager for the best enabled provider that matches a Criteria and returns that
 * provider's last known location. When no provider qualifies, it falls back to getNetworkLocation.
 * Both methods check location permission first and return null when permission is missing, when
 * the provider has no stored fix, or when an exception is thrown and logged.
 */
package com.android.launcher3.weather.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.log.UtilLog;

public class LocationUtils {

    /**
     * A null cx is replaced by a default Criteria with no requirements. Either coarse or fine
     * permission is enough on this path, whereas the network fallback needs coarse permission
     * specifically.
     */
    public static Location getBestLocation(Context ctx, Criteria cx) {
        Location location = null;
        try {
            LocationManager locationManager = getLocationManager(ctx);
            if (cx == null) {
                cx = new Criteria();
            }

            // The true flag limits the choice to enabled providers, so an empty or null name means
            // none is usable and the network path takes over.
            String provideString = locationManager.getBestProvider(cx, true);
            if (TextUtils.isEmpty(provideString)) {
                location = getNetworkLocation(ctx);
            } else {
                if (!(ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(ctx,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    return null;
                }
                location = locationManager.getLastKnownLocation(provideString);
            }
        } catch (Exception e) {
            UtilLog.error("LocationUtils getBestLocation SecurityException=" + e);
        }
        return location;
    }

    /**
     * 获取LocationManager实例
     */
    private static LocationManager getLocationManager(Context ctx) {
        return (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 通过基站获取位置信息
     */
    public static Location getNetworkLocation(Context ctx) {
        Location location = null;
        try {
            LocationManager locationManager = getLocationManager(ctx);
            if ((ContextCompat.checkSelfPermission(ctx,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return null;
            }
            // A disabled network provider leaves location null; no other provider is tried.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            UtilLog.error("LocationUtils getNetWorkLocation SecurityException=" + e);
        }
        return location;
    }

}
