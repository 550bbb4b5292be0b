/*
 * Lists the installed themes as selectable icon styles, each row showing a preview image, the
 * theme name and an outline that marks the selected row. One holder at a time is tracked as
 * selected: selectHolder clears the previous holder before marking the new one, and binding
 * selects the row whose theme is in use. A click is refused with a toast while the workspace or a
 * theme is loading, or while no theme update callback is registered. Otherwise the click selects
 * the row and hands the item to the style view.
 */
package com.transsion.xlauncher.iconstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeModelHolder;
import com.transsion.theme.common.util2.EnvironmentUtil;

import java.util.ArrayList;
import java.util.List;

public class IconStyleAdapter extends RecyclerView.Adapter {
    private List<IconStyleItem> items = new ArrayList<>();
    private IconStyleViewHolder selectedHolder;
    private IconStyleView styleView;

    public IconStyleAdapter(Context context, List<IconStyleItem> items, IconStyleView styleView) {
        // Keeps the caller's list itself, not a copy; setItems swaps content and refreshes.
        this.items = items;
        this.styleView = styleView;
    }

    /**
     * Called both from binding and from clicks, so the outline follows whichever happened last.
     */
    private void selectHolder(IconStyleViewHolder holder)
    {
        if (this.selectedHolder != null)
        {
            this.selectedHolder.outlineView.setSelected(false);
        }

        holder.outlineView.setSelected(true);
        this.selectedHolder = holder;
    }

    public class IconStyleViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconImage;
        private TextView nameText;
        private IconOutLineView outlineView;

        public IconStyleViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.outlineView = (IconOutLineView) itemView.findViewById(R.id.style_outline);
            this.iconImage = (ImageView) itemView.findViewById(R.id.style_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.style_name);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<IconStyleItem> items)
    {
        this.items = items;
        // Rebinds every row, so the pinned item of the new list takes the selection.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final IconStyleViewHolder viewHolder = (IconStyleViewHolder) holder;
        if (items.size() <= 0 || position < 0 || position >= items.size())
        {
            return;
        }

        final IconStyleItem item = items.get(position);
        if (item.getPreviewDrawable() != null)
        {
            viewHolder.iconImage.setImageDrawable(item.getPreviewDrawable());
        }
        if (!TextUtils.isEmpty(item.getThemeName()))
        {
            viewHolder.nameText.setText(item.getThemeName());
        }
        else
        {
            // Clears text a recycled view may still show from its previous item.
            viewHolder.nameText.setText(null);
        }

        if (item.isPinned())
        {
            selectHolder(viewHolder);
        }
        else
        {
            // Unpinned rows drop any selected state a recycled view carried.
            if (viewHolder.outlineView.isSelected() || viewHolder.outlineView.getBackground() != null)
            {
                viewHolder.outlineView.setSelected(false);
            }
        }

        // A fresh listener is set on each bind, so it captures this position's holder and item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Workspace loading is checked first and, besides the toast, sends the user back
                // home before returning.
                if (ThemeModelHolder.getInstance().isWorkspaceLoading()) {
                    Toast.makeText(v.getContext(), "workspace is loading. Please back home before switching themes.", Toast.LENGTH_LONG).show();
                    EnvironmentUtil.backToHome(v.getContext());
                    return;
                }

                Context context = v.getContext();
                String falseCause = null;
                boolean is_cause = true;
                // Only the first failing check sets the message, and each failing check also
                // clears is_cause, so the click stops after its toast.
                if (ThemeManager.isThemeLoading()) {
                    falseCause = "theme is being applied";
                    is_cause = false;
                } else if (!ThemeModelHolder.getInstance().hasCallback()) {
                    falseCause = "ThemeUpdateManager listener not exist";
                    is_cause = false;
                } else if (ThemeModelHolder.getInstance().isWorkspaceLoading()) {
                    is_cause = false;
                    falseCause = "Configuration failure cause of workspace is loading";
                }
                if (!TextUtils.isEmpty(falseCause)) {
                    Toast.makeText(context, falseCause, Toast.LENGTH_SHORT).show();
                }
                if (!is_cause) {
                    return;
                }
                selectHolder(viewHolder);
                if (styleView != null) {
                    styleView.onStyleClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_style_list_item, parent, false);
        return new IconStyleViewHolder(view);
    }
}
