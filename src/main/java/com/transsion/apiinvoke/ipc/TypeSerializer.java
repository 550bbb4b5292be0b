/*
 * Contract for the per-type codecs that TypeParcelFactory chooses by class.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;

/**
 * 提供基于Parcel 实现类型读写的基础接口
 */
public interface TypeSerializer<T> {

  T read(Parcel parcel, Class type);

  void write(Parcel parcel, Class type, T object, int parcelableFlags);
}
