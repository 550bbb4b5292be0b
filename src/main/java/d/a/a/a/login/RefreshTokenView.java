/*
 * Callbacks through which RefreshTokenPresenter reports token refresh outcomes to its view.
 */
package d.a.a.a.login;

import app.mvp.BaseView;

public interface RefreshTokenView extends BaseView {
    void onRefreshSuccess();

    void onRefreshError(int postion, String title);

    void onTokenExpired();
}
