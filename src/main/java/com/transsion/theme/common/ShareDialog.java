/*
 * Builds a share dialog on top of a PromptAlertDialog builder. setUserName inflates the share
 * layout, fills a watermark text made of "Theme", the user name and a device name, and installs
 * the layout as the dialog's custom view, while the button setters pass straight through. show
 * creates and shows the dialog. Once the dialog is visible, it hands the picture view, the
 * watermark checkbox and the watermark text to the caller's listener, so the caller can fill the
 * picture and read the checkbox.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class ShareDialog {

    private Context context;
    private PromptAlertDialog.DialogBuilder builder;

    private ImageView pictureView;
    private TextView waterMarkText;
    private CheckedTextView waterMarkCheckBox;

    private OnShareDialogShowListener shareListener;

    public ShareDialog(Context context) {
        this.context = context;
        builder = new PromptAlertDialog.DialogBuilder(context, 0);
    }

    public ShareDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public interface OnShareDialogShowListener{
        void onDialogShow(ImageView pictureView, CheckedTextView waterCheckBox, TextView waterContentView);
    }

    /**
     * Call this before show, since only this method sets the custom view and the views the show
     * listener passes on; without it the listener receives null views.
     */
    public ShareDialog setUserName(String userName, OnShareDialogShowListener listener) {
        this.shareListener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.share_dialog_layout,null);
        pictureView = view.findViewById(R.id.share_picture);
        waterMarkText = view.findViewById(R.id.water_mark);
        waterMarkCheckBox = view.findViewById(R.id.is_show_water_mark);

        // A non-empty device name property wins, otherwise Build.MODEL is used. Example for user
        // "u1" and model "X1": "Theme\n@u1  X1".
        String device_name = SystemPropertiesUtil.getProperty("transsion.device.name");
        StringBuffer content = new StringBuffer();
        if(TextUtils.isEmpty(device_name)) {
            content.append("Theme");
            content.append("\n");
            content.append("@");
            content.append(userName);
            content.append("  ");
            content.append(Build.MODEL);
        }else{
            content.append("Theme");
            content.append("\n");
            content.append("@");
            content.append(userName);
            content.append("  ");
            content.append(device_name);
        }

        SpannableString spanText = new SpannableString(content);
        // Enlarges characters 0 to 5 to 1.5 times their size, which covers exactly the leading
        // word "Theme".
        spanText.setSpan(new RelativeSizeSpan(1.5f), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        waterMarkText.setText(spanText);
        content.delete(0,content.length());

        waterMarkCheckBox.setText(context.getString(R.string.show_water_mark));
        waterMarkCheckBox.setOnClickListener(waterMarkClickListener);

        builder.params.view = view;
        builder.params.viewLayoutResId = 0;
        return this;
    }

    /**
     * Toggles the checkbox by hand on each click and shows the watermark text only while the box
     * is checked.
     */
    View.OnClickListener waterMarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            waterMarkCheckBox.setChecked(!waterMarkCheckBox.isChecked());
            waterMarkText.setVisibility(waterMarkCheckBox.isChecked()? View.VISIBLE : View.GONE);
        }
    };

    public ShareDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Each call creates a new dialog from the same builder.
     */
    public PromptAlertDialog show() {
        PromptAlertDialog ad = builder.create();
        ad.setOnShowListener(showListener);
        ad.show();
        return ad;
    }

    DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if(shareListener != null)
                shareListener.onDialogShow(pictureView, waterMarkCheckBox, waterMarkText);
        }
    };
}
