/*
 * Shows a list of strings, one TextView per row, and renders the row at selectedIndex in the
 * selected text style and every other row in the normal style. items and selectedIndex are
 * assigned from outside, and rows are redrawn only when the adapter is asked to refresh.
 */
package account.verify.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

public class FormatAdapter extends BaseAdapter {

    public Context context;
    /**
     * May stay null, which getCount reports as zero rows.
     */
    public ArrayList<String> items;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    public int selectedIndex = -1;
    public int normalStyle = R.style.font_black_12_t40;
    public int selectedStyle = R.style.font_error_12;

    public class ViewHolder{
        public TextView label;
    }

    public FormatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.xn_item_format_view,null,false);
            holder = new ViewHolder();
            holder.label = (TextView)view.findViewById(R.id.format);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        holder.label.setText(items.get(position));
        // Both branches set a style because rows are recycled; without this, a reused row would
        // keep the highlight of the row it last showed.
        if (selectedIndex == position) {
            holder.label.setTextAppearance(selectedStyle);
        } else {
            holder.label.setTextAppearance(normalStyle);
        }
        return view;
    }
}
