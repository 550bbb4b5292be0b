/*
 * Supplies the section labels for the icon-size seek bar, keying each given label by its position
 * so label i is shown at section i, whatever section count or default text is passed in.
 */
package com.transsion.xlauncher.setting;

import android.util.SparseArray;

import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;

class IconSizeLabelProvider implements OSSectionSeekbar.CustomSectionTextArray {
    final String[] labels;

    IconSizeLabelProvider(IconSizeSettingActivity ctx, String[] labels) {
        this.labels = labels;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> defaultText) {
        SparseArray<String> sparseArray = new SparseArray<>();
        for (int i = 0; i < labels.length; i++) {
            sparseArray.put(i, labels[i]);
        }

        return sparseArray;
    }
}
