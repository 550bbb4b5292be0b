/*
 * View holder for one applet cell: a BubbleTextView icon with its title, plus a separate tag
 * label. applyItemInfo sets the text colour every time. It re-applies icon size and text size only
 * when the DeviceProfile values differ from those last applied. bindApplet then fills in the
 * title, the itemView tag and the optional label.
 */
package com.transsion.xlauncher.h5center.applet;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.allapps.AppViewHolder;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.palette.PaletteControls;

public class AppletViewHolder extends AppViewHolder {

    public BubbleTextView icon;
    private final TextView tagView;

    /**
     * Both start at -1, so the first applyItemInfo applies any real size. Later calls skip
     * resizing when the value is unchanged.
     */
    private int cachedIconSize = -1;
    private float cachedTextSize = -1;

    public AppletViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.applet_icon);
        tagView = view.findViewById(R.id.applet_icon_tag);
    }

    private void applyIconSize(DeviceProfile profile) {
        int iconSize = profile.iconSizePx;
        if (cachedIconSize != iconSize) {
            cachedIconSize = iconSize;
            icon.resizeIcon(iconSize);
        }
    }

    private void setItemTag(Object tag) {
        itemView.setTag(tag);
    }

    private void applyTextColor() {
        icon.setTextVisibility(true);
        // Colour is read from PaletteControls on each call, so a palette change shows up on the
        // next applyItemInfo.
        int textColor = PaletteControls.getInstance(icon.getContext()).getTextColor();
        icon.setTextColor(textColor);
    }

    private void applyTextSize(DeviceProfile profile) {
        float textSize = profile.iconTextSize;
        if (cachedTextSize != textSize) {
            cachedTextSize = textSize;
            // iconTextSize is applied in SP units, so the shown size also follows the user's font
            // scale.
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    private void setTitle(String title) {
        // Text visibility is forced on each time a title is set.
        icon.setTextVisibility(true);
        icon.setText(title);
    }

    public void setIconDrawable(Drawable d) {
        icon.setIcon(d);
    }

    public void setIconResource(int resId) {
        Drawable d = ContextCompat.getDrawable(itemView.getContext(), resId);
        setIconDrawable(d);
    }

    public void setTagText(String text) {tagView.setText(text);}
    public void setTagVisibility(int visibility) {tagView.setVisibility(visibility);}

    /**
     * A null or empty tag hides the label. itemTag is stored as the itemView tag.
     */
    public void bindApplet(String title, String tag, Object itemTag) {
        setTitle(title);
        setItemTag(itemTag);
        if (TextUtils.isEmpty(tag)) {
            setTagVisibility(View.GONE);
        } else {
            setTagVisibility(View.VISIBLE);
            setTagText(tag);
        }
    }

    public BubbleTextView getIcon()  {
        return icon;
    }

    public void onRecycle() {
    }

    public void applyItemInfo(DeviceProfile profile) {
        // Colour first, then icon and text size. Only the last two are skipped when the cached
        // values match.
        applyTextColor();
        applyIconSize(profile);
        applyTextSize(profile);
    }

}
