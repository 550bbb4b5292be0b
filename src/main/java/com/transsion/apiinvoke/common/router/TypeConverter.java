/*
 * Serializable single-method conversion of a value of type F into a T.
 */
package com.transsion.apiinvoke.common.router;

import java.io.Serializable;

public interface TypeConverter<F, T> extends Serializable {
    T convert(F value);
}
