/*
 * Keeps the section headers that SectionArrayAdapter creates in an array, so a fast-scroll index
 * can map between letter sections and list positions. The base constructor calls allocateSections
 * once, then calls setSection for each non-empty letter in order.
 */
package com.transsion.tudcui.activity.login.phonesel;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.HashMap;

// 使用SectionIndexer构建
class IndexedSectionAdapter extends SectionArrayAdapter implements SectionIndexer {
    private PinnedSectionListActivity.SectionItem[] sections;

    IndexedSectionAdapter(Context context, int pinnedViewId, int textViewId, HashMap<Character, String> letterMap) {
        super(context, pinnedViewId, textViewId, letterMap);
    }

    @Override
    protected void setSection(PinnedSectionListActivity.SectionItem sectionItem, int sectionIndex) {
        sections[sectionIndex] = sectionItem;
    }

    @Override
    protected void allocateSections(int sectionCount) {
        sections = new PinnedSectionListActivity.SectionItem[sectionCount];
    }

    @Override
    public PinnedSectionListActivity.SectionItem[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index past the end is clamped to the last section, and the result is that section's
        // header position.
        if (sectionIndex >= sections.length) {
            sectionIndex = sections.length - 1;
        }
        return sections[sectionIndex].position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the end is clamped to the last item before its section index is read.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return getItem(position).section;
    }
}
