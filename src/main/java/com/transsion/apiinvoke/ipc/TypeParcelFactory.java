/*
 * Writes and reads arbitrary values to and from a Parcel by picking a TypeSerializer for each
 * value's class. writeValue and readValue frame every value with an int null marker, then delegate
 * to the serializer that findSerializer chooses. findSerializer tries arrays, a fixed primitive
 * list, an exact registration and finally a fixed order of supertypes. Both sides must resolve the
 * same class, because the parcel holds only the marker and what the serializer writes. The shared
 * factory registers its built-in serializers once, and register can add or replace entries later.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.parcel.ApiRequestCodec;
import com.transsion.apiinvoke.ipc.parcel.ApiResponseCodec;
import com.transsion.apiinvoke.ipc.parcel.BinderCodec;
import com.transsion.apiinvoke.ipc.parcel.BundleCodec;
import com.transsion.apiinvoke.ipc.parcel.InterfaceCodec;
import com.transsion.apiinvoke.ipc.parcel.PublishDataCodec;
import com.transsion.apiinvoke.ipc.parcel.TypeValuePairCodec;
import com.transsion.apiinvoke.subscribe.PublishData;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TypeParcelFactory {

  private final static String LOG_TAG = "TypeParcelFactor";

  /**
   * Order matters: PrimitiveSerializer maps a class to its parcel call by its index here. int and
   * Integer are 0 and 1, long and Long are 2 and 3, and so on through String at 10 and Bundle at
   * 11. Inserting or reordering entries shifts every case.
   */
  private static final List<Class> primitiveTypes = new ArrayList<>();
  /**
   * Keyed by the exact class given to register; findSerializer falls back to supertype checks when
   * a class has no entry of its own.
   */
  private final Map<Class, TypeSerializer> serializers = new HashMap<>();

  private TypeSerializer arraySerializer = new ArraySerializer();
  private TypeSerializer primitiveSerializer = new PrimitiveSerializer();

  private static TypeParcelFactory instance;

  static {
    primitiveTypes.add(int.class);
    primitiveTypes.add(Integer.class);

    primitiveTypes.add(long.class);
    primitiveTypes.add(Long.class);

    primitiveTypes.add(float.class);
    primitiveTypes.add(Float.class);

    primitiveTypes.add(double.class);
    primitiveTypes.add(Double.class);

    primitiveTypes.add(byte.class);
    primitiveTypes.add(Byte.class);

    primitiveTypes.add(String.class);

    primitiveTypes.add(Bundle.class);
  }

  private TypeParcelFactory() {
    register(HashMap.class, new HashMapSerializer());
    register(LinkedHashMap.class, new LinkedHashMapSerializer());
    register(Hashtable.class, new HashtableSerializer());
    ListSerializer listSerializer = new ListSerializer();
    // The same ListSerializer instance serves both the ArrayList and the List keys.
    register(ArrayList.class, listSerializer);
    register(List.class, listSerializer);
    register(Parcelable.class, new ParcelableSerializer());
    register(Serializable.class, new SerializableSerializer());

    // Codecs for this library's own types, returned when a lookup uses their exact class.
    register(ApiRequest.class, new ApiRequestCodec());
    register(ApiResponse.class, new ApiResponseCodec());
    register(TypeValuePair.class, new TypeValuePairCodec());
    register(Bundle.class, new BundleCodec());
    register(IBinder.class, new BinderCodec());
    register(IInterface.class, new InterfaceCodec());
    register(PublishData.class, new PublishDataCodec());
  }

  /**
   * Creates the factory lazily on first use; the second null check under the class lock keeps
   * concurrent first callers from building it twice.
   */
  public static TypeParcelFactory getInstance() {
    if (instance == null) {
      synchronized (TypeParcelFactory.class) {
        if (instance == null) {
          instance = new TypeParcelFactory();
        }
      }
    }
    return instance;
  }

  private static boolean isAssignable(Class clazz, Class superClazz){
    return superClazz.isAssignableFrom(clazz);
  }

  /**
   * The order of checks decides the result: arrays, then the primitive list, then an exact entry,
   * then supertypes in the order HashMap, LinkedHashMap, Hashtable, List, Parcelable, Serializable
   * and binder types. The first match wins, so a class that is both Parcelable and Serializable
   * gets the Parcelable serializer. Returns null when nothing matches.
   */
  private static TypeSerializer findSerializer(Class clazz) {
    TypeSerializer serializer;
    final TypeParcelFactory factory = getInstance();
    if (clazz.isArray()) {
      serializer = factory.arraySerializer;
    } else if (primitiveTypes.indexOf(clazz) != -1) {
      return factory.primitiveSerializer;
    } else {
      serializer = factory.serializers.get(clazz);
      if (serializer != null) {
        return serializer;
      }
      if (isAssignable(clazz, HashMap.class)) {
        return factory.serializers.get(HashMap.class);
      }
      if(isAssignable(clazz, LinkedHashMap.class)){
        return factory.serializers.get(LinkedHashMap.class);
      }
      if(isAssignable(clazz, Hashtable.class)){
        return factory.serializers.get(Hashtable.class);
      }
      // Any List implementation, not just ArrayList, is written through ListSerializer.
      if(isAssignable(clazz, ArrayList.class) || isAssignable(clazz, List.class)){
        return factory.serializers.get(ArrayList.class);
      }
      if(isAssignable(clazz, Parcelable.class)){
        return factory.serializers.get(Parcelable.class);
      }
      if(isAssignable(clazz, Serializable.class)){
        return factory.serializers.get(Serializable.class);
      }
      // A class that is both IBinder and IInterface, such as a Binder-based stub, uses the
      // IInterface codec; a plain binder uses the IBinder codec.
      boolean isIBinder = isAssignable(clazz, IBinder.class);
      boolean isIInterface = isAssignable(clazz, IInterface.class);
      if (isIBinder && isIInterface) {
        return factory.serializers.get(IInterface.class);
      } else if (isIBinder) {
        return factory.serializers.get(IBinder.class);
      } else if (isIInterface) {
        return factory.serializers.get(IInterface.class);
      }
    }
    return serializer;
  }

  /**
   * Reads an {@link java.lang.Object} from the parcel, based on the supplied
   * {@link java.lang.Class} value.
   *
   * @param clazz the non-nullable class of the object
   * @param parcel parcel
   * @return the object if everything was successful.
   */
  public synchronized Object readValue(Parcel parcel, Class clazz) {
    // Reads the marker written by writeValue: 0 means null, and nothing else follows for this
    // value.
    boolean isNull = parcel.readInt() == 0;
    if (isNull) {
      return null;
    }
    // clazz must select the same serializer the writer used, whether that came from its clazz or
    // the object's runtime class; otherwise the rest of the parcel is misread.
    TypeSerializer serializer = findSerializer(clazz);
    if (serializer != null) {
      return serializer.read(parcel, clazz);
    }
    // With no serializer, the writer wrote nothing after the marker, so returning null keeps the
    // parcel position aligned.
    return null;
  }

  /**
   * Registers {@link com.transsion.apiinvoke.ipc.TypeSerializer} for given type.
   *
   * @param type base serializer type
   * @param serializer non-null serializer
   */
  public synchronized void register(final Class type, final TypeSerializer serializer) {
    // A later call with the same type replaces the earlier serializer, including the built-in
    // ones.
    serializers.put(type, serializer);
  }

  /**
   * Writes an {@link java.lang.Object} to the parcel, based on the supplied
   * {@link java.lang.Class} value.
   *
   * @param clazz the class of the object, or null to use the object's own class
   * @param parcel parcel
   * @param object  object
   * @param parcelableFlags Additional flags about how the object should be written
   * @param <T> object type
   */
  public synchronized <T> void writeValue(final Parcel parcel,
      Class clazz, final T object, final int parcelableFlags) {
    boolean isNull = object == null;
    if (isNull) {
      parcel.writeInt(0);
      return;
    } else {
      parcel.writeInt(1);
    }

    // With null, the runtime class is used, so a value declared as List but held in an ArrayList
    // reaches ListSerializer through the exact ArrayList entry.
    if (clazz == null) {
      clazz = object.getClass();
    }
    TypeSerializer baseHandler = findSerializer(clazz);
    // When no serializer matches, only the marker 1 is written for this value.
    if (baseHandler != null) {
      baseHandler.write(parcel, clazz, object, parcelableFlags);
    }
  }

  /**
   * Helper class to read/write a single primitive type to/from a parcel.
   */
  private static class PrimitiveSerializer implements TypeSerializer {

    @Override
    public Object read(Parcel parcel, Class clazz) {
      Object val;
      // Case numbers are indexes into primitiveTypes; a class outside the list yields -1 and takes
      // the default branch.
      switch (primitiveTypes.indexOf(clazz)) {
        case 0: // int
        case 1: // Integer
          // Autoboxing turns the read primitive into its wrapper, so int.class and Integer.class
          // both give an Integer.
          val = parcel.readInt();
          break;
        case 2: // long
        case 3: // Long
          val = parcel.readLong();
          break;
        case 4: // float
        case 5: // Float
          val = parcel.readFloat();
          break;
        case 6: // double
        case 7: // Double
          val = parcel.readDouble();
          break;
        case 8: // byte
        case 9: // Byte
          val = parcel.readByte();
          break;
        case 10: // String
          val = parcel.readString();
          break;
        case 11: // bundle
          val = parcel.readBundle();
          break;
        default:
          Log.w(LOG_TAG, "readPrimitiveType not support");
          val = null;
      }
      return val;
    }

    @Override
    public void write(Parcel parcel, Class clazz, Object object, int parcelableFlags) {
      switch (primitiveTypes.indexOf(clazz)) {
        case 0: // int
        case 1: // Integer
          // Casts to the wrapper, so object must box the declared kind: an Integer passed with
          // long.class throws ClassCastException.
          parcel.writeInt(((Integer) object).intValue());
          break;
        case 2: // long
        case 3: // Long
          parcel.writeLong(((Long) object).longValue());
          break;
        case 4: // float
        case 5: // Float
          parcel.writeFloat(((Float) object).floatValue());
          break;
        case 6: // double
        case 7: // Double
          parcel.writeDouble(((Double) object).doubleValue());
          break;
        case 8: // byte
        case 9: // Byte
          parcel.writeByte(((Byte) object).byteValue());
          break;
        case 10: // String
          parcel.writeString((String) object);
          break;
        case 11: // Bundle
          parcel.writeBundle((Bundle) object);
          break;
        default:
          Log.w(LOG_TAG, "writePrimitiveType not support");
      }
    }
  }

  /**
   * Helper class to read/write an {@link java.lang.reflect.Array} from a parcel.
   */
  private static class ArraySerializer<T> implements TypeSerializer<Object> {

    @Override
    public T read(Parcel parcel, Class clazz) {
      // Read array size
      int size = parcel.readInt();
      // The layout is size, component class, then a marker 1 and the data for each element. For
      // int[]{3,5} that is 2, int.class, 1, 3, 1, 5, which this method reads back into a new int
      // array of length 2.
      Class componentType = (Class) parcel.readSerializable();
      T instance = (T) Array.newInstance(componentType, size);
      // Read array elements
      TypeSerializer serializer = findSerializer(componentType);
      for (int i = 0; i < size; i++) {
        // With no serializer for the component type, the writer wrote no elements, so nothing is
        // read and each slot keeps its default.
        if (serializer == null) {
          continue;
        }
        // A 0 marker leaves the slot at its default value, null or zero.
        boolean isNull = parcel.readInt() == 0;
        if (isNull) {
          continue;
        }
        T val = (T) serializer.read(parcel, componentType);
        Array.set(instance, i, val);
      }
      return instance;
    }

    @Override
    public void write(Parcel parcel, Class clazz, Object object, int parcelableFlags) {
      // object must be an array, because Array.getLength throws IllegalArgumentException
      // otherwise.
      int size = Array.getLength(object);
      // Write array size
      parcel.writeInt(size);
      Class deafultType = clazz;
      if (deafultType == null) {
        deafultType = object.getClass();
      }
      Class componentType = deafultType.getComponentType();
      // The component Class is written with writeSerializable so the reader can allocate the array
      // without knowing its type in advance.
      parcel.writeSerializable(componentType);
      // Write array elements
      TypeSerializer serializer = findSerializer(componentType);
      for (int i = 0; i < size; i++) {
        Object element = Array.get(object, i);
        if (serializer != null) {
          // Each element gets marker 1 before its data, matching the per-element check in read.
          parcel.writeInt(1);
          serializer.write(parcel, componentType, element, parcelableFlags);
        }
      }
    }
  }

  /**
   * Helper class to read/write an {@link java.util.List} from a parcel.
   */
  private static class ListSerializer implements TypeSerializer<List> {

    @Override
    public List read(Parcel parcel, Class clazz) {
      List list = new ArrayList();
      // Elements go through Parcel's own list format, so they must be types Parcel.writeList
      // supports; classes are resolved with this class's loader.
      parcel.readList(list, ListSerializer.class.getClassLoader());
      return list;
    }

    @Override
    public void write(Parcel parcel, Class clazz, List object, int parcelableFlags) {
      parcel.writeList(object);
    }
  }

  /**
   * Helper class to read/write an {@link java.util.Hashtable} from a parcel.
   */
  private static class HashtableSerializer implements TypeSerializer<Hashtable> {

    @Override
    public Hashtable read(final Parcel parcel, final Class clazz) {
      Hashtable<Object, Object> object = new Hashtable<>();
      // Always yields a plain Hashtable, whatever Hashtable subclass was written.
      parcel.readMap(object, HashtableSerializer.class.getClassLoader());
      return object;
    }

    @Override
    public void write(final Parcel parcel, final Class clazz,
        final Hashtable map, final int parcelableFlags) {
      parcel.writeMap(map);
    }
  }

  private static class LinkedHashMapSerializer implements TypeSerializer<LinkedHashMap> {

    @Override
    public LinkedHashMap read(final Parcel parcel, final Class clazz) {
      LinkedHashMap<Object, Object> object = new LinkedHashMap<>();
      // Reading into a LinkedHashMap keeps entries in the order writeMap produced them.
      parcel.readMap(object, LinkedHashMapSerializer.class.getClassLoader());
      return object;
    }

    @Override
    public void write(final Parcel parcel, final Class clazz,
        final LinkedHashMap map, final int parcelableFlags) {
      parcel.writeMap(map);
    }
  }

  /**
   * Helper class to read/write an {@link java.util.HashMap} from a parcel.
   */
  private static class HashMapSerializer implements TypeSerializer<HashMap> {

    @Override
    public HashMap read(final Parcel parcel, final Class clazz) {
      HashMap<Object, Object> object = new HashMap<>();
      // A HashMap subclass passed to writeValue comes back as a plain HashMap.
      parcel.readMap(object, HashMapSerializer.class.getClassLoader());
      return object;
    }

    @Override
    public void write(final Parcel parcel, final Class clazz, final HashMap map,
        final int parcelableFlags) {
      parcel.writeMap(map);
    }
  }

  /**
   * Helper class to read/write an {@link android.os.Parcelable} from a parcel.
   */
  private static class ParcelableSerializer implements TypeSerializer<Parcelable> {

    @Override
    public Parcelable read(final Parcel parcel, final Class clazz) {
      // writeParcelable stores the class name first, so this recreates the concrete type through
      // its CREATOR, found with this class's loader.
      return parcel.readParcelable(ParcelableSerializer.class.getClassLoader());
    }

    @Override
    public void write(final Parcel parcel, final Class clazz,
        final Parcelable object, final int parcelableFlags) {
      parcel.writeParcelable(object, parcelableFlags);
    }
  }

  /**
   * Helper class to read/write an {@link java.io.Serializable} from a parcel.
   */
  private static class SerializableSerializer implements TypeSerializer<Serializable> {

    @Override
    public Serializable read(final Parcel parcel, final Class clazz) {
      // Uses Java serialization inside the Parcel, so the object's classes must be loadable in the
      // reading process.
      return parcel.readSerializable();
    }

    @Override
    public void write(final Parcel parcel, final Class clazz,
        final Serializable object, final int parcelableFlags) {
      parcel.writeSerializable(object);
    }
  }
}
