package com.transsion.xlauncher.library.settingbase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.resources2.LayoutIds;

@RunWith(RobolectricTestRunner.class)
public class PopupChoicePreferenceTest {

    @Test
    public void aRejectedOptionIsNotShown() {
        Application app = ApplicationProvider.getApplicationContext();
        SparseArray<String> options = new SparseArray<>();
        options.put(0, "Small");
        options.put(1, "Large");
        PopupChoicePreference pref = PreferenceItem.createChoiceWithSummaryItem(0, "Size", options, 0,
                (preference, key) -> false);

        RoboMenuItem large = new RoboMenuItem();
        large.setTitle("Large");
        pref.onMenuItemClick(large);

        View view = LayoutInflater.from(app).inflate(LayoutIds.preference_item_with_summary, null);
        PreferenceAdapter.PreferenceViewHolder holder = new PreferenceAdapter.PreferenceViewHolder(view);
        pref.onBindViewHolder(holder);
        assertEquals(0, pref.getSelectedKey());
        assertEquals("Small", holder.summaryView.getText().toString());
    }
}
