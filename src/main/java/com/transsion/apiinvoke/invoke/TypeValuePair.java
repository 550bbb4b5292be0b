/*
 * Serializable holder pairing a value with a Class and a name, used for request parameters and
 * response payloads. create takes an explicit type and falls back to the value's class.
 * createNoNull uses the runtime class and needs a non-null value. createTypeMapping maps null to
 * empty(). empty() gives null type and value with name "".
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;

public class TypeValuePair<T> implements Serializable {
    private static final long serialVersionUID = 5051827069177500136L;
    /**
     * the type class of the held value.
     */
    private Class type;
    /**
     * the held value.
     */
    private T value = null;

    private String name = "";

    /**
     * create with type and value
     */
    public static <T> TypeValuePair<T> create(Class type, T value, String name) {
        // A value that is already a pair is returned unchanged and the given type and name are
        // ignored, so pairs never nest.
        if (value instanceof TypeValuePair) {
            return (TypeValuePair<T>) value;
        }
        TypeValuePair<T> requestParameter = new TypeValuePair<>();
        requestParameter.type = type;
        // A null type falls back to the value's class, so passing null for both throws
        // NullPointerException from getClass.
        if (type == null) {
            requestParameter.type = value.getClass();
        }
        if (value != null) {
            requestParameter.value = value;
        }
        // A null name keeps the default "".
        if (name != null) {
            requestParameter.name = name;
        }
        return requestParameter;
    }

    public static <T> TypeValuePair<T> create(Class type, T value) {
        return create(type, value, "");
    }

    public static <T> TypeValuePair<T> createNoNull(T value) {
        return create(value.getClass(), value, "");
    }

    public static <T> TypeValuePair<T> createTypeMapping(T value) {
        if (value == null) {
            return empty();
        }
        return create(value.getClass(), value);
    }

    public static <T> TypeValuePair<T> empty() {
        return new TypeValuePair<>();
    }


    protected TypeValuePair() {
    }


    /**
     * True when a source instance can be assigned to dest, with the argument order reversed from
     * Class.isAssignableFrom. For example, (Integer.class, Number.class) is true. Either argument
     * being null gives false.
     */
    private static boolean isAssignableFrom(Class source, Class dest) {
        if (source == null || dest == null) {
            return false;
        }

        return dest.isAssignableFrom(source);
    }


    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Class getValueType() {
        return type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TypeValuePair{");
        sb.append("type='").append(type).append('\'');
        sb.append(", value=").append(value);
        sb.append(", name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
