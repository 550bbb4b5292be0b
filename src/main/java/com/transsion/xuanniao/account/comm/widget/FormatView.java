/*
 * A list of format strings in which one entry can be marked with a separate style. setFormats
 * creates the FormatAdapter on first use and later only replaces its items. setError picks which
 * index the adapter treats as selected, and the style setters change the adapter's normal and
 * selected text styles.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

import account.verify.state.FormatAdapter;

public class FormatView extends FrameLayout {
    public ListView listView;
    public FormatAdapter formatAdapter;
    public FormatView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the index in the adapter's selectedIndex and redraws the list. Before setFormats has
     * run there is no adapter, and the call does nothing.
     */
    public void setError(int i) {
        if (formatAdapter != null) {
            formatAdapter.selectedIndex = i;
            formatAdapter.notifyDataSetChanged();
        }
    }

    public void setFormats(ArrayList<String> items) {
        // On the first call the adapter is created with the items and attached to the list. Later
        // calls swap the items in and notify the list, so the same adapter stays in place.
        if (formatAdapter == null) {
            formatAdapter = new FormatAdapter(getContext());
            formatAdapter.items = items;
            listView.setAdapter(formatAdapter);
        } else {
            formatAdapter.items = items;
            formatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes straight to formatAdapter, so this setter and setTextStyleError must be called after
     * setFormats.
     */
    public void setTextStyle(int textStyle) {
        formatAdapter.normalStyle = textStyle;
    }
    public void setTextStyleError(int textStyleError) {
        formatAdapter.selectedStyle = textStyleError;
    }

    public FormatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The inflater is taken from the application context, not the view's own context.
        LayoutInflater inflater = (LayoutInflater)getContext().
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_format_view, this, true );
        listView = findViewById(R.id.listView);
    }

}
