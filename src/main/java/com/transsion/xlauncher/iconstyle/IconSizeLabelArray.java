/*
 * Supplies the section labels for the icon size seekbar: onCustomize ignores the count, the
 * incoming array and the size view, and maps each label to its index, so labels {"S","M","L"}
 * become 0→S, 1→M, 2→L.
 */
package com.transsion.xlauncher.iconstyle;

import android.util.SparseArray;

import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;

class IconSizeLabelArray implements OSSectionSeekbar.CustomSectionTextArray
{

    final String[] labels;


    IconSizeLabelArray(IconSizeView iconSizeView, String[] labels)
    {
        this.labels = labels;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array)
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        for (int i = 0; i < labels.length; i++)
        {
            sparseArray.put(i, labels[i]);
        }

        return sparseArray;
    }
}
