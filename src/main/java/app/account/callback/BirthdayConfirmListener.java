package app.account.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity$BirthdayHandler$BirthdayListenerImpl;

import java.lang.ref.WeakReference;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class BirthdayConfirmListener implements DialogInterface.OnClickListener {
    public final BirthdayPresenter presenter;
    public final WeakReference<? extends Context> contextRef;

    public BirthdayConfirmListener(BirthdayPresenter presenter, WeakReference<? extends Context> contextRef) {
        this.presenter = presenter;
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A collected context only skips tracking. The birthday update below still runs.
        Context context = contextRef.get();
        if (context != null) {
            CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context), "button",
                    "confirm", "modify_birthday_cl");
        }
        // Uses the date stored by BirthdayPickerListener. The listener must be a
        // BirthdayListenerImpl, or the cast throws ClassCastException.
        BirthdayPresenter.BirthdayListener listener = presenter.listener;
        if (null != listener) {
            String confirmDate = presenter.dateText;
            ((PersonInfoActivity$BirthdayHandler$BirthdayListenerImpl) listener).this$1.this$0.presenter.updateBirthday(confirmDate);
        }
    }
}
