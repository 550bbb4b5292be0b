package com.transsion.theme.common.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an PromptAlertDialog shows, gathered by its builder and applied when the dialog is created.
 */
public class DialogParams {
    public CharSequence title;
    public DialogInterface.OnClickListener titleListener;
    public CharSequence customTitle;
    public CharSequence message;
    public DialogInterface.OnClickListener messageListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    /** Other names callers give the list's click listener. */
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnClickListener listener;
    public int checkedItem = -1;
    public boolean singleChoice;
    public boolean isSingleChoice;
    public View customView;
    public View view;
    /** The layout of the custom view when no view is given; 0 for none. */
    public int customViewLayout;
    public int viewLayoutResId;
    /** 0 places the custom view below the title and message. */
    public int customViewMode;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /** False keeps the dialog open after a button click; the caller then dismisses it. */
    public boolean dismissOnButtonClick = true;
    public boolean adjustSoftInput;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public DialogInterface.OnShowListener onShowListener;
}
