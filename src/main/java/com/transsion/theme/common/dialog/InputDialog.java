/*
 * Builds a PromptAlertDialog around an OSMaterialEditText and its inner ExtendedEditText. The
 * constructor inflates the content view and attaches a focus listener and a text watcher; the
 * setters fill the builder params or the field. create() builds the dialog, attaches the fold
 * manager, picks the soft-input mode and can schedule the keyboard to appear. handleDismiss undoes
 * the per-show state so the same object can be shown again.
 */
package com.transsion.theme.common.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.InputDialogFoldManager;
import com.transsion.widgetslib.widget.editext.ExtendedEditText;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

import java.lang.ref.WeakReference;

/**
 * Wraps an PromptAlertDialog builder around a single input field. When needEmptyUnable is set, focus
 * changes and edits keep the positive button disabled while the field is empty.
 */
public class InputDialog implements View.OnFocusChangeListener {
    private View contentView;
    ExtendedEditText editText;
    private OSMaterialEditText materialEditText;
    private View rootLayout;
    /**
     * Read on every focus change and every edit, so changing it takes effect at the next such
     * event, not at once.
     */
    private boolean needEmptyUnable = true;
    private PromptAlertDialog.DialogBuilder dialogBuilder;
    private boolean autoShowInput;
    /**
     * Makes the keyboard request happen only once per showing, because global layout callbacks can
     * fire many times; handleDismiss resets it.
     */
    private boolean focusRequested;
    private Context context;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    InputDialogFoldManager foldManager;
    /**
     * Called from handleDismiss, because create() installs its own dismiss listener on the dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private int secondaryColor;
    private int fillColor;

    public InputDialog(Context context) {
        dialogBuilder = new PromptAlertDialog.DialogBuilder(context, false);
        // Uses the builder's context rather than the argument, so later resource and service
        // lookups use the context the dialog is built with.
        this.context = dialogBuilder.getContext();
        dialogBuilder.setInputDialog(true);
        ContextCompat.getColor(this.context, R.color.os_red_basic_color);
        this.secondaryColor = ContextCompat.getColor(this.context, R.color.os_gray_secondary_color);
        this.fillColor = ContextCompat.getColor(this.context, R.color.os_fill_primary_color);
        if (contentView == null) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.os_input_dialog_layout, null);
            dialogBuilder.setContentView(contentView);
        }
        materialEditText = (OSMaterialEditText) contentView.findViewById(R.id.input_edit_text);
        editText = materialEditText.getEditText();
        editText.setOnFocusChangeListener(this);
        // This watcher has maxLength 0; setContent adds a second one that carries the real limit.
        editText.addTextChangedListener(new InputTextWatcher(this, 0));
        this.context.getString(R.string.os_dialog_input_tip_max);
        rootLayout = materialEditText.getRootLayout();
        new HintHandler(editText);
        foldManager = new InputDialogFoldManager();
    }

    public boolean getNeedEmptyUnable() {
        return needEmptyUnable;
    }

    public EditText getmEditText() {
        return editText;
    }

    public OSMaterialEditText getmOSMaterialEditText() {
        return materialEditText;
    }

    /**
     * Each call overwrites layoutListener, so handleDismiss unregisters only the listener from the
     * latest create().
     */
    public PromptAlertDialog create() {
        PromptAlertDialog promptDialog = this.dialogBuilder.create();
        foldManager.attachWindow(promptDialog.getWindow());
        promptDialog.setOnPromptDialogStatusChangedListener(new PromptAlertDialog.OnPromptDialogStatusChangedListener() {
        });
        // 48 = SOFT_INPUT_ADJUST_NOTHING, 16 = SOFT_INPUT_ADJUST_RESIZE
        promptDialog.getWindow().setSoftInputMode(foldManager.isFoldEnabled() ? 48 : 16);
        if (autoShowInput && editText != null) {
            // Moves the caret to the end of any preset text; for example, after the content "abc"
            // it sits at 3.
            if (editText.getText().length() != 0) {
                editText.setSelection(editText.getText().length());
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass; the flag lets only the first pass request focus
                    // and schedule the keyboard.
                    if (!focusRequested) {
                        focusRequested = true;
                        editText.requestFocus();
                        // The 200 ms delay lets the focus request settle before showSoftInput asks
                        // to show the keyboard for this view.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                            }
                        }, 200);
                    }
                }
            };
            editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // This replaces any dismiss listener already on the dialog, which is why callers'
        // listeners are routed through setOnDismissListener and handleDismiss.
        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handleDismiss(dialog);
            }
        });
        return promptDialog;
    }

    /**
     * Steps run in this order: the fold manager is torn down, the layout listener is removed, the
     * caller's listener is notified, then the field is reset and the focus flag cleared. The
     * caller's listener therefore runs before editText.reset(). Clearing focusRequested lets the
     * next create() request focus again.
     */
    public void handleDismiss(DialogInterface dialog) {
        foldManager.onDestroy();
        if (!(this.layoutListener == null || this.editText == null || this.editText.getViewTreeObserver() == null)) {
            this.editText.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.layoutListener = null;
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
        if (this.editText != null) {
            this.editText.reset();
        }
        this.focusRequested = false;
    }

    /**
     * Delegates to the builder's controller. -1 is DialogInterface.BUTTON_POSITIVE, and callers in
     * this class check for a null result.
     */
    public Button getButton(int whichButton) {
        return this.dialogBuilder.controller.getButton(whichButton);
    }

    public InputDialog setAdjustSoftInput(boolean adjustSoftInput) {
        this.dialogBuilder.params.adjustSoftInput = adjustSoftInput;
        return this;
    }

    /**
     * Wraps the listener in InputClickListener so it receives the typed text instead of the dialog
     * and button index.
     */
    public InputDialog setPositiveButton(int textId, OnInputClickListener listener) {
        CharSequence text = this.context.getText(textId);
        DialogParams params = this.dialogBuilder.params;
        params.positiveButtonText = text;
        params.positiveButtonListener = new InputClickListener(this, listener);
        return this;
    }

    /**
     * Text at or over maxLength is cut to its first maxLength characters: "abcdef" with 4 becomes
     * "abcd", while "abc" is kept. content and listener are used directly, so neither may be null.
     */
    public InputDialog setContent(CharSequence content, CharSequence contentHint, int maxLength, OnInputNumListener listener) {
        if (content.toString().length() < maxLength) {
            editText.setText(content);
        } else {
            editText.setText(content.toString().substring(0, maxLength));
        }
        if (!(editText == null || TextUtils.isEmpty(contentHint))) {
            editText.post(new HintEllipsizeTask(this, contentHint));
        }
        materialEditText.setMaxLength(maxLength, null);
        // Adds a further watcher on top of the one from the constructor, and both run on every
        // edit.
        editText.addTextChangedListener(new InputTextWatcher(this, maxLength));
        listener.onInputNum(editText, null);
        return this;
    }

    public InputDialog setNeedEmptyUnable(boolean is) {
        this.needEmptyUnable = is;
        return this;
    }

    public InputDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        CharSequence text = this.context.getText(textId);
        DialogParams params = this.dialogBuilder.params;
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Skipped when the button is unavailable or needEmptyUnable is off. Otherwise the button
        // is enabled only for non-empty text: "" disables it and "a" enables it.
        if (!(getButton(-1) == null || !this.needEmptyUnable)) {
            getButton(-1).setEnabled(this.editText.getText().toString().length() > 0);
        }
    }

    public InputDialog setAutoShowInput(boolean is) {
        this.autoShowInput = is;
        return this;
    }

    public InputDialog setTitle(CharSequence charSequence) {
        this.dialogBuilder.params.title = charSequence;
        return this;
    }

    public void setHasContent(boolean hasContent) {
        this.materialEditText.setHasContent(hasContent, false);
    }

    public void setOSMaterialEditTextError(boolean isError) {
        if (this.materialEditText != null) {
            this.materialEditText.setErrorState(isError);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public TextView getmErrorText() {
        return null;
    }

    static class HintHandler extends Handler {
        private WeakReference editTextRef;

        public HintHandler(EditText text) {
            super(Looper.getMainLooper());
            editTextRef = new WeakReference<>(text);
        }

        public WeakReference getEditTextWR() {
            return editTextRef;
        }
    }

    /**
     * Holds the dialog weakly, so a watcher left on the edit text does not keep the InputDialog
     * reachable; after the dialog is collected, edits are ignored.
     */
    private static class InputTextWatcher implements TextWatcher {
        private WeakReference<InputDialog> dialogRef;
        private int maxLength;

        public InputTextWatcher(InputDialog owner, int maxLength) {
            dialogRef = new WeakReference<>(owner);
            this.maxLength = maxLength;
            int secondary = owner.secondaryColor;
            int fill = owner.fillColor;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint({"DefaultLocale"})
        public void afterTextChanged(Editable s) {
            InputDialog dialog = dialogRef.get();
            if (dialog != null) {
                if (!(dialog.getButton(-1) == null || !dialog.getNeedEmptyUnable())) {
                    // Applies the same rule as onFocusChange, but to the edited text s.
                    dialog.getButton(-1).setEnabled(s.toString().length() > 0);
                }
                if (dialog.getmOSMaterialEditText() != null) {
                    // Every edit clears the error message, so an error the caller has shown
                    // disappears as soon as the user types.
                    dialog.getmOSMaterialEditText().setErrorMessage("");
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public interface OnInputClickListener {
        void onClick(String str);
    }

    public interface OnInputNumListener {
        void onInputNum(EditText editText, TextView textView);
    }
}
