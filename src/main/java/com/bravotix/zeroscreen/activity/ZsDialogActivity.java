/*
 * Hosts a prompt dialog that offers to add the SharpNews widget, chosen by a string intent extra;
 * any other dialog type finishes the activity at once. The activity shows no content of its own:
 * onCreate builds and shows the dialog, and each button, any dismissal and any failure to show
 * call finish. After a successful show it increments a stored counter of reminders shown and
 * records the show time. onDestroy cancels the dialog so it cannot outlive the activity.
 */
package com.bravotix.zeroscreen.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import app.launcher.util.AppHelper;

public class ZsDialogActivity extends AppCompatActivity {

    public static final String TAG = "ZsDialogActivity";

    public static final String ZS_DIALOG_KEY = "zs_dialog_key";
    /**
     * 锐读资讯弹窗类型
     */
    public static final String ZS_DIALOG_REMIND_SHARPNEWS = "zs_dialog_remind_sharpnews";

    /**
     * Values for the "type" field of the analytics bundle; the two clicks are also posted under
     * different event names.
     */
    private final String POSITIVE_CLICK = "1";
    private final String NEGATIVE_CLICK = "2";

    private PromptAlertDialog mPromptDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dialog_type = getIntent().getStringExtra(ZS_DIALOG_KEY);

        if(ZS_DIALOG_REMIND_SHARPNEWS.equals(dialog_type)){
            View view = LayoutInflater.from(this).inflate(R.layout.zs_sharpnews_remind_dialog, null, false);
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, 0);
            builder.setTitle(R.string.zs_sharpnews_action_add_to_workspace);
            // 监听添加
            builder.setPositiveButton(R.string.zs_sharpnews_add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The static manager and its host proxy may each be null; the widget add is
                    // then skipped, yet the success toast and the event still follow.
                    ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
                    if(zeroScreenProxy != null){
                        HostProxy hostProxy = zeroScreenProxy.getHostProxyImpl();
                        if(hostProxy != null){
                            hostProxy.addSharpNewsWidget();
                        }
                    }
                    AppHelper.showShortToastResId(ZsDialogActivity.this, R.string.zs_sharpnews_add_success);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", POSITIVE_CLICK);
                    ZSDataReportAnalytics.postEvent("MZeroscreenNewsReminder1", bundle);
                    finish();
                }
            });
            // 取消
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", NEGATIVE_CLICK);
                    ZSDataReportAnalytics.postEvent("MZeroscreenNewsReminder2", bundle);
                    finish();
                }
            });

            // Set straight on params; it ends the activity whenever the dialog goes away, so no
            // empty screen is left behind.
            builder.params.onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            };
            builder.setView(view);
            DialogParams params = builder.params;
            // Neither an outside touch nor the back key cancels the dialog, so the user must pick
            // a button to leave.
            params.canceledOnTouchOutside = false;
            params.cancelable = false;
            mPromptDialog = builder.create();
            // If getWindow or show throws, the catch finishes the activity and logs the error, so
            // the counter and timestamp are written only after a successful show.
            try{
                mPromptDialog.getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                mPromptDialog.show();
                // Read, add one, write back: if getInt gives 0 for an absent key, the first show
                // stores 1.
                ZsSpUtil.putIntApply("zs_key_sharpnews_dialog_remind_times",
                        ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times") + 1);
                ZsSpUtil.putLongApply("zs_key_sharpnews_dialog_remind_succ_time",
                        System.currentTimeMillis());
            }catch (Throwable throwable){
                finish();
                ZLog.e(TAG, "dialog show :" + throwable);
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the intent named another dialog type, because onCreate then never builds one.
        if(mPromptDialog != null){
            mPromptDialog.cancel();
        }
    }
}
