/*
 * Receives the response to the add request posted by EmergencyContactPresenter.saveContact. It
 * reports success (1) or failure (0 plus the response code) to AccountTracker. On success it also
 * closes the loading dialog and calls the view's onSuccess.
 */
package app.bind.contact.presenter;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

import tech.belraria.lib.tracking.AccountTracker;

public class AddContactCallback extends ApiCallback {

    public final EmergencyContactPresenter presenter;

    public AddContactCallback(EmergencyContactPresenter presenter, Context context, Class<?> valueType) {
        super(context, valueType);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int code, Object value, String msg) {
        BaseData data = (BaseData) value;
        // A result that arrives after the view detaches is dropped before any tracking or UI call.
        if (!presenter.isViewAttached()) {
            return;
        }

        AccountTracker.getInstance(presenter.getActivity()).reportAddEmergencyResult(1,"");

        presenter.getActivity().dismissLoadingDialog();
        presenter.view.onSuccess();
    }

    @Override
    public void handleFailure(BaseData data, String msg) {
        super.handleFailure(data, msg);

        AccountTracker.getInstance(presenter.getActivity()).reportAddEmergencyResult(0,data.code+"");

    }

    @Override
    public void onRetry() {
        // Retry re-runs saveContact, which rebuilds the request from the current form and checks
        // the network again.
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.saveContact();
    }
}
