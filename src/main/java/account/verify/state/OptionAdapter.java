/*
 * Adapter that lists OptionItem entries by optionName, working on its own copy of the list passed
 * at construction.
 */
package account.verify.state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseAdapter {

    public Context context;

    public List<OptionItem> options;

    public OptionAdapter(Context context, List<OptionItem> options) {
        this.context = context;
        // Because the list is copied, later changes to the caller's list are not shown; a null
        // list throws NullPointerException from addAll.
        this.options = new ArrayList<>();
        this.options.addAll(options);
    }

    public class ViewHolder{
        public TextView label;
    }

    @Override
    public int getCount() {
        return null != options? options.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null != options? options.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters be built
            // for the parent, while the row is returned unattached for the list to add itself.
            view = LayoutInflater.from(context).inflate(R.layout.xn_item_option,viewGroup,false);
            holder = new ViewHolder();
            holder.label = (TextView)view.findViewById(R.id.optionItem);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        OptionItem item = options.get(position);
        // A null item or an empty name leaves the label's text as the row already has it.
        if(null != item && !TextUtils.isEmpty(item.optionName)) {
            holder.label.setText(item.optionName);
        }
        return view;
    }
}
