/*
 * Marker interface with no methods; TopicListPresenter implements it.
 */
package com.transsion.theme.mvp.presenter;

public interface TopicListApi {
}
