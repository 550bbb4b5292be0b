/*
 * Coordinates update checks and the prompt dialog. UpdateModel fetches and holds the latest
 * UpdateData, and UpdatePromptBehavior is built with this manager. Each showUpdate builds a new
 * dialog whose listener calls model.consumeLimit, but only for ENTER_PROMPT actions. The cancelled
 * flag is set by cancelDialog and cleared each time a new dialog is shown.
 */
package com.transsion.xlauncher.update;

import android.content.Context;

import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;

import app.systembar.ToastUtils;

public class UpdateManager {

    private Context context;
    private UpdateModel model;
    private UpdateDialog dialog;
    private UpdatePromptBehavior tracker;
    private boolean cancelled;

    public UpdateManager(Context context) {
        this.context = context;
        this.tracker = new UpdatePromptBehavior(this);
        this.model = new UpdateModel(this.context);
    }

    private UpdateDialog createDialog() {
        // Only the ENTER_PROMPT level spends the model's limit. Actions at other levels leave it
        // untouched.
        return new UpdateDialog(context, new UpdateDialog.UpdateListener() {
            @Override
            public void onLevelAction(UpdateLevel level) {
                if (level == UpdateLevel.ENTER_PROMPT) {
                    model.consumeLimit();
                }
            }
        });
    }

    /**
     * ENTER_PROMPT场景下是否可以弹窗.<br/>
     * <li>.当前有新版本</li>
     * <li>.当前配置允许弹窗</li>
     * <li>.当前launcher态允许弹窗</li>
     */
    boolean canShowPrompt() {
        // The Launcher state checks apply only when the context is a Launcher. For a Launcher that
        // is not ready for a prompt, or whose prompts are blocked, the result is false.
        Context contextTemp = this.context;
        return hasUpdateForLevel(UpdateLevel.ENTER_PROMPT) && this.model.shouldPrompt() &&
                !(contextTemp instanceof Launcher && (!((Launcher) contextTemp).isReadyForPrompt() || ((Launcher) contextTemp).isPromptBlocked()));
    }

    void cancelDialog() {
        if (dialog == null) return;
        // The flag is raised before cancel so that isCancelled reports true once the dialog closes
        // this way.
        cancelled = true;
        dialog.cancel();
    }

    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public UpdatePromptBehavior getTracker() {
        return this.tracker;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * Needs both a newer version code and a level, mapped from data.reminderLevel, that contains
     * the requested level.
     */
    public boolean hasUpdateForLevel(UpdateLevel compareLevel) {
        UpdateData data = model.getUpdateInfo();
        return data.isNewerThanInstalled(context) &&
                UpdateLevel.get(data.reminderLevel).contains(compareLevel);
    }

    public void loadUpdateData() {
        this.model.checkUpdate();
    }

    /**
     * Null data or a version that is not newer shows the "no update" toast. Any exception while
     * building or showing the dialog shows the same toast.
     */
    public void showUpdate(UpdateLevel forLevel) {
        try {
            UpdateData data = model.getUpdateInfo();
            if (data != null && data.isNewerThanInstalled(context)) {
                cancelled = false;
                dialog = createDialog();
                dialog.setData(data);
                dialog.showForLevel(forLevel);
            } else {
                ToastUtils.showShortToast(context, context.getString(R.string.update_no_availiable));
            }
        } catch (Exception e) {
            ToastUtils.showShortToast(context, context.getString(R.string.update_no_availiable));
        }
    }
}
