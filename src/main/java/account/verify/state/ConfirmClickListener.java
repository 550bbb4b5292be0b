package account.verify.state;

import android.content.Context;
import android.view.View;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

import app.account.profile.ProfilePresenter;
import app.util.CommonUtils;
import tech.belraria.lib.tracking.TrackerUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ConfirmClickListener implements View.OnClickListener {

    public final NicknameDialog dialog;
    public final WeakReference contextRef;

    public ConfirmClickListener(NicknameDialog dialog, WeakReference contextRef) {
        this.dialog = dialog;
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets DialogDismissListener clear alertDialog. Tracking is skipped once
        // the context is gone.
        this.dialog.alertDialog.dismiss();
        if (contextRef.get() != null) {
            CommonUtils.trackEvent(TrackerUtils.getInstance((Context) contextRef.get()), "button", "confirm", "modify_nickname_cl");
        }
        NicknameDialog.OnConfirmListener confirmListener = this.dialog.listener;
        if (confirmListener != null) {
            String text = this.dialog.editView.getText();
            // This cast only holds for PersonInfoActivity's ConfirmCallback. Any other listener
            // type throws ClassCastException.
            PersonInfoActivity.NicknameClickListener.ConfirmCallback listener = (PersonInfoActivity.NicknameClickListener.ConfirmCallback) confirmListener;
            HashMap<String, String> data = new HashMap<>();
            data.put("nickname", text);
            ProfilePresenter presenter = listener.clickListener.activity.presenter;
            // The presenter keeps the new nickname before the save request is made.
            presenter.nickname = text;
            presenter.saveProfileField(data, "nickname", true);
        }
    }
}
