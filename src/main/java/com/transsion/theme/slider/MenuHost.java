/*
 * Marker type for the drawer's host; it declares no methods.
 */
package com.transsion.theme.slider;

public interface MenuHost {
}
