/*
 * Settings screen for the Hijri calendar display. One row picks the calendar name and another
 * picks a number, whose labels join a symbol with a locale-formatted number. setUpViews reads the
 * resource arrays, shows the number row only while the IslSettingsManager switch is on, and shows
 * the label of the stored number. Tapping either spinner row opens its menu through an opener
 * object that receives this activity, and any active dialog is dismissed when the activity pauses.
 */
package com.transsion.xlauncher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.library.widget.IslSettingsManager;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

import app.launcher.util.ItelUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IslDateSettingsActivity extends BaseCompatActivity {

    private View numberSpinnerRow;
    private View nameSpinnerRow;
    View numberRow;

    PopupMenuHelper.PopupMenuWrapper nameSpinner;
    PopupMenuHelper.PopupMenuWrapper numberSpinner;
    private TextView nameArrowText;
    private TextView numberArrowText;
    View nameArrowAnchor;
    View numberArrowAnchor;
    List<String> hijriNames = new ArrayList<String>();
    /**
     * Number labels built in setUpViews, index-aligned with the hijri_c_num array.
     */
    List<String> hijriNumberLabels = new ArrayList<String>();

    TextView nameText;
    TextView numberText;

    @Override
    protected boolean shouldInterceptCreate() {
        return Utilities.shouldInterceptActivityCreate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_isl_date_settings;
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        hijriNames = Arrays.asList(getResources().getStringArray(R.array.hijri_c_name));
        String[] hijriSymbols = getResources().getStringArray(R.array.hijri_c_num_symbol);
        int[] hijriNumbers = getResources().getIntArray(R.array.hijri_c_num);
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Each label is the symbol at the same index followed by the number in the default
        // locale's format, so the symbol array needs at least as many entries as the number array.
        for (int i = 0; i < hijriNumbers.length; i++) {
            hijriNumberLabels.add(hijriSymbols[i] + numberFormat.format(hijriNumbers[i]));
        }

        numberSpinnerRow = findViewById(R.id.rl_num_spinner);

        nameSpinnerRow = findViewById(R.id.rl_name_spinner);

        numberRow = findViewById(R.id.rl_num);


        nameText = findViewById(R.id.tv_c_name);

        // The switch decides both whether the number row is shown and which of two name strings
        // appears.
        if (IslSettingsManager.isSwitchOn(this)) {
            numberRow.setVisibility(View.VISIBLE);
            nameText.setText(getResources().getString(R.string.hijri_c_name_xjl));
        } else {
            numberRow.setVisibility(View.GONE);
            nameText.setText(getResources().getString(R.string.hijri_c_name_default));
        }

        nameArrowText = findViewById(R.id.tv_arrow_name);

        numberText = findViewById(R.id.tv_c_num);
        // The stored number is used as an index into the labels, so it must lie within the array's
        // range.
        int index = IslSettingsManager.getNumber(this);
        numberText.setText(hijriNumberLabels.get(index));

        numberArrowText = findViewById(R.id.tv_arrow_num);

        nameArrowAnchor = findViewById(R.id.tv_arrow_name_anchor);
        numberArrowAnchor = findViewById(R.id.tv_arrow_num_anchor);

        nameSpinnerRow.setOnClickListener(new IslDateMenuOpener(this));

        numberSpinnerRow.setOnClickListener(new IslTimeMenuOpener(this));
    }

    @Override
    protected void initStatusBar() {
    }

    public void actionBackEvent(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The OLED background is applied after the base onCreate has run.
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any dialog the application tracks as active, so it does not outlive the paused
        // screen.
        if (XApplication.asXApplication(getApplication()) != null) {
            XApplication.asXApplication(getApplication()).dismissActiveDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
