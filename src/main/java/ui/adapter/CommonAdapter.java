/*
 * A RecyclerView adapter that shows an optional header at position 0, then the data list, then an
 * optional footer in the last slot. It hands layout choice, binding and clicks to an
 * AdapterDelegate. Adapter positions map to data indices by subtracting one when a header is
 * present. getItemViewType gives header and footer reserved view types, and onCreateViewHolder and
 * onBindViewHolder check those before asking the delegate. A MultiTypeDelegate also supplies a
 * type for each item and receives clicks through onBindTypedItem. An optional data limit caps how
 * many data rows are counted.
 */
package ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * This can become null if the constructor is given null; addData then creates a fresh list.
     * Neither addData nor setData notifies observers.
     */
    private List<T> data = new ArrayList<>();
    private AdapterDelegate<T> delegate;
    /**
     * -1 means no cap; otherwise it caps data rows only, and computeItemCount adds the header and
     * footer slots on top.
     */
    private int dataLimit = -1;
    /**
     * -1 means no header; hasHeader and hasFooter test these two fields against -1.
     */
    private int headerLayoutRes = -1;//顶部布局
    private int footerLayoutRes = -1;//底部加载更多布局
    /**
     * Set each time onCreateViewHolder inflates the header and returned by getHeaderView; it is
     * null until then.
     */
    private View headerView;
    private View footerView;//底部用来显示加载更多的


    public CommonAdapter() {

    }

    public CommonAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * Reads the holder's current adapter position rather than the bound one, so clicks follow rows
     * that moved after binding; pos < 0 covers the header row and RecyclerView.NO_POSITION (-1).
     */
    private void onItemClick(CommonViewHolder viewHolder, int position, View itemView) {
        int pos = viewHolder.getAdapterPosition();
        if (hasHeader()) {
            pos = pos - 1;
        }
        if (pos < 0) return;
        try {
            // Multi-type delegates receive the item type through onBindTypedItem, others get
            // onItemClickView; any exception from the delegate or the list lookup is printed and
            // dropped.
            if (delegate instanceof MultiTypeDelegate) {
                MultiTypeDelegate<T> multiTypeDelegate = (MultiTypeDelegate<T>) delegate;
                multiTypeDelegate.onBindTypedItem(data.get(pos), pos, getItemViewType(position), viewHolder.itemView, viewHolder.getAdapterPosition());
            } else {
                delegate.onItemClickView(data.get(pos), pos, viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 给列表添加底部View
     *
     * @param footerLayoutRes 底部布局文件
     */
    public void addFooter(int footerLayoutRes) {
        // Passing the layout that is already set changes nothing and only logs.
        if (this.footerLayoutRes != footerLayoutRes) {
            // A footer already shown leaves its slot first, so the count stays in step.
            if (hasFooter()) notifyItemRemoved(getItemCount() - 1);
            this.footerLayoutRes = footerLayoutRes;
            // Once the field is set, getItemCount already counts the footer, so its last index is
            // the footer slot.
            notifyItemInserted(getItemCount() - 1);
        } else {
            Log.e("CommonAdapter:", "footer already added");
        }
    }

    /**
     * 给recyclerView添加头部View
     *
     * @param headerLayoutRes 头部布局文件
     */
    public void addHeader(int headerLayoutRes) {
        // Replacing a header is reported as a removal then an insertion at 0; passing the same
        // layout again is ignored silently.
        if (this.headerLayoutRes != headerLayoutRes) {
            if (hasHeader()) notifyItemRemoved(0);
            this.headerLayoutRes = headerLayoutRes;
            notifyItemInserted(0);
        }
    }

    /**
     * Example: header and footer present, limit 5, 10 items gives headCount 2 and a limit of 7, so
     * min(7, 12) = 7 rows. With no limit it gives 12; with null data only the header and footer
     * slots are counted.
     */
    public int computeItemCount(int dataLimit) {
        int headCount = 0;
        if (hasHeader()) {
            headCount = 1;
            if (dataLimit != -1) {
                dataLimit++;
            }
        }

        if (hasFooter()) {
            headCount++;
            if (dataLimit != -1) {
                dataLimit++;
            }
        }
        if (dataLimit != -1 && data != null) {
            return Math.min(dataLimit, data.size() + headCount);
        } else if (data != null) {
            return headCount + data.size();
        } else {
            return headCount;
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setDataLimit(int dataLimit) {
        this.dataLimit = dataLimit;
    }

    public boolean hasFooter() {
        return footerLayoutRes != -1;
    }

    public List<T> getData() {
        return data;
    }


    @Override
    public int getItemCount() {
        return computeItemCount(dataLimit);
    }

    @Override
    public int getItemViewType(int position) {
        //如果是基本类型,则开发者自己告诉.adapter他自己处理
        if (hasHeader() && position == 0) {
            // header view type
            return 6666666;
        }
        // Compares against getItemCount, so under a data limit the footer still takes the last
        // counted slot.
        if (hasFooter() && position == getItemCount() - 1) {
            // footer view type
            return 9999999;
        }
        if (delegate != null && delegate instanceof MultiTypeDelegate) {
            int pos = position;
            if (hasHeader()) {
                pos = position - 1;
            }
            // getItemType receives the data index, with the header already excluded.
            return ((MultiTypeDelegate<T>) delegate).getItemType(pos);
        }
        // Delegates that are not multi-type give view type 0 to every data row.
        return 0;
    }

    public boolean hasHeader() {
        return headerLayoutRes != -1;
    }

    public void addData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Without a delegate no row is bound, not even the header or footer.
        if (delegate == null) return;
        if (getItemViewType(position) == 6666666) {
            delegate.onBindHeader(holder, position);
            return;
        }
        if (getItemViewType(position) == 9999999) {
            delegate.onBindFooter(holder, position);
            return;
        }

        // The listener is set again on every bind, replacing the one from the holder's previous
        // row.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, position, view)
        );

        int pos = hasHeader() ? position - 1 : position;
        if (pos < 0) return;

        delegate.bindItem(data.get(pos), holder, getItemViewType(position), pos);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 6666666 && headerLayoutRes != -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            headerView = view;
            if (delegate != null) {
                delegate.onHeaderCreated(headerView);
            }
            return CommonViewHolder.create(parent.getContext(), headerView);
        }
        if (viewType == 9999999 && footerLayoutRes != -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(footerLayoutRes, parent, false);
            footerView = view;
            if (delegate != null) {
                delegate.onFooterCreated(footerView);
            }
            return CommonViewHolder.create(parent.getContext(), footerView);
        }
        // A custom view from the delegate takes precedence over inflating getLayoutRes for that
        // type.
        if (delegate != null && delegate.getCustomView(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), delegate.getCustomView(viewType));
        }
        if (delegate != null) {
            int layoutId = delegate.getLayoutRes(viewType);
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return CommonViewHolder.create(parent.getContext(), view);
        }
        // Returns null when no delegate has been set.
        return null;
    }

    public void removeFooter() {
        if (footerLayoutRes != -1) {
            footerLayoutRes = -1;
            // Example: 5 rows plus a footer gives a count of 6 with the footer at index 5. After
            // the field is cleared the count is 5, which is the old footer index.
            notifyItemRemoved(getItemCount());
        }
    }

    public void setDelegate(AdapterDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * Base for the callbacks: subclasses must implement getLayoutRes and bindItem, and every other
     * hook has a default that does nothing or forwards.
     */
    public abstract static class AdapterDelegate<T> {

        public abstract int getLayoutRes(int viewType);

        public View getCustomView(int viewType) {
            return null;
        }

        public void onItemClickView(T data, int position, View itemView, int adapterPos) {
            onItemClick(data, position);
        }

        public void onItemClick(T data, int position) {
        }

        public abstract void bindItem(T data, CommonViewHolder holder, int viewType, int position);

        public void onHeaderCreated(View headerView) {

        }

        public void onFooterCreated(View footerView) {

        }

        public void onBindHeader(CommonViewHolder holder, int position) {

        }

        public void onBindFooter(CommonViewHolder holder, int position) {

        }
    }

    /**
     * A non-static inner class, so an instance needs an enclosing CommonAdapter; its click hook
     * forwards to onItemClick by default.
     */
    public abstract class MultiTypeDelegate<T> extends AdapterDelegate<T> {
        public abstract int getItemType(int position);

        public void onBindTypedItem(T data, int position, int itemType, View itemView, int adapterPos) {
            onItemClick(data, position);
        }
    }

    /**
     * Changing the cap shifts rows in bulk, so every row is rebound.
     */
    public void updateDataLimit(int limit) {
        setDataLimit(limit);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the existing list instance. A null or empty list, or null current
     * data, leaves the data unchanged.
     */
    public void setData(List<T> list) {
        if (data != null && list != null && !list.isEmpty()) {
            data.clear();
            data.addAll(list);
        }
    }

}
