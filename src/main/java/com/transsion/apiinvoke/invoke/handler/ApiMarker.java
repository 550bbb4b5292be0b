/*
 * Empty marker interface: it declares no methods and only tags the types that implement it.
 */
package com.transsion.apiinvoke.invoke.handler;

public interface ApiMarker {

}
