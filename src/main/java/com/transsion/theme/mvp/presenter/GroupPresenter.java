/*
 * Presenter contract: load paged group detail by id and sort, refresh, release.
 */
package com.transsion.theme.mvp.presenter;

public interface GroupPresenter {
    void release();

    void refresh();

    void loadGroupDetail(int page, int id, String sortId);
}
