/*
 * Marker interface with no methods; TopicDetailPresenter implements it.
 */
package com.transsion.theme.mvp.presenter;

public interface TopicDetailApi {
}
