/*
 * Makes the activity's cloud list act as a single-choice list: a tap marks only the tapped row as
 * selected in the shared CloudItemAdapter, then redraws the list.
 */
package com.transsion.xuanniao.account.center.view;

import android.view.View;
import android.widget.AdapterView;

import app.account.callback.CloudItemAdapter;

public class ClearDataItemClickListener implements AdapterView.OnItemClickListener {
    public final ClearDataActivity activity;

    public ClearDataItemClickListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudItemAdapter cloudAdapter = activity.cloudAdapter;
        // 仅选中被点击的一项
        for (int index = 0; index < cloudAdapter.items.size(); index++) {
            // For example, tapping position 2 of four items leaves the flags false, false, true,
            // false.
            cloudAdapter.items.get(index).select = index == position;
        }
        // The select flags are changed directly on the items, so the adapter must be told before
        // the rows redraw.
        cloudAdapter.notifyDataSetChanged();
    }
}
