/*
 * Two-button prompt for a folder that reports the user's decision through ChoiceListener as a
 * numeric code: 1 for the confirm button, 2 for the cancel-side button and 3 for Back. An
 * analytics event is logged when the content is built and another for each decision, each tagged
 * with folderType. A folderType of 2 swaps in different title and button texts.
 */
package app.folder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.launcher3.util.AnalyticsLogger;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.navbar.NavBarUtils;

import app.systembar.DeviceUtils;

public class FolderPauseDialog extends Dialog {

    /**
     * Only the value 2 changes the texts here. It is also sent as a string with every analytics
     * event.
     */
    private final int folderType;
    private ChoiceListener choiceListener;

    public FolderPauseDialog(@NonNull Context context, int folderType, ChoiceListener choiceListener) {
        super(context, R.style.DialogPrivacyStyle);
        this.folderType = folderType;
        this.choiceListener = choiceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_folder_pause);
        View viewRoot = findViewById(R.id.dialog_root);
        TextView mSaveTips = findViewById(R.id.tv_cancel);
        TextView mGoToServer = findViewById(R.id.tv_confirm);
        TextView mDialogTitle = findViewById(R.id.tv_title);
        int bottomMargin;
        // The bottom padding is 28dp when a navigation bar is present, and otherwise comes from
        // the shared dialog bottom-margin dimension.
        if (NavBarUtils.hasNavigationBar(getContext())) {
            bottomMargin= DeviceUtils.dpToPx(getContext(),28);
        } else {
            bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.os_dialog_bottom_margin) ;

        }
        viewRoot.setPadding(0,0,0,bottomMargin);
        AnalyticsLogger.logCloudFileTech(10, 4,String.valueOf(folderType),"");
        // For type 2 the cancel-side button also shrinks to 15sp to fit its replacement text.
        if (folderType == 2) {
            mSaveTips.setText(getContext().getResources().getString(R.string.text_dialog_wifi_cancel_install));
            mDialogTitle.setText(getContext().getResources().getString(R.string.text_dialog_cancel_content));
            mSaveTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mGoToServer.setText(getContext().getResources().getString(R.string.text_dialog_wifi_later));
        }

        // The listener hears the choice before dismiss(), and both buttons close the dialog
        // whether or not a listener is set.
        mGoToServer.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onChoice(1);
            }
            AnalyticsLogger.logCloudFileTech(10, 5,String.valueOf(folderType),"confirm");
            dismiss();
        });

        mSaveTips.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onChoice(2);
            }
            AnalyticsLogger.logCloudFileTech(10, 5,String.valueOf(folderType),"cancel");
            dismiss();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back reports code 3 and logs only when a listener exists. Returning the superclass
        // result keeps the normal Back handling that closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (choiceListener != null) {
                choiceListener.onChoice(3);
                AnalyticsLogger.logCloudFileTech(10, 5,String.valueOf(folderType),"key_back");
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Receives 1, 2 or 3 as described for the buttons and the Back key.
     */
    public interface ChoiceListener {
        void onChoice(int requestCode);
    }

}
