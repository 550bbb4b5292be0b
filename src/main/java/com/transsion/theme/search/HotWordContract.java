/*
 * Empty marker interface that HotWordPresenter implements; it declares no methods.
 */
package com.transsion.theme.search;

public interface HotWordContract {

}
