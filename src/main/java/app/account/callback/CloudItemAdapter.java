/*
 * Lists cloud items as a checkbox and a label per row and keeps each item's select flag in step
 * with its checkbox, so the list itself holds the user's choice. getUnselectedCategories later
 * reads those flags back as category numbers.
 */
package app.account.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CloudItem;

import java.util.ArrayList;
import java.util.List;

public class CloudItemAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<CloudItem> items;

    public CloudItemAdapter(Context context, ArrayList<CloudItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Collects the categories of unselected items in list order; with flags true, false, false and
     * categories 3, 5, 7 it returns 5 and 7, and an all-selected list gives an empty array.
     */
    public int[] getUnselectedCategories() {
        List<CloudItem> list = new ArrayList<CloudItem>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).select) {
                list.add(items.get(i));
            }
        }
        int[] rst = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
            rst[j] = list.get(j).category;
        }
        return rst;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup vg) {
        CloudItemViewHolder viewHolder;
        // Rows are reused: a new row is inflated once with its views cached in the tag, and later
        // calls read them back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.xn_item_cloud, null, false);
            viewHolder = new CloudItemViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.selectCheck);
            viewHolder.label = (TextView) view.findViewById(R.id.label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CloudItemViewHolder) view.getTag();
        }
        viewHolder.label.setText(items.get(i).resId);
        // The old listener is removed before setChecked; otherwise a reused row would write the
        // new state into the item it showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(items.get(i).select);
        // The position goes into the checkbox tag, and the listener reads it back to find which
        // item to update.
        viewHolder.checkBox.setTag(i);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                int index = Integer.parseInt(String.valueOf(cb.getTag()));
                items.get(index).select = isChecked;
            }
        });
        return view;
    }

    public class CloudItemViewHolder {
        public CheckBox checkBox;
        public TextView label;
    }
}
