/*
 * Sends an IInterface as a presence flag, a Class to rebuild it with, and its strong binder. read
 * calls that class's static asInterface(IBinder) by reflection to wrap the received binder. write
 * picks the class with findStubClass, falling back to the declared class when no Stub is found.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.transsion.apiinvoke.ipc.TypeSerializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterfaceCodec implements TypeSerializer {
    @Override
    public Object read(Parcel parcel, Class cls) {
        int len = parcel.readInt();
        IInterface result = null;
        if (len != 0) {
            // 架构约束，假定传输的一定是Binder类
            Class stubClass = (Class) parcel.readSerializable();
            IBinder iBinder = parcel.readStrongBinder();
            try {
                String log = "getStubInterface " + stubClass;
                // If the method is missing or its call fails, the error is printed and null is
                // returned, the same as for an absent value.
                Method asInterfaceMethod = stubClass.getDeclaredMethod("asInterface", IBinder.class);
                result = (IInterface) asInterfaceMethod.invoke(null, iBinder);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //查找asInterface对应的类
    private static Class findStubClass(Class rawClass) {
        // Walks up superclasses until a class name ends in $Stub; for a class declared as extends
        // IFoo.Stub, the first step up finds IFoo$Stub. Reaching IBinder, IInterface or a null
        // superclass gives null.
        if (rawClass == null || rawClass.getName().endsWith("$Stub")) {
            return rawClass;
        }

        if (rawClass.getName().equals(IBinder.class.getName()) || rawClass.getName().equals(IInterface.class.getName())) {
            return null;
        }

        //在父类中继承
        return findStubClass(rawClass.getSuperclass());
    }

    @Override
    public void write(Parcel parcel, Class rawClass, Object object, int flags) {
        IInterface value = (IInterface) object;
        if (value != null) {
            parcel.writeInt(1);
            Class stubClass = findStubClass(rawClass);
            if (stubClass == null) {
                parcel.writeSerializable(rawClass);
            } else {
                parcel.writeSerializable(stubClass);
            }

            parcel.writeStrongBinder(value.asBinder());
        } else {
            parcel.writeInt(0);
        }
    }
}
