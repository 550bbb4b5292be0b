/*
 * Turns a letter-to-string map into a flat list of pinned header rows and ordinary rows, numbering
 * each row's position and section as it goes. Subclasses get the section array size through
 * allocateSections and each header through setSection. Both base versions throw, so a subclass
 * must override them, because the constructor already calls them. Header rows have view type 1,
 * and only those are reported as pinned.
 */
package com.transsion.tudcui.activity.login.phonesel;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.transsion.tudcui.ColorRes;

import java.util.HashMap;

/*
 * Builds letter sections from a map of letter to ':'-separated items.
 * Every letter from 'A' to 'Z' whose value is not null or empty gets a pinned
 * header item followed by one item per entry; other letters get no section.
 */

class SectionArrayAdapter extends ArrayAdapter<PinnedSectionListActivity.SectionItem> implements PinnedSectionListView.PinnedItemChecker {
    private HashMap<Character, String> letterMap;

    SectionArrayAdapter(Context context, int pinnedViewId, int textViewId, HashMap<Character, String> letterMap) {
        super(context, pinnedViewId, textViewId);
        this.letterMap = letterMap;
        // Sections are built here, before any subclass constructor body runs.
        buildSections('A', 'Z', false);
    }

    private void buildSections(char startChar, char endChar, boolean reset) {

        if (reset) clear();  // empty section adapter
        // The first pass counts letters with no items so the array holds exactly the non-empty
        // ones; with only 'A' and 'C' filled, that is 26 - 24 = 2.
        int sectionCount = endChar - startChar + 1;

        int count = 0;
        for (char key = startChar; key < endChar + 1; key++) {
            String s = letterMap.get(key);
            if (s == null || s.isEmpty()) count++;
        }
        allocateSections(sectionCount - count);

        int sectionIndex = 0;
        int position = 0;
        for (char key = startChar; key < endChar + 1; key++) {
            String s = letterMap.get(key);
            if (s == null) continue;
            if (s.isEmpty()) continue;

            // Create the section object.
            PinnedSectionListActivity.SectionItem sectionItem =
                    new PinnedSectionListActivity.SectionItem(1, String.valueOf((char) (key - startChar + 65)));
            sectionItem.section = sectionIndex;
            sectionItem.position = position++;

            setSection(sectionItem, sectionIndex);
            add(sectionItem);
            // With 'A' → "x:y" and 'C' → "z", the rows are header A (0), x (1), y (2), header C
            // (3) and z (4), in sections 0 and 1.
            String[] items = s.split(":");

            for (String item : items) {
                PinnedSectionListActivity.SectionItem regularItem = new PinnedSectionListActivity.SectionItem(0, item);
                regularItem.section = sectionIndex;
                regularItem.position = position++;
                add(regularItem);
            }
            sectionIndex++;
        }
    }

    protected void setSection(PinnedSectionListActivity.SectionItem sectionItem, int sectionIndex) {
        throw null;
    }

    protected void allocateSections(int sectionCount) {
        throw null;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter puts the item text into the TextView given by textViewId, and the
        // position is stored as a string tag.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTag(position + "");
        if (getItem(position).type == 1) {
            textView.setBackgroundColor(parent.getResources().getColor(ColorRes.country_background));
            String brand = Build.BRAND;
            // The header text color depends on whether Build.BRAND contains the checked brand
            // string, in any letter case.
            if ("TECNO".equals(brand) || "tecno".equals(brand) || brand.toLowerCase().contains("tecno"))
                textView.setTextColor(parent.getResources().getColor(ColorRes.tecno_blue_old));
            else
                textView.setTextColor(parent.getResources().getColor(ColorRes.itel_red));
        }
        return textView;
    }
}
