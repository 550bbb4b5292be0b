/*
 * Empty marker interface that SearchResultPresenter implements; it declares no methods.
 */
package com.transsion.theme.search;

public interface SearchResultContract {

}
