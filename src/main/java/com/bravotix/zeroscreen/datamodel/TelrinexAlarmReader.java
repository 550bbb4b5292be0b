/*
 * Reads alarm times from a system service registered as "telrinex" through raw binder
 * transactions, with no generated interfaces. ServiceManagerLookup fetches the first binder by
 * reflection on the hidden android.os.ServiceManager. getAlarmTimes then makes three calls in
 * turn, and each reply holds the binder for the next step. One pair of Parcels is reused for all
 * three calls and recycled when the method leaves.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bravotix.zeroscreen.util.ZLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TelrinexAlarmReader {

    /**
     * Makes three binder calls: a module from the telrinex core, the alarm ability from it, then a
     * query for alarms matching is_muslim_alarm=? with "1". Returns null if the service or any
     * binder is missing, or if a transact returns false. Returns an empty list when the reply
     * holds no alarms. Entries are unpadded, so hour 7 and minutes 5 give "7:5".
     */
    public static List<String> getAlarmTimes(Context context) throws RemoteException {
        String packageName = context.getPackageName();
        IBinder telrinexCore = ServiceManagerLookup.getService("telrinex");
        if (telrinexCore == null) {
            ZLog.e("MuslimAlarmHelper", "can't find telrinex core");
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Each request starts with the remote interface descriptor, then the strings in the
            // order the remote side reads them; the transaction codes must match that interface's
            // numbering.
            data.writeInterfaceToken("com.transsion.telrinex.ITelrinexCore");
            data.writeString(packageName);
            data.writeString("TelrinexAbility");
            if (!telrinexCore.transact(3, data, reply, 0)) {
                ZLog.e("MuslimAlarmHelper", "can't TRANSACTION_GET_MODULES");
                return null;
            }
            // readException rethrows an exception the service wrote into the reply, so it must run
            // before the binder is read.
            reply.readException();
            IBinder telrinexAbility = reply.readStrongBinder();
            if (telrinexAbility == null) {
                ZLog.e("MuslimAlarmHelper", "can't find telrinex ability");
                return null;
            }

            // The same Parcels are rewound for the next call instead of obtaining new ones.
            data.setDataPosition(0);
            data.writeInterfaceToken("com.transsion.telrinex.ability.ITelrinexAbility");
            data.writeString(packageName);
            data.writeString("alarm");
            reply.setDataPosition(0);
            if (!telrinexAbility.transact(1, data, reply, 0)) {
                ZLog.e("MuslimAlarmHelper", "can't TRANSACTION_GET_ABILITY");
                return null;
            }
            reply.readException();
            IBinder telrinexAlarm = reply.readStrongBinder();
            if (telrinexAlarm == null) {
                ZLog.e("MuslimAlarmHelper", "can't find telrinex alarm");
                return null;
            }

            data.setDataPosition(0);
            data.writeInterfaceToken("com.transsion.telrinex.ability.alarm.IAlarmInterface");
            data.writeString(packageName);

            // A selection with one placeholder, bound to "1" by the array that follows.
            data.writeString("is_muslim_alarm=?");
            data.writeStringArray(new String[]{"1"});
            reply.setDataPosition(0);
            if (!telrinexAlarm.transact(9, data, reply, 0)) {
                ZLog.e("MuslimAlarmHelper", "can't TRANSACTION_GET_ALAMRS");
                return null;
            }
            reply.readException();
            // createTypedArrayList returns null when the service wrote a null list, hence the
            // check below.
            List<ContentValues> alarms = reply.createTypedArrayList(ContentValues.CREATOR);
            List<String> times = new ArrayList<>();
            if (alarms != null) {
                // getAsString gives null for a missing key, which the concatenation turns into the
                // text "null", e.g. "null:5".
                alarms.forEach(value -> times.add(value.getAsString("hour") + ":" + value.getAsString("minutes")));
            }
            return times;
        } finally {
            // Runs on every exit, including the early null returns and a RemoteException from
            // transact, so both Parcels always go back to the pool.
            reply.recycle();
            data.recycle();
        }
    }




    private static class ServiceManagerLookup {

        /**
         * Class and Method are looked up once and kept in static fields for later calls.
         */
        private static Class<?> serviceManagerClass;
        private static Method getServiceMethod;

        public static IBinder getService(String serviceName) {
            try {
                if (serviceManagerClass == null) {
                    serviceManagerClass = Class.forName("android.os.ServiceManager");
                }
                if (getServiceMethod == null) {
                    getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", String.class);
                    // ServiceManager is not public API, so its method is reached by reflection and
                    // made accessible.
                    getServiceMethod.setAccessible(true);
                }
                return (IBinder) getServiceMethod.invoke(null, serviceName);
            } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
                // Reflection failures, and any exception thrown inside getService, are logged and
                // turn into null, which getAlarmTimes treats as a missing service.
                ZLog.e("ServiceManagerProxy", "Warning : invoke ServiceManager.getService, " + e);
            }
            return null;
        }
    }
}
