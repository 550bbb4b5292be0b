/*
 * Gets the device position once through Android's LocationManager and writes a rounded latitude
 * and longitude into an IRequestProvider. startLocation posts single-update requests on the
 * supplied Handler: the network provider right away, GPS after 15 s, passive after 25 s, and a 30
 * s check that clears pending tasks if no fix has arrived. One inner listener serves all three
 * requests. On the first fix it cancels updates and the remaining handler tasks, then stores and
 * forwards the values. onExit only cancels location updates, while onDestroy also empties the
 * handler.
 */
package com.bravotix.zeroscreen.jsonMapping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bravotix.zeroscreen.jsonMapping.request.IRequestProvider;
import com.bravotix.zeroscreen.util.ZLog;

/**
 * 定位
 */
public class LocationUtil implements LocationContract.Presenter {

    private static final String TAG = "LocationP";
    /**
     * All three delays count from the startLocation call, not from each other, so GPS fires at 15
     * s, passive at 25 s and the timeout check at 30 s.
     */
    private static final int GPS_LOCATE_DELAY_MILLS = 15 * 1000;//GPS定位延迟
    private static final int PASSIVE_LOCATE_DELAY_MILLS = 25 * 1000;//Passive定位延迟
    private static final int STOP_ALL_LOCATE_DELAY_MILLS = 30 * 1000;//定位超时

    private Context mContext;
    private Handler mHandler;
    private IRequestProvider mProvider;
    private LocationManager mLocationManager;
    private CityLocationListener mCityLocationListener;
    /**
     * Null until the listener receives a fix, and the 30 s timeout check reads it; once set it
     * stays set for later calls.
     */
    private Location mLocation;
    /**
     * Both coordinates are rounded to two decimals and stay 0 until a fix arrives.
     */
    private float mLongitude;//经度
    private float mLatitude;//纬度

    /**
     * The listener is built here so every request and every removeUpdates call uses the same
     * instance; the LocationManager is fetched later, in startLocation.
     */
    public LocationUtil(Context context, Handler handler, IRequestProvider provider) {
        MappingLog.d("LocationPinit location presenter");
        mContext = context;
        mHandler = handler;
        mProvider = provider;
        mCityLocationListener = new CityLocationListener();
    }

    /**
     * Passing a null token removes every pending callback and message on the handler, including
     * ones posted by other code sharing it.
     */
    private void removeAllTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            MappingLog.d("LocationPremove all task");
        } else {
            ZLog.d(TAG, "remove task but handler is null");
        }
    }

    public float getLatitude() {
        return mLatitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    /**
     * Cancels outstanding requests, then clears the handler so the delayed GPS, passive and
     * timeout tasks cannot register the listener again; a SecurityException from removeUpdates is
     * logged and swallowed.
     */
    @Override
    public void onDestroy() {
        try {
            if (mLocationManager != null && mCityLocationListener != null) {
                mLocationManager.removeUpdates(mCityLocationListener);
            }
        } catch (SecurityException e) {
            MappingLog.e("LocationPonDestroy: e = " + e);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike onDestroy, this leaves the handler alone, so delayed provider requests that are still
     * queued will fire later and register again.
     */
    @Override
    public void onExit() {
        try {
            if (mLocationManager != null && mCityLocationListener != null) {
                mLocationManager.removeUpdates(mCityLocationListener);
            }
        } catch (SecurityException e) {
            MappingLog.e("LocationPonExit: e = " + e);
        }
    }

    @Override
    public void startLocation(boolean isNeedLocation) {
        MappingLog.d("LocationPstartLocation: isNeedLocation = " + isNeedLocation);
        if (isNeedLocation) {
            MappingLog.d("LocationPprepare to locate");
            if (mLocationManager == null) {
                // Fetched on the first call and reused on later calls.
                mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                MappingLog.d("LocationPget location manager success");
            }
            // Checked before any provider is queried, so nothing is scheduled when there is no
            // handler.
            if (mHandler == null) {
                MappingLog.e("LocationPhandler is null, return");
                return;
            }
            // Each provider is checked on its own and any combination may be enabled; if none is,
            // only the timeout task is posted.
            boolean networkProviderIsEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (networkProviderIsEnabled) {
                MappingLog.e("LocationP isProviderEnabled NETWORK_PROVIDER");
                // Posted rather than called directly so that the request is made on the handler's
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void run() {
                        try {
                            if (mLocationManager != null && mCityLocationListener != null) {
                                // A null looper makes the listener run on the looper of the
                                // calling thread, which here is the handler's thread.
                                mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                                        mCityLocationListener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.e("LocationPnetwork provider exception", e);
                        }
                    }
                });
            }
            boolean gpsProviderIsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsProviderIsEnabled) {
                MappingLog.e("LocationP isProviderEnabled GPS_PROVIDER");
                // Only reaches requestSingleUpdate if no fix came within 15 s, because a success
                // clears the handler first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void run() {
                        try {
                            if (mLocationManager != null && mCityLocationListener != null) {
                                mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                                        mCityLocationListener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.e("LocationPgps provider exception" + e);
                        }
                    }
                }, GPS_LOCATE_DELAY_MILLS);
            }
            boolean passiveProviderIsEnabled = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            if (passiveProviderIsEnabled) {
                MappingLog.e("LocationP isProviderEnabled PASSIVE_PROVIDER");
                // Same pattern as GPS, at 25 s, and also skipped once a fix has cleared the
                // handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void run() {
                        try {
                            if (mLocationManager != null && mCityLocationListener != null) {
                                mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER,
                                        mCityLocationListener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.e("LocationPpassive provider exception" + e);
                        }
                    }
                }, PASSIVE_LOCATE_DELAY_MILLS);
            }
            // Posted whether or not any provider is enabled; at 30 s, if no fix is stored, it
            // clears whatever tasks remain on the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mLocation == null) {
                            MappingLog.d("LocationPall location failed");
                            removeAllTask();
                        }
                    } catch (Exception e) {
                        MappingLog.e("LocationPlocate fail exception" + e);
                    }
                }
            }, STOP_ALL_LOCATE_DELAY_MILLS);
        }
    }

    /**
     * Because one instance is registered for every provider, removeUpdates on it cancels whichever
     * single requests are still outstanding.
     */
    private class CityLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // A fix first cancels further updates and the pending delayed requests, so later
            // providers are not asked.
            if (location != null) {
                Log.d(TAG, "locate success");
                if (mLocationManager != null && mCityLocationListener != null) {
                    mLocationManager.removeUpdates(mCityLocationListener);
                }
                mLocation = location;
                removeAllTask();
                // For example, 39.90567 * 100 = 3990.567, which rounds to 3991, and 3991 / 100
                // gives 39.91; the float may carry a small binary error.
                mLatitude = (float) (Math.round(location.getLatitude() * 100)) / 100;
                mLongitude = (float) (Math.round(location.getLongitude() * 100)) / 100;
                // The provider is optional; without it the values can only be read through the
                // getters.
                if (mProvider != null) {
                    mProvider.setLatitude(mLatitude);
                    mProvider.setLongitude(mLongitude);
                }
                MappingLog.e(new StringBuilder("LocationPmLatitude: ").
                        append(mLatitude).
                        append(" ,mLongitude: ").
                        append(mLongitude).
                        toString());
            } else {
                // A null location only cancels updates; delayed tasks already posted still run.
                MappingLog.e("LocationPlocate failed");
                if (mLocationManager != null && mCityLocationListener != null) {
                    mLocationManager.removeUpdates(mCityLocationListener);
                }
            }
        }

        /**
         * Status and enable or disable events are ignored; provider availability is only checked
         * once, inside startLocation.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
