package com.transsion.theme.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.dialog.DialogController;

/**
 * The system-styled prompt dialog at the bottom of the screen: title, message or list, a custom
 * view and up to three buttons, laid out by DialogController. Built with DialogBuilder (or
 * Builder), whose params say what it shows.
 */
public class PromptAlertDialog extends Dialog {
    final DialogController controller;
    private OnPromptDialogStatusChangedListener statusListener;

    /**
     * Told when the dialog is shown and dismissed; both do nothing unless overridden.
     */
    public interface OnPromptDialogStatusChangedListener {
        default void onShow(PromptAlertDialog dialog) {
        }

        default void onDismiss(PromptAlertDialog dialog) {
        }
    }

    public PromptAlertDialog(Context context, int themeResId) {
        super(context, themeResId != 0 ? themeResId : R.style.OS_Dialog_Alert);
        controller = new DialogController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.installContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        controller.setButton(whichButton, text, listener, null);
    }

    public void setOnPromptDialogStatusChangedListener(OnPromptDialogStatusChangedListener listener) {
        statusListener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (statusListener != null) {
            statusListener.onShow(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (statusListener != null) {
            statusListener.onDismiss(this);
        }
    }

    /**
     * Gathers the params and makes the dialog. The boolean form picks the style with or without
     * room for the navigation bar.
     */
    public static class DialogBuilder {
        public final DialogParams params = new DialogParams();
        final Context context;
        final int themeResId;
        DialogController controller;
        /** The dialog the last create() made. */
        public PromptAlertDialog dialog;
        private boolean inputDialog;

        public DialogBuilder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public DialogBuilder(Context context, boolean navigationBar) {
            this(context, navigationBar ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
        }

        public Context getContext() {
            return context;
        }

        public DialogBuilder setInputDialog(boolean inputDialog) {
            this.inputDialog = inputDialog;
            params.adjustSoftInput = inputDialog;
            return this;
        }

        public DialogBuilder setTitle(int titleId) {
            params.title = context.getText(titleId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            params.message = context.getText(messageId);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.itemClickListener = listener;
            return this;
        }

        public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.checkedItem = checkedItem;
            params.itemClickListener = listener;
            params.singleChoice = true;
            return this;
        }

        public DialogBuilder setView(View view) {
            params.customView = view;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            params.customView = view;
            return this;
        }

        public DialogBuilder setContentLayout(int layoutId) {
            params.customViewLayout = layoutId;
            return this;
        }

        public DialogBuilder setLayout(int layoutId) {
            return setContentLayout(layoutId);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            params.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.onDismissListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.onCancelListener = listener;
            return this;
        }

        public DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
            params.onShowListener = listener;
            return this;
        }

        public PromptAlertDialog create() {
            PromptAlertDialog dialog = new PromptAlertDialog(context, themeResId);
            controller = dialog.controller;
            DialogParams p = params;
            CharSequence title = p.customTitle != null ? p.customTitle : p.title;
            if (title != null) {
                controller.setTitle(title);
            }
            if (p.message != null) {
                controller.setMessage(p.message);
            }
            DialogInterface.OnClickListener itemListener = p.itemClickListener != null ? p.itemClickListener
                    : p.onClickListener != null ? p.onClickListener : p.listener;
            if (p.items != null) {
                if (p.singleChoice || p.isSingleChoice) {
                    controller.setSingleChoiceItems(p.items, itemListener);
                    if (p.checkedItem >= 0) {
                        controller.setCheckedItem(p.checkedItem);
                    }
                } else {
                    controller.setItems(p.items, itemListener);
                }
            }
            View customView = p.customView != null ? p.customView : p.view;
            int customLayout = p.customViewLayout != 0 ? p.customViewLayout : p.viewLayoutResId;
            if (customView != null || customLayout != 0) {
                controller.setCustomView(customView != null ? 0 : customLayout, customView);
            }
            controller.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener, null);
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener, null);
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener, null);
            dialog.setCancelable(p.cancelable);
            dialog.setCanceledOnTouchOutside(p.cancelable && p.canceledOnTouchOutside);
            dialog.setOnDismissListener(p.onDismissListener);
            dialog.setOnCancelListener(p.onCancelListener);
            dialog.setOnKeyListener(p.onKeyListener);
            dialog.setOnShowListener(p.onShowListener);
            controller.setDismissOnClick(p.dismissOnButtonClick);
            this.dialog = dialog;
            return dialog;
        }

        public PromptAlertDialog show() {
            PromptAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static class Builder extends DialogBuilder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        public Builder(Context context) {
            super(context, 0);
        }
    }
}
