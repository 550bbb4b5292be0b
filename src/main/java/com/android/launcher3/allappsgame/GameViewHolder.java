/*
 * Base holder for game-tab cells: subclasses fill the view in bindItem. The helpers look a child
 * up by id and skip it without error when the layout lacks it, so one holder class can serve
 * layouts whose parts are optional.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppViewHolder;

import java.util.Optional;

abstract class GameViewHolder extends AppViewHolder {
    /**
     * Empty unless the holder is a GameViewHolder, so callers can act on game cells alone.
     */
    public static Optional<GameViewHolder> fromViewHolder(AppViewHolder holder) {
        return holder instanceof GameViewHolder ? Optional.of((GameViewHolder) holder) : Optional.empty();
    }

    public abstract void bindItem(AllAppsItems.AppItem item, int position);

    public GameViewHolder(View itemView) {
        super(itemView);
    }

    protected <T extends View> T findViewById(int resId) {
        return this.itemView.findViewById(resId);
    }

    protected Optional<Launcher> getLauncher() {
        Context context = this.itemView.getContext();
        // Only a context that is itself a Launcher counts, and any other context gives an empty
        // Optional.
        return context instanceof Launcher ? Optional.of((Launcher) context) : Optional.empty();
    }

    protected void setClickListener(int resId, View.OnClickListener listener) {
        View view = findViewById(resId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void setText(int resId, String text) {
        TextView textView = findViewById(resId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected void setImageRes(int resId, int res) {
        ImageView imageView = findViewById(resId);
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    protected void setVisible(int resId, int visibility) {
        View view = findViewById(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
