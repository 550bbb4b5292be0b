/*
 * Drives one field that accepts a phone number, an email address or a username, and reshapes
 * itself around what has been typed. A text watcher records the length before each edit and passes
 * the change in length to updateInputType. updateInputType classifies the text with isPhone and
 * isEmail, swaps between the country-code block and an icon, and caps the length at 15, 100 or 50.
 * For email-like text typed one character at a time, it refreshes a suggestion popup built by
 * showAssociation. The focus listener recolors the underlines, dismisses the popup, logs a
 * tracking event on blur and stamps the focus time on its listener's activity.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;

import account.verify.state.DebouncedClickListener;
import account.verify.state.EmailSuggestAdapter;
import account.login.ui.AccountInputListener;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;
import tech.belraria.lib.tracking.AccountTracker;

public class AccountInput extends FrameLayout {

    public RelativeLayout leftLayout;
    public TextView countryCode;
    public EditText edit;
    public ImageView logo;

    /**
     * Text length captured in beforeTextChanged, so that afterTextChanged can compute how many
     * characters an edit added or removed.
     */
    public int lastLength;
    public InputListener inputListener;
    public EditFocusListener editFocusListener;
    public BidiFormatter bidiFormatter;
    /**
     * When true, the next showAssociation call only resets it to false, so the popup is skipped
     * once.
     */
    public boolean skipNextPopup;
    /**
     * Switches isEmail from "anything not all digits" to "contains @", and suppresses the blur
     * tracking event.
     */
    public boolean usernameSupported;
    /**
     * Checked inside the delayed popup task, so clearing it within the 200 ms delay cancels a
     * pending show.
     */
    public boolean canShowPopView = false;
    public EmailSuggestAdapter suggestionAdapter;
    public PopupWindow popupWindow;

    public AccountInput(@NonNull Context context) {
        super(context);
    }
    /**
     * Builds the popup and a fresh suggestion adapter whenever no popup is currently showing, then
     * asks the adapter whether the current text has suggestions. A visible popup is dismissed when
     * there are none; a hidden one is shown only after a 200 ms delay.
     */
    public void showAssociation() {
        if (this.skipNextPopup) {
            this.skipNextPopup = false;
        } else {
            if (popupWindow == null || !popupWindow.isShowing()) {
                View popView = LayoutInflater.from(getContext()).
                        inflate(R.layout.xn_email_association, null);

                popupWindow = new PopupWindow
                        (getContext(), null,
                                0, R.style.OsListPopupWindowStyle);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setWidth(ScreenUtil.getWinWidth() - ScreenUtil.dip2px(32));
                popupWindow.setContentView(popView);

                ListView lv = popView.findViewById(R.id.listView);


                suggestionAdapter = new EmailSuggestAdapter(getContext());
                lv.setAdapter(suggestionAdapter);
                lv.setOnItemClickListener(new AccountInputItemListener(this));
                lv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            }

            boolean show = suggestionAdapter.updateSuggestions(getText());
            if (popupWindow.isShowing()) {
                if (!show) {
                    popupWindow.dismiss();
                }
            } else if (show) {
                View line = findViewById(R.id.line);
                // The task re-checks canShowPopView, non-empty text and the suggestions because
                // the text or the flag may change during the delay. Any exception from showing is
                // caught and printed instead of escaping the posted task.
                line.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (canShowPopView && !TextUtils.isEmpty(getText()) && suggestionAdapter.updateSuggestions(getText())) {
                                popupWindow.showAsDropDown(findViewById(R.id.line), 0, ScreenUtil.dip2px(0), Gravity.START);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);
            }

        }
    }
    public void dismissPopup() {
        if (popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }

    public final void updateInputType(int pnum) {
        if (isPhone(getText())) {
            logo.setVisibility(GONE);
            leftLayout.setVisibility(VISIBLE);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Phone numbers are capped at 15 characters, and the logo is hidden because the
            // country-code block takes its place.
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)
            });
        } else if (isEmail(getText())) {
            logo.setVisibility(VISIBLE);
            leftLayout.setVisibility(GONE);
            logo.setImageResource(R.drawable.xn_icon_email);
            if (pnum <= 1) {
                showAssociation();
            }
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(100)
            });
            setLogoColor(true);
        } else {
            logo.setVisibility(VISIBLE);
            leftLayout.setVisibility(GONE);
            logo.setImageResource(R.drawable.xn_icon_account);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(50)
            });
            setLogoColor(true);
        }
    }


    /**
     * With usernames supported, only text containing @ is an email. Otherwise any non-empty text
     * that is not all digits counts: "abc" and "a@b" are true, "123" is false.
     */
    public final boolean isEmail(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (usernameSupported) {
            return text.contains("@");
        } else {
            return !(!TextUtils.isEmpty(text) ? text.matches("[0-9]+") : false);
        }
    }

    /**
     * Needs at least 3 characters, all ASCII digits: "123" is true, while "12" and "12a" are
     * false.
     */
    public boolean isPhone(String text) {
        if (!TextUtils.isEmpty(text) && text.length() >= 3) {
            return text.matches("[0-9]+");
        }
        return false;
    }

    public void setCanShowPopView(boolean canShowPopView) {
        this.canShowPopView = canShowPopView;
    }

    public int getType() {
        if (isPhone(getText())) {
            return 3;
        } else if (isEmail(getText())) {
            return 2;
        } else {
            return 1;
        }
    }

    public String getCc() {
        return countryCode.getText().toString();
    }

    public void setCc(String cc) {
        // Wrapping the code as left-to-right keeps its characters in order inside a right-to-left
        // layout.
        countryCode.setText(bidiFormatter.unicodeWrap(cc, TextDirectionHeuristics.LTR));
        // Side padding shrinks as the trimmed code grows, from 16/10 dp at 2 characters to 2/1 dp
        // at 5; other lengths keep the padding already set.
        if (!TextUtils.isEmpty(cc) && !TextUtils.isEmpty(cc.trim())) {
            int size = cc.trim().length();
            switch (size) {
                case 2:
                    countryCode.setPadding
                            (ScreenUtil.dip2px(16), 0,
                                    ScreenUtil.dip2px(10), 0);
                    break;
                case 3:
                    countryCode.setPadding
                            (ScreenUtil.dip2px(10), 0,
                                    ScreenUtil.dip2px(8), 0);
                    break;
                case 4:
                    countryCode.setPadding
                            (ScreenUtil.dip2px(6), 0,
                                    ScreenUtil.dip2px(5), 0);
                    break;
                case 5:
                    countryCode.setPadding
                            (ScreenUtil.dip2px(2), 0,
                                    ScreenUtil.dip2px(1), 0);
                    break;
            }
        }
    }

    public EditText getEdit() {
        return edit;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * The length filter is set before setText because filters also apply to text set from code:
     * with the 50-character cap still in place, a 70-character email would be cut short. Email is
     * tested before phone here, so 1 or 2 digits with usernames unsupported get the 50 cap.
     */
    public void setText(String text) {
        if (isEmail(text)) {
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(100)
            });
        } else if (isPhone(text)) {
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)
            });
        } else {
            edit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(50)
            });
        }
        edit.setText(text);
        Editable etext = edit.getText();
        // setText also triggers the watcher, which reclassifies the text through updateInputType.
        edit.setSelection(etext.length());
    }

    public void setEditFocus(EditFocusListener listener) {
        this.editFocusListener = listener;
    }

    public void setOnlyPhoneNum() {
        edit.setHint(R.string.xn_phone_num);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    public void setHint(String hint) {
        edit.setHint(hint);
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setSupportUserName(boolean support) {
        this.usernameSupported = support;
        // Reclassifies the current text at once under the new rule; passing 2 keeps the suggestion
        // popup from opening.
        updateInputType(2);
    }

    /**
     * Only this constructor inflates the layout and assigns the views. setCc needs bidiFormatter,
     * which is set last, so setCc can only be called after construction.
     */
    public AccountInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_account_input, this, true);
        // index 1 holds the hint text, index 4 whether the underline is shown
        TypedArray a = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hintText = a.getString(1);
        boolean showLine = a.getBoolean(4, true);
        View view = findViewById(R.id.line);
        view.setVisibility(showLine ? VISIBLE : INVISIBLE);
        if (hintText != null && !hintText.isEmpty()) {
            EditText edit = findViewById(R.id.edit);
            edit.setHint(hintText);
        }
        a.recycle();
        edit = findViewById(R.id.edit);
        leftLayout = findViewById(R.id.accountLeftL);
        countryCode = findViewById(R.id.cc);
        logo = findViewById(R.id.logo);
        countryCode.setOnClickListener(new CountryCodeClickListener());
        edit.setOnFocusChangeListener(new FocusListener());
        edit.addTextChangedListener(new LengthTextWatcher());
        bidiFormatter = BidiFormatter.getInstance();
    }

    /**
     * Also restyles the country code, so the icon and the code dim together when focus is lost;
     * the email and username branches of updateInputType always pass true.
     */
    public void setLogoColor(boolean isFocus) {
        AppCompatImageView imageView = findViewById(R.id.logo);
        Drawable drawable = imageView.getDrawable();
        int logoColor = isFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color;
        drawable.setTint(getResources().getColor(logoColor, null));
        countryCode.setTextAppearance(isFocus ? R.style.font_black_14 : R.style.font_black_14_t40);

    }

    public class LengthTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = getText().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delta is positive for insertions and negative for deletions: "ab" to "abc" gives
            // 1, and deleting one character gives -1.
            updateInputType(s.length() - lastLength);
        }
    }

    public class FocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View view = findViewById(R.id.line);
            int color = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            view.setBackgroundColor(getResources().getColor(color));
            View view1 =  findViewById(com.bumptech.glide.R.id.line1);
            view1.setBackgroundColor(getResources().getColor(color));
            // On blur with usernames unsupported, logs the login type and the text length; any
            // text that is not a phone number is reported as Mail.
            if (!hasFocus && !usernameSupported && !TextUtils.isEmpty(getText())) {
                String data = isPhone(getText()) ? "Phone" : "Mail";
                AccountTracker tracker = AccountTracker.getInstance(getContext());
                int length = getText().length();
                Bundle bundle = new Bundle();
                bundle.putString("login_type", data);
                bundle.putInt("length", length);
                tracker.trackAccount("account_fill_cl", bundle);
            }
            if (!hasFocus) {
                dismissPopup();
            }
            setLogoColor(hasFocus);
            // editFocusListener must be an AccountInputListener or this cast throws; the time is
            // stamped on both focus gain and focus loss.
            if (editFocusListener != null) {
                // records when the focus of the account field last changed
                ((AccountInputListener) editFocusListener).activity.focusTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Forwards debounced taps on the country code to inputListener, if one is set.
     */
    public class CountryCodeClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.cc && inputListener != null) {
                inputListener.onCountryCodeClick();
            }
        }
    }

    public interface InputListener {
        void onCountryCodeClick();
    }

    /**
     * Marker type with no methods; the focus listener casts it to AccountInputListener to reach
     * its activity.
     */
    public interface EditFocusListener {
    }
}
