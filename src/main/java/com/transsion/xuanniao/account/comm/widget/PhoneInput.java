/*
 * A phone number field with a clickable country-code label next to it. The AttributeSet
 * constructor reads hint, underline and maximum-length options, creates the BidiFormatter, and
 * connects the focus listener and a debounced click handler on the code label. setCc shows the
 * code left to right and sets padding based on its length, and setPhoneAndCC splits a
 * "code-number" string into the two parts. On focus change both underlines are recolored, the code
 * label's style switches, and a set callback writes the focus state into its activity.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.BidiFormatter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;

import account.verify.state.DebouncedClickListener;
import app.account.callback.AddressPhoneListener;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class PhoneInput extends FrameLayout {
    public TextView cc;
    public EditText edit;
    public EditFocusCallback editFocus;
    public InputListener inputListener;
    public BidiFormatter bidiFormatter;

    public interface EditFocusCallback{}

    public interface InputListener{
        void onCcClick();
    }

    public String getCc() {
        return cc.getText().toString();
    }

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setCc(String cc) {
        // The code is wrapped in left-to-right marks, so a value like "+44" stays in order inside
        // right-to-left text. bidiFormatter is created only by the AttributeSet constructor.
        this.cc.setText(bidiFormatter.unicodeWrap(cc, TextDirectionHeuristics.LTR));
        if(!TextUtils.isEmpty(cc) && !TextUtils.isEmpty(cc.trim())){
            // The trimmed length includes the plus sign: "+44" has length 3 and gets 10dp on the
            // left and 8dp on the right. Lengths other than 2 to 5 keep whatever padding was set
            // before.
            switch (cc.trim().length()){
                case 2:
                    this.cc.setPadding(ScreenUtil.dip2px(16),0,ScreenUtil.dip2px(10),0);
                    break;
                case 3:
                    this.cc.setPadding(ScreenUtil.dip2px(10),0,ScreenUtil.dip2px(8),0);
                    break;
                case 4:
                    this.cc.setPadding(ScreenUtil.dip2px(5),0,ScreenUtil.dip2px(4),0);
                    break;
                case 5:
                    this.cc.setPadding(ScreenUtil.dip2px(1),0,ScreenUtil.dip2px(0),0);
                    break;
            }
        }
    }

    public void setText(String text) {
        edit.setText(text);
        Editable ea = edit.getText();
        edit.setSelection(ea.length());
    }

    /**
     * Only input with exactly one hyphen is applied. "44-1234" sets the number to "1234" and the
     * code to "+44". Text with no hyphen or more than one is ignored, as is "44-", because split
     * drops the empty trailing part and leaves one item.
     */
    public void setPhoneAndCC(String phoneNumber) {
        if (phoneNumber == null) return;
        if (phoneNumber.contains("-")){
            String[] item = phoneNumber.split("-");
            if (item.length == 2){
                setText(item[1]);
                setCc("+"+item[0]);
            }
        }
    }

    public void setEditFocus(EditFocusCallback editFocus) {
        this.editFocus = editFocus;
    }

    public PhoneInput(Context context) {
        super(context);
    }

    public PhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_phone_input, this, true );

        TypedArray ta = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hint = ta.getString(1);
        boolean line = ta.getBoolean(4, true);
        findViewById(R.id.line).setVisibility(line?VISIBLE:INVISIBLE);
        edit = findViewById(R.id.edit);
        if (hint != null && !hint.isEmpty()) {
            edit.setHint(hint);
        }
        int maxLength = ta.getInteger(3, -1);
        if(maxLength>=0) {
            InputFilter filter = new InputFilter.LengthFilter(maxLength);
            edit.setFilters(new InputFilter[]{filter});
        }
        ta.recycle();
        // The formatter must exist before setCc is called, which includes calls through
        // setPhoneAndCC.
        bidiFormatter = BidiFormatter.getInstance();
        edit = findViewById(R.id.edit);
        edit.addTextChangedListener(new PhoneTextWatcher());
        cc = findViewById(R.id.cc);
        cc.setOnClickListener(new CcClickListener());
        edit.setOnFocusChangeListener(new InputFocusListener());
    }

    public class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable editable) { }
    }

    public class InputFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View line = findViewById(R.id.line);
            View ccLine = findViewById(R.id.ccLine);
            int colorId = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            line.setBackgroundColor(getResources().getColor(colorId));
            ccLine.setBackgroundColor(getResources().getColor(colorId));
            if (editFocus!= null) {
                // Any callback passed to setEditFocus must be an AddressPhoneListener; its
                // activity's phoneFocused flag mirrors the focus state.
                AddressPhoneListener addressPhoneListener = (AddressPhoneListener)editFocus;
                addressPhoneListener.activity.phoneFocused = hasFocus;
            }
            // The code label uses the full-strength black style while the number field has focus
            // and the lighter "t40" style otherwise.
            cc.setTextAppearance(hasFocus ? R.style.font_black_14 : R.style.font_black_14_t40);
        }
    }

    public class CcClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // Reacts only to clicks on the cc view itself, and only after setInputListener has
            // supplied a listener.
            if(v.getId() == R.id.cc && inputListener!= null) {
                inputListener.onCcClick();
            }
        }
    }
}
