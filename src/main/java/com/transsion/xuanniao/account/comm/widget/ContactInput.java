/*
 * Provides a full-name field for a contact form, inflated from a layout with an underline, a start
 * icon and a hidden logo. Styled attributes set the hint and whether the underline shows. On a
 * focus change, the underline and start icon are recolored and the focus state is written to the
 * activity of the registered focus listener. Debounced taps on the logo go to the contact click
 * listener.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.itel.launcher.R;

import account.verify.state.DebouncedClickListener;
import app.account.callback.AddressContactListener;
import com.transsion.xuanniao.account.comm.widget.InputStyleable;

public class ContactInput extends FrameLayout {
    public EditText nameEdit;
    public EditFocusListener focusListener;
    public ContactClickListener clickListener;

    public ContactInput(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and assigns nameEdit, so the other members need an
     * instance built through it.
     */
    public ContactInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_contact_input, this, true);
        // index 1 holds the hint text, index 4 whether the underline is shown
        TypedArray a = context.obtainStyledAttributes(attrs, InputStyleable.ATTRS);
        String hintText = a.getString(1);
        boolean showLine = a.getBoolean(4, true);
        View view = findViewById(R.id.line);
        view.setVisibility(showLine ? VISIBLE : INVISIBLE);
        if (hintText != null && !hintText.isEmpty()) {
            EditText edit = findViewById(R.id.fullNameEdit);
            edit.setHint(hintText);
        }
        a.recycle();
        nameEdit = findViewById(R.id.fullNameEdit);
        nameEdit.setOnFocusChangeListener(new FocusListener());
        // The logo starts invisible but keeps its layout space; its click handler is attached
        // regardless.
        findViewById(R.id.logo).setVisibility(INVISIBLE);
        findViewById(R.id.logo).setOnClickListener(new ClickListener());
    }

    public class ClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // Reads the field once so the null check and the call use the same listener.
            ContactClickListener listener = clickListener;
            if (listener != null) {
                listener.onContactClick();
            }
        }
    }

    public String getText() {
        return nameEdit.getText().toString();
    }

    public EditText getEdit() {
        return nameEdit;
    }


    public void setText(String text) {
        nameEdit.setText(text);
        Editable editable = nameEdit.getText();
        nameEdit.setSelection(editable.length());
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the start icon.
     */
    public void setStartLogoVisible(int visible) {
        findViewById(R.id.startLogo).setVisibility(visible);
    }


    public class FocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View view = findViewById(R.id.line);
            int color = hasFocus ? R.color.xn_line_s : R.color.xn_line;
            view.setBackgroundColor(getResources().getColor(color));
            AppCompatImageView imageView = findViewById(R.id.startLogo);
            // The tint goes on the start icon's drawable: the selected color while focused, the
            // normal one otherwise.
            Drawable drawable = imageView.getDrawable();
            int logoColor = hasFocus ? R.color.xn_input_logo_color_s : R.color.xn_input_logo_color;
            drawable.setTint(getResources().getColor(logoColor, null));
            EditFocusListener focusListener = ContactInput.this.focusListener;
            // focusListener must be an AddressContactListener or the cast throws; its activity's
            // contactFocused then mirrors whether the name field has focus.
            if (focusListener != null) {
                ((AddressContactListener) focusListener).activity.contactFocused = hasFocus;
            }
        }
    }

    public void setEditFocus(EditFocusListener listener) {
        focusListener = listener;
    }

    public void setClickContact(ContactClickListener listener) {
        clickListener = listener;
    }


    /**
     * Marker type with no methods; the focus listener casts it to AddressContactListener.
     */
    public interface EditFocusListener {
    }

    public interface ContactClickListener {
        void onContactClick();
    }
}
