/*
 * Asks the network, GPS and passive providers for a single location fix each, staggering the
 * requests on a caller-supplied Handler, and passes the first fix, rounded to two decimals, to a
 * ParameterProvider. startLocation(true) schedules the provider requests and a 30 s check. The
 * inner listener stores the fix, unregisters itself from every provider and empties the handler
 * queue, so requests still waiting do not run. stopUpdates only unregisters the listener, while
 * release also empties the handler queue; call release when done so delayed requests cannot
 * register the listener again.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.recommend.mapping.ParameterProvider;
import app.utils.MappingLog;

import com.bravotix.zeroscreen.util.ZLog;

public class LocationUtil {
    private LocationManager locationManager;
    /**
     * Set only by the listener on a successful fix and never reset, so after one success the 30 s
     * check in any later startLocation call finds it non-null and clears nothing.
     */
    private Location location;
    private LocationChangeListener listener;
    /**
     * Hold the last fix rounded to two decimal places, the same values handed to the callback.
     */
    private float latitude;
    private float longitude;
    private Context context;
    /**
     * Shared with the caller; clearTasks removes every callback and message on it, including ones
     * posted by other code, not just the tasks this class schedules.
     */
    private Handler handler;


    private ParameterProvider callback;

    public LocationUtil(Context context, Handler handler, ParameterProvider callback) {
        MappingLog.logInfo("LocationPinit location presenter");
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        listener = new LocationChangeListener();
    }


    private void clearTasks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            MappingLog.logInfo("LocationPremove all task");
        } else {
            ZLog.d("LocationP", "remove task but handler is null");
        }
    }

    /**
     * Unlike stopUpdates, this also empties the handler, so a GPS or passive request still waiting
     * out its delay is dropped instead of registering the listener after shutdown.
     */
    public void release() {
        try {
            if (this.locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
            }
        } catch (SecurityException e) {
            MappingLog.logError("LocationPonDestroy: e = " + e);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Leaves handler tasks in place: a provider request scheduled by startLocation that has not
     * run yet will still call requestSingleUpdate later.
     */
    public void stopUpdates() {
        try {
            if (this.locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
            }
        } catch (SecurityException e) {
            MappingLog.logError("LocationPonExit: e = " + e);
        }
    }

    public void startLocation(boolean isNeedLocation) {
        MappingLog.logInfo("LocationPstartLocation: isNeedLocation = " + isNeedLocation);
        if (isNeedLocation) {
            MappingLog.logInfo("LocationPprepare to locate");
            // The LocationManager is fetched on the first call that needs a location and reused
            // after that.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                MappingLog.logInfo("LocationPget location manager success");
            }
            // This check comes after the manager lookup, so with a null handler nothing is
            // scheduled but locationManager is still cached.
            if (handler == null) {
                MappingLog.logError("LocationPhandler is null, return");
                return;
            }
            // Each provider's state is read once, here; a provider enabled later gets no request,
            // and any exception when a scheduled request runs is only logged.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                MappingLog.logError("LocationP isProviderEnabled NETWORK_PROVIDER");
                // Timeline for one call with all providers enabled: network request at 0 s, GPS at
                // 15 s, passive at 25 s, check at 30 s. A fix arriving in between clears the
                // handler, so a network fix at 3 s cancels the GPS and passive requests.
                handler.post(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            if (locationManager != null && listener != null) {
                                // With a null Looper, LocationManager delivers the fix on the
                                // calling thread's looper, which is the handler's thread because
                                // this Runnable runs there.
                                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.logError("LocationPnetwork provider exception" + e);
                        }
                    }
                });
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                MappingLog.logError("LocationP isProviderEnabled GPS_PROVIDER");
                handler.postDelayed(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            if (locationManager != null && listener != null) {
                                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.logError("LocationPgps provider exception" + e);
                        }
                    }
                }, 15000L);
            }
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                MappingLog.logError("LocationP isProviderEnabled PASSIVE_PROVIDER");
                handler.postDelayed(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        try {
                            if (locationManager != null && listener != null) {
                                locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, listener, null);
                            }
                        } catch (Exception e) {
                            MappingLog.logError("LocationPpassive provider exception" + e);
                        }
                    }
                }, 25000L);
            }
            // drop all pending tasks if no location arrived within 30s
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // By 30 s the provider tasks at 0, 15 and 25 s have already run, so
                        // clearTasks empties whatever else is queued on the handler; it does not
                        // unregister the listener.
                        if (location == null) {
                            MappingLog.logInfo("LocationPall location failed");
                            clearTasks();
                        }
                    } catch (Exception e) {
                        MappingLog.logError("LocationPlocate fail exception" + e);
                    }
                }
            }, 30000L);
        }
    }


    private class LocationChangeListener
            implements LocationListener {
        /**
         * The same listener instance is registered for every provider, so the first non-null fix
         * from any of them wins and removeUpdates stops the rest.
         */
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.d("LocationP", "locate success");
                if (locationManager != null && listener != null) {
                    locationManager.removeUpdates(listener);
                }
                LocationUtil.this.location = location;
                clearTasks();
                // keep two float size , 12.684456 ---> 12.68
                latitude = (float) (Math.round(location.getLatitude() * 100)) / 100;
                longitude = (float) (Math.round(location.getLongitude() * 100)) / 100;
                if (callback != null) {
                    callback.setLatitude(latitude);
                    callback.setLongitude(longitude);
                }
                MappingLog.logError("LocationPmLatitude: " + latitude + " ,mLongitude: " + longitude);
                return;
            }
            // A null location only unregisters the listener; the handler is not cleared, so GPS or
            // passive requests still scheduled will register it again.
            MappingLog.logError("LocationPlocate failed");
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
            }
        }

        /**
         * No-ops: provider enable and disable events and status changes are ignored, and only
         * fixes are handled.
         */
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
