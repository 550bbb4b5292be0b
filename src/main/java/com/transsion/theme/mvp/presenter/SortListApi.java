/*
 * Marker interface with no methods; SortListPresenter implements it.
 */
package com.transsion.theme.mvp.presenter;

public interface SortListApi {
}
