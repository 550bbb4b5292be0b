/*
 * Marker contract for the clear-data screen; it adds nothing to BaseView.
 */
package app.account.profile;

import app.mvp.BaseView;

public interface ClearDataView extends BaseView {
}
