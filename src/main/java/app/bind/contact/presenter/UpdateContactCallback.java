/*
 * Handles the response to the update request from saveContact. While the view is still attached,
 * success closes the loading dialog and calls onSuccess, and a retry re-runs saveContact.
 */
package app.bind.contact.presenter;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

public class UpdateContactCallback extends ApiCallback {

    public final EmergencyContactPresenter presenter;

    public UpdateContactCallback(EmergencyContactPresenter presenter, Context context, Class<?> valueType) {
        super(context, valueType);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int code, Object value, String msg) {
        BaseData data = (BaseData) value;
        if (presenter.isViewAttached()) {
            presenter.getActivity().dismissLoadingDialog();
            presenter.view.onSuccess();
        }
    }

    @Override
    public void onRetry() {
        if (!presenter.isViewAttached()) {
            return;
        }
        // saveContact takes the update path again as long as emergency still has an id.
        presenter.saveContact();
    }
}
