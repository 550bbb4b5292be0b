/*
 * Single-method contract for components that can be told to refresh.
 */
package com.transsion.theme.diy.ui;

public interface Refreshable {
    public void refresh();

}
