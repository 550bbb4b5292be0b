/*
 * Shows an icon size seekbar with one step per entry of the scale values array, starting at the
 * step whose text equals the current scale from DynamicGridSettings. Labels come from the entries
 * array formatted as percentages, and value changes go to IconSizeSeekbarListener, which is given
 * this view.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.accessibility.AccessibilityAnnouncer;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;
import com.transsion.xlauncher.setting.DynamicGridSettings;

import app.launcher.util.LauncherUtils;

import java.text.NumberFormat;

public class IconSizeView extends FrameLayout {
    private TextView titleView;
    OSSectionSeekbar seekBar;
    /**
     * Percent text of each entry, formatted with the default-locale percent format. The seekbar
     * labels use formatValues instead.
     */
    String[] displayNames;
    /**
     * Raw scale strings from resources, matched as text against the current setting.
     */
    String[] sizeValues;
    AccessibilityAnnouncer accessibilityHelper;
    IconStyleSettingActivity previewActivity;

    public IconSizeView(@NonNull Context context) {
        this(context, null);
    }

    public IconSizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconSizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.icon_size_view_layout, this);
        ViewGroup titleContainer = findViewById(R.id.icon_style_title_container);
        titleView = titleContainer.findViewById(R.id.icon_setting_item_title);
        titleView.setText(R.string.icon_size_view_title);

        seekBar = (OSSectionSeekbar) findViewById(R.id.seekBar);
        String[] values = getResources().getStringArray(R.array.setting_icon_scale_entries);
        displayNames = new String[values.length];
        String[] formatValues = new String[values.length];
        NumberFormat formatter = LauncherUtils.getPercentFormat();
        for (int i = 0; i < values.length; i++) {
            // Each entry must parse as an int and is read as a percent. For example, "90" becomes
            // 0.9 and shows as 90% in an English locale, while a non-numeric entry throws
            // NumberFormatException.
            displayNames[i] = NumberFormat.getPercentInstance()
                    .format(Integer.parseInt(values[i]) / 100.0);
            formatValues[i] = formatter.format(Integer.parseInt(values[i]) / 100.0);
        }
        sizeValues = getResources().getStringArray(R.array.setting_icon_scale_values);
        accessibilityHelper = AccessibilityAnnouncer.getInstance(getContext());
        String currentValue = String.valueOf(DynamicGridSettings.getIconSizeScale(getContext()));
        // Stays 0, the first step, when no value string matches the current scale exactly.
        int position = 0;
        for (int i = 0; i < sizeValues.length; i++) {
            if (TextUtils.equals(sizeValues[i], currentValue)) {
                position = i;
                break;
            }
        }
        seekBar.getConfigBuilder()
                .max(sizeValues.length - 1)
                .min(0)
                .progress(position)
                .sectionCount(sizeValues.length - 1)
                .displayCharacters(true)
                .build();
        seekBar.setCustomSectionTextArray(new IconSizeLabelArray(this, formatValues));
        seekBar.setOnProgressChangedListener(new IconSizeSeekbarListener(this));
    }

    public void setPreviewActivity(IconStyleSettingActivity activity) {
        previewActivity = activity;
    }
}
