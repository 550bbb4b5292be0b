/*
 * Online theme detail screen built on ThemeDetailActivity, with an NtOnlineTheme presenter and
 * standalone mode on, plus sharing of the theme thumbnail. onShare opens a share dialog that loads
 * the thumbnail into its picture view. The dialog's Share button goes ahead only while shareReady
 * is true, and otherwise shows a wait toast.
 */
package com.transsion.theme.theme.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.ShareDialog;
import com.transsion.theme.theme.model.ThemeModel;
import com.transsion.theme.applyhost.NtOnlineTheme;
import com.transsion.theme.applyhost.ShareHelper;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import app.util.CommonUtils;

public class ThemeOnlineDetailActivity extends ThemeDetailActivity {
    /**
     * The bitmap handed to shareImage. It has package access and is not assigned within this
     * class.
     */
    Bitmap shareBitmap;
    private PromptAlertDialog shareDialog;
    private ShareHelper shareHelper;
    private CheckedTextView shareCheckBox;
    /**
     * Reset to false each time the dialog opens. The Share button acts only while it is true.
     */
    boolean shareReady;
    private TextView shareTitleView;

    @Override
    protected void onShare(String thumbnailUrl) {
        // Sharing needs a loaded model with a non-empty thumbnail; without one the call does
        // nothing.
        if (this.themeModel != null && !TextUtils.isEmpty(this.themeModel.getThumbnail())) {
            ThemeModel detail = this.themeModel;
            // The shared file is named after the theme id, so an id of 123 gives "123.jpg".
            this.shareHelper.setFileName(CommonUtils.newBuilder("").append(detail.getThemeId()).append(".jpg").toString());
            this.shareReady = false;
            String fileUrl = detail.getThumbnail();
            ShareDialog dialog = new ShareDialog(this);
            dialog.setUserName(thumbnailUrl, new ShareDialog.OnShareDialogShowListener() {
                @Override
                public void onDialogShow(ImageView pictureView, CheckedTextView cb, TextView shareText) {
                    ThemeOnlineDetailActivity.this.shareTitleView = shareText;
                    ThemeOnlineDetailActivity.this.shareCheckBox = cb;
                    ThemeOnlineDetailActivity.this.imageLoader.loadBitmap(fileUrl, pictureView);
                    ThemeOnlineDetailActivity.this.imageLoader.setCallback(new OnlineBitmapCallback(ThemeOnlineDetailActivity.this));
                }
            });
            dialog.setNegativeButton(getString(android.R.string.cancel), null);
            dialog.setPositiveButton(getString(R.string.diy_share), null);
            this.shareDialog = dialog.show();
            // The positive button's listener is set after show(), so a tap before the image is
            // ready keeps the dialog open and only shows a toast.
            this.shareDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeOnlineDetailActivity.this.shareReady) {
                        ThemeOnlineDetailActivity.this.shareDialog.dismiss();
                        ThemeOnlineDetailActivity.this.shareHelper.shareImage(ThemeOnlineDetailActivity.this.shareBitmap, ThemeOnlineDetailActivity.this.shareTitleView, ThemeOnlineDetailActivity.this.shareCheckBox.isChecked());
                        return;
                    }
                    ThemeUtils.showToastByCode(R.string.share_theme_waiting);
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        setPresenter(new NtOnlineTheme(this, this));
        // shareHelper is created here, so onShare depends on initListeners having run first.
        this.shareHelper = new ShareHelper(this);
        setupRefresh();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStandaloneMode(true);
        super.onCreate(savedInstanceState);
    }
}
