/*
 * Encodes a TypeValuePair as a presence flag, the name, an array length, the value's Class, and
 * then the value itself through TypeParcelFactory, going element by element for arrays. read walks
 * the same layout and rebuilds the pair with TypeValuePair.create. resolveType narrows a declared
 * Object type to a concrete class taken from the value, so the factory can pick a serializer.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.TypeParcelFactory;
import com.transsion.apiinvoke.ipc.TypeSerializer;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeValuePairCodec implements TypeSerializer {

    @Override
    public Object read(Parcel parcel, Class cls) {
        TypeValuePair result;
        int nullLen = parcel.readInt();
        // A 0 flag, written for a null refCls or a null value, reads back as
        // TypeValuePair.empty().
        if (nullLen == 0) {
            //空值
            result = TypeValuePair.empty();
        } else {
            //非空值
            //1.key
            String key = parcel.readString();
            //2.值是否为数组类型
            int arrayLen = parcel.readInt();
            // A length of 0 covers both plain values and empty arrays; the class read next tells
            // them apart, and an empty array is rebuilt from the component class that write adds
            // only in that case.
            if (arrayLen == 0) {
                //非数组
                Class valueClass = (Class) parcel.readSerializable();
                if (valueClass.isArray()) {
                    //数组，长度为0，这里是虚空的值
                    Class arrayValueClass = (Class) parcel.readSerializable();
                    // For an empty String[], write sends 0, String[].class and String.class, and
                    // this creates new String[0].
                    result = TypeValuePair.create(valueClass, Array.newInstance(arrayValueClass, 0), key);
                } else {
                    //非数组，这里是具体的值
                    Object value = TypeParcelFactory.getInstance().readValue(parcel, valueClass);
                    result = TypeValuePair.create(valueClass, value, key);
                }
            } else {
                //数组
                Class valueClass = (Class) parcel.readSerializable();
                //根据数组长度，添加数值
                Object[] objValue = new Object[arrayLen];
                // Each element carries its own class, so a non-empty array comes back as an
                // Object[] paired with the declared array class; an int[] of {1, 2} returns as an
                // Object[] of two Integers typed int[].
                for (int i = 0; i < arrayLen; i++) {
                    Class subClass = (Class) parcel.readSerializable();
                    objValue[i] = TypeParcelFactory.getInstance().readValue(parcel, subClass);
                }
                result = TypeValuePair.create(valueClass, objValue, key);
            }
        }
        return result;
    }

    private static Class resolveType(Class entryCls, Object object) {
        // Only a declared type of Object is narrowed; any other class passes through unchanged.
        if (!entryCls.equals(Object.class)) {
            return entryCls;
        }

        // Order matters: Bundle is tested before Parcelable, and List, Map and Set before
        // Serializable, because those values also implement the later interfaces. A Long or
        // Character matches none of the earlier tests and becomes Serializable.class.
        if (object instanceof Short) {
            entryCls = short.class;
        } else if (object instanceof Integer) {
            entryCls = int.class;
        } else if (object instanceof Float) {
            entryCls = float.class;
        } else if (object instanceof Boolean) {
            entryCls = boolean.class;
        } else if (object instanceof String) {
            entryCls = String.class;
        } else if (object instanceof Byte) {
            entryCls = byte.class;
        } else if (object instanceof Double) {
            entryCls = double.class;
        } else if (object instanceof List) {
            entryCls = List.class;
        } else if (object instanceof Map) {
            entryCls = Map.class;
        } else if (object instanceof Set) {
            entryCls = Set.class;
        } else if (object instanceof Bundle) {
            entryCls = Bundle.class;
        } else if (object instanceof Parcelable) {
            entryCls = Parcelable.class;
        } else if (object instanceof Serializable) {
            entryCls = Serializable.class;
        }
        return entryCls;
    }

    @Override
    public void write(Parcel parcel, Class refCls, Object value, int flags) {
        TypeValuePair keyValuePair = (TypeValuePair) value;
        if (refCls == null) {
            parcel.writeInt(0);
            return;
        }

        Class entryCls = keyValuePair.getValueType();
        Object entryValue = keyValuePair.getValue();
        if (entryValue == null) {
            //空
            parcel.writeInt(0);
        } else {
            if (entryCls == null) {
                // With no declared type the runtime class is used; for a boxed value this is not
                // Object.class, so resolveType returns it unchanged.
                entryCls = resolveType(entryValue.getClass(), entryValue);
            }

            if (entryCls == null) {
                //空
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                //非空
                //1.key
                parcel.writeString(keyValuePair.getName());
                //2.value
                if (!entryCls.isArray()) {
                    //类型非数组
                    parcel.writeInt(0);

                    // For a pair declared as Object holding 5, this yields int.class, which is
                    // written and then used to pick the value's serializer.
                    Class valueClass = resolveType(entryCls, keyValuePair.getValue());
                    parcel.writeSerializable(valueClass);
                    //非数组时，直接存值
                    TypeParcelFactory.getInstance().writeValue(parcel, valueClass, entryValue, flags);
                } else {
                    //类型为数组,先写长度
                    int length = Array.getLength(entryValue);
                    parcel.writeInt(length);
                    //写入原始类型
                    parcel.writeSerializable(entryCls);
                    //判断是否是空数组
                    if (length == 0) {
                        //数组为0时，记录为数组的子类型
                        parcel.writeSerializable(entryCls.getComponentType());
                    }
                    //然后写值
                    for (int i = 0; i < length; i++) {
                        Object element = Array.get(entryValue, i);
                        // Each element's class comes from its runtime class, or from the component
                        // type for a null element, so an Integer element is written as
                        // Integer.class, not int.class.
                        Class valueClass = resolveType(element != null ? element.getClass() : entryCls.getComponentType(), element);
                        parcel.writeSerializable(valueClass);
                        TypeParcelFactory.getInstance().writeValue(parcel, valueClass, element, flags);
                    }
                }
            }
        }
    }
}
