/*
 * A single-line email field that shows a drop-down of suggestions below its underline while the
 * user types. The AttributeSet constructor inflates the layout, reads hint and underline options,
 * and attaches a focus listener and a text watcher to the inner EditText. The watcher calls
 * updateEmailAssociation after small edits. That method builds the popup when needed, asks
 * EmailSuggestAdapter whether any suggestion matches the current text, and shows or dismisses the
 * popup to match. Losing focus or calling setText dismisses the popup, and AssociationCallback is
 * told when the popup closes.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;

import account.verify.state.EmailSuggestAdapter;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class EmailInput extends FrameLayout {
    /**
     * A fresh PopupWindow is put here each time an update runs while no popup is showing, so
     * callers should not keep their own reference to it.
     */
    public PopupWindow emailAssociation;
    public EmailSuggestAdapter associationAdapter;
    public AssociationCallback associationListener;
    public FocusChangeCallback editFocusListener;
    /**
     * Length of the text just before an edit, set in beforeTextChanged and read in
     * afterTextChanged to measure how many characters the edit added.
     */
    public int lastLength;
    /**
     * When true, the next updateEmailAssociation call only clears this flag and returns, so
     * exactly one update is skipped.
     */
    public boolean suppressPopup;
    public EditText edit;

    public interface FocusChangeCallback{
        void onFocusChange(View v, boolean hasFocus);
    }


    public void dismissEmailAssociation() {
        if (emailAssociation!=null && emailAssociation.isShowing()) {
            emailAssociation.dismiss();
        }
    }

    public interface AssociationCallback{
        void onAssociationVisibilityChanged(boolean visible);
    }

    public EmailInput(Context context) {
        super(context);
    }

    public boolean isEmailAssociationShowing() {
        if (emailAssociation == null) return false;;
        return emailAssociation.isShowing();
    }


    /**
     * Opens, refreshes or closes the suggestion popup based on whether the adapter finds a match
     * for getText().
     */
    public void updateEmailAssociation() {
        if (suppressPopup) {
            suppressPopup = false;
            return;
        }
        // 初始化emailAssociation
        if (emailAssociation==null || !emailAssociation.isShowing()) {
            // The popup, its list and its adapter are rebuilt whenever no popup is showing, so
            // each opening starts from a new adapter.
            View popupView = LayoutInflater.from(getContext())
                    .inflate(R.layout.xn_email_association, null);

            emailAssociation = new PopupWindow(getContext(), null, 0, R.style.OsListPopupWindowStyle);
            emailAssociation.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // The popup is 32dp narrower than the window; on a 1080px window at density 3 that
            // gives 1080 - 96 = 984px.
            emailAssociation.setWidth(ScreenUtil.getWinWidth()-ScreenUtil.dip2px(32));
            emailAssociation.setContentView(popupView);

            ListView listView = popupView.findViewById(R.id.listView);
            associationAdapter = new EmailSuggestAdapter(getContext());
            listView.setAdapter(associationAdapter);
            listView.setOnItemClickListener(new EmailInputItemListener(this));

            // Each way of closing the popup, whether from focus loss, setText or no match, reports
            // visible = false through this listener.
            emailAssociation.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(associationListener != null){
                        associationListener.onAssociationVisibilityChanged(false);
                    }
                }
            });
            listView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }

        // 更新邮箱信息
        boolean matched = associationAdapter.updateSuggestions(getText());
        // A showing popup stays open while suggestions still match and closes when none do. A
        // hidden popup is only opened when there is a match.
        if (emailAssociation.isShowing()){
            if(!matched){
                emailAssociation.dismiss();
            }
        }else{
            if(matched){
                if(associationListener != null){
                    associationListener.onAssociationVisibilityChanged(true);
                }
                // Showing is delayed 200ms and anchored under the underline view, 6dp lower. The
                // text is checked again first, so a field that was cleared or stopped matching in
                // the meantime gets no popup.
                findViewById(R.id.line).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(getText())){
                                if (associationAdapter.updateSuggestions(getText())) {
                                    emailAssociation.showAsDropDown(findViewById(R.id.line), 0, ScreenUtil.dip2px(6), Gravity.START);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },200);
            }
        }
    }

    public class InputFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View line = findViewById(R.id.line);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));
            // 控制邮箱联想栏显示

            if(!hasFocus) {
                dismissEmailAssociation();
            }
            AppCompatImageView imageView = findViewById(R.id.logo);
            imageView.getDrawable().setTint(getResources().getColor(hasFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color,null));

            if (editFocusListener != null) {
                editFocusListener.onFocusChange(v, hasFocus);
            }
        }
    }

    public class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Taken from getText() before the change is applied, so it holds the old length.
            lastLength = getText().length();
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable editable) {
            // 控制邮箱联想栏显示
            if(editable.length()-lastLength <= 1) {
                // Only edits that add at most one character refresh the popup, and only while the
                // field has focus. Going from 5 to 6 characters (+1) or from 5 to 4 (-1) triggers
                // an update, but pasting three characters (5 to 8, +3) does not.
                if(edit.hasFocus()) {
                    updateEmailAssociation();
                }
            }
        }
    }

    //region 供外部调用
    public PopupWindow getEmailAssociation() {
        return emailAssociation;
    }

    public AssociationCallback getAssociationListener() {
        return associationListener;
    }

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setAssociationListener(AssociationCallback emailInput) {
        this.associationListener = emailInput;
    }

    public void setEditFocusListener(FocusChangeCallback editFocusListener) {
        this.editFocusListener = editFocusListener;
    }

    public void setEmailAssociation(PopupWindow emailAssociation) {
        this.emailAssociation = emailAssociation;
    }

    public void setText(String text) {
        edit.setText(text);
        Editable ea = edit.getText();
        edit.setSelection(ea.length());

        // Setting the text fires the text watcher first; dismissing afterwards closes any popup
        // that is currently showing.
        dismissEmailAssociation();
    }
    //endregion

    public EmailInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_email_input, this, true );

        // Index 1 gives the hint, and index 4 gives a flag, true by default, that decides whether
        // the underline is visible or invisible.
        TypedArray ta = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hint = ta.getString(1);
        boolean line = ta.getBoolean(4, true);
        findViewById(R.id.line).setVisibility(line?VISIBLE:INVISIBLE);
        if (hint != null && !hint.isEmpty()) {
            EditText editHint = findViewById(R.id.edit);
            editHint.setHint(hint);
        }
        ta.recycle();

        // edit is assigned only in this constructor, so getText, setText and the focus and text
        // handlers rely on the view being built from XML.
        edit = findViewById(R.id.edit);
        edit.setOnFocusChangeListener(new InputFocusListener());
        edit.addTextChangedListener(new InputTextWatcher());
    }
}
