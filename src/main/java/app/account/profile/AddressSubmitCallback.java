/*
 * Handles the reply to an address submission for AddressEditPresenter, and acts only while its
 * view is attached. Success reports 1 to the tracker, closes the loading dialog and tells the
 * view. Failure reports 0 with the server's result code before the base failure handling runs.
 * Retry runs submit again.
 */
package app.account.profile;

import android.content.Context;

import app.net.client.ApiCallback;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

import tech.belraria.lib.tracking.AccountTracker;

public class AddressSubmitCallback extends ApiCallback {
    public final AddressEditPresenter presenter;

    public AddressSubmitCallback(AddressEditPresenter presenter, Context context, Class cls) {
        super(context, cls);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int status, Object response, String msg) {
        if (presenter.isViewAttached()) {
            AccountTracker.getInstance(presenter.getActivity()).reportModifyAddressResult(1, null);
            presenter.getActivity().dismissLoadingDialog();
            presenter.view.onSuccess();
        }
    }

    @Override
    public void handleFailure(BaseData result, String msg) {
        if (presenter.isViewAttached()) {
            // The failure code is sent as text. For example, a result code of 401 is reported as
            // "401".
            AccountTracker.getInstance(presenter.getActivity()).reportModifyAddressResult(0, String.valueOf(result.code));
            super.handleFailure(result, msg);
        }
    }

    @Override
    public void onRetry() {
        if (presenter.isViewAttached()) {
            // A retry builds a fresh request from the form's current fields, not from the first
            // attempt's values.
            presenter.submit();
        }
    }
}
