/*
 * Shows theme search results as a list card whose expand option is switched off at construction.
 * Rows take one of two forms, chosen by the item's type. Type 0 shows a full info block with name,
 * description, a line filled from getPreviewUrl, the priority as a count and a preview image
 * loaded with Glide, and a tap opens the theme through launchTheme. Any other type hides that
 * block, shows the bottom part and binds only its more button to the same launch.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.WorkProfileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.ThemeInfo;
import com.transsion.xlauncher.search.data.SearchDataManager;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;
import com.transsion.xlauncher.themewidget.ThemeWidgetPanel;

import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;

public class SearchThemeResultView extends BaseListSearchCardView {

    public SearchThemeResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchThemeResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Called from the two-argument constructor, which the one-argument constructor delegates
        // to, so every instance gets it.
        setExpandEnable(false);
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(10);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_card_theme_item;
    }

    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        if (!(item instanceof ThemeInfo)) {
            return;
        }

        final ThemeInfo themeInfo = (ThemeInfo) item;
        LinearLayout infoContainer = (LinearLayout) holder.findView(R.id.x_search_theme_item_container);

        // The bottom part and the info container are toggled together: type 0 shows the container
        // and hides the bottom, and any other type does the reverse.
        holder.setVisible(R.id.x_search_theme_item_bottom, themeInfo.getType() != 0);
        if (themeInfo.getType() == 0) {
            //common theme
            infoContainer.setVisibility(VISIBLE);
            holder.setText(R.id.x_search_theme_item_name, highlightMatch(themeInfo.getName(), themeInfo.getInputStr()));
            holder.setText(R.id.x_search_theme_item_desc, highlightMatch(themeInfo.getDescription(), themeInfo.getInputStr()));
            // The author line shows getPreviewUrl, highlighted like the other texts.
            holder.setText(R.id.x_search_theme_item_author, highlightMatch(themeInfo.getPreviewUrl(), themeInfo.getInputStr()));
            // Concatenating with an empty string turns the priority into text for the count view.
            String download = "" + themeInfo.getPriority();
            TextView dlNumber = (TextView) holder.findView(R.id.x_search_theme_item_dlnumber);
            dlNumber.setText(download);
            Context context = getContext();
            ImageView preview = (ImageView) holder.findView(R.id.x_search_theme_item_preview);
            String url = themeInfo.getUrl();
            int txfadeInMillis = SearchDataManager.DEFAULT_TYPE;

            // Loading is skipped when the context is gone. The preview then keeps its old image,
            // because it is only cleared inside this check.
            if (context != null && !WorkProfileUtils.isContextDestroyed(context)) {
                // Clearing first keeps the view from showing its previous image while the new one
                // loads.
                preview.setImageDrawable(null);
                final DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
                // The same panel background serves as placeholder and as error image, so a failed
                // load looks the same as one still pending.
                final Drawable placeholderDrawable = ThemeWidgetPanel.createPreviewBackground();
                // DiskCacheStrategy.DATA caches the downloaded original rather than the cropped
                // result, and the cross-fade blends from the placeholder into the loaded image.
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(preview);
            }

            // In this form only the info block gets a click listener; the more button is not bound
            // here.
            infoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeInfo.launchTheme(getContext());
                }
            });
        } else {
            infoContainer.setVisibility(GONE);
            // The listener is created on each bind and captures this row's themeInfo.
            holder.setOnClick(R.id.x_search_theme_item_more, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeInfo.launchTheme(getContext());
                }
            });
        }
    }

    @Override
    protected int getTitleIconRes() {
        return R.drawable.launcher_ic_theme;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.theme_app_name);
    }
}
