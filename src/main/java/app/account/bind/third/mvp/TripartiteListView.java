/*
 * Presenter-to-screen callbacks: one delivers a token tagged with its type, the other signals that
 * the list changed.
 */
package app.account.bind.third.mvp;

import app.mvp.BaseView;

public interface TripartiteListView extends BaseView {

    void onTokenReceived(int thirdType, String token);

    void onListUpdated();
}
