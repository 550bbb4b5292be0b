/*
 * Serializable description of one callable API method: owning package, API name, method name,
 * parameter descriptors and return type. It also holds an optional map from a type string to a
 * TypeConverter. Equality and hashing use only package, API name and method, so two entries that
 * differ only in parameters or return type count as the same key in hash-based collections.
 */
package com.transsion.apiinvoke.common.router;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class APIMethodEntity implements Serializable {

    private static final long serialVersionUID = 2039301988460371727L;

    public String packageName;
    public String apiName;
    public String apiMethod;
    public ApiParameter[] requestParameter;

    public String returnType;

    /**
     * The map is created on the first add, and adding the same type key again replaces the earlier
     * converter.
     */
    public void addTypeMapping(String type, TypeConverter typeMappingConvert) {
        if (mappings == null) {
            mappings = new HashMap<>();
        }
        mappings.put(type, typeMappingConvert);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        APIMethodEntity that = (APIMethodEntity) o;
        return Objects.equals(packageName, that.packageName) && Objects.equals(apiName, that.apiName) && Objects.equals(apiMethod, that.apiMethod);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, apiName, apiMethod);
    }

    /**
     * The argument is used as a key of the type mappings map, the same keys addTypeMapping stores;
     * with no map created yet nothing happens.
     */
    public void removeTypeMapping(String packageName) {
        if (mappings != null) {
            mappings.remove(packageName);
        }
    }

    private Map<String, TypeConverter> mappings;

    @Override
    public String toString() {
        return "APIMethodEntity{" +
                "packageName='" + packageName + '\'' +
                ", apiName='" + apiName + '\'' +
                ", apiMethod='" + apiMethod + '\'' +
                '}';
    }
}
