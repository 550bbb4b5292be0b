/*
 * Holds the launcher's text, icon and shadow colors, worked out from wallpaper lightness and a
 * stored text color mode, behind one lazily created shared instance. The constructor loads
 * resources and preferences, then calls updateColorPrimary. That call resolves the mode to a theme
 * id, picks the primary and tint colors, and hands a PaletteSaveTask to a background executor to
 * publish them. Copies made by copy() or through a Parcel carry the color fields but not the
 * shadow fields.
 */
package com.transsion.xlauncher.palette;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;

import app.config.DeviceUtils;
import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

public class PaletteControls implements Parcelable {
    /**
     * Shared instance: getInstance builds it on first use and createInstance replaces it outright.
     */
    private static PaletteControls instance;
    /**
     * Wallpaper lightness; 0 is read as a light wallpaper by isLightTheme and
     * resolveTextColorMode.
     */
    public int lightness;
    /**
     * Stored mode: 0 lets lightness choose the theme id, any other value is used as the theme id
     * itself, and 3 alone makes getTextColor return primaryColor.
     */
    public int textColorMode;

    @ColorInt
    public int textColorDark;

    @ColorInt
    public int textColorLight;

    @ColorInt
    public int iconColorDark;

    @ColorInt
    public int iconColorLight;

    @ColorInt
    public int themeColor;

    /**
     * Text color picked by updateColorPrimary for the resolved theme id.
     */
    public int primaryColor;

    @ColorInt
    public int tintColor;
    /**
     * Single-color list made from tintColor by updateColorPrimary and the copy constructor; the
     * Parcel constructor reads it back as written.
     */
    public ColorStateList colorStateList;
    /**
     * When false, resolveTextColor hands back the caller's default instead of the palette color.
     */
    public boolean enabled = true;
    public boolean needRefresh;
    /**
     * Package-private so PaletteSaveTask can read the shadow color and radius when it runs; both
     * are loaded from resources in the context constructor only.
     */
    int textShadowColor;
    int textShadowRadius;

    /**
     * Every field updateColorPrimary reads must be set first, so that call comes last; each
     * construction therefore also queues a settings write.
     */
    private PaletteControls(Context context) {
        PaletteUtils.logDebug("PaletteControls init...");
        lightness = LauncherUtils.getWallpaperLightness(context);
        textColorMode = LauncherUtils.getIntPref(context, "ui_dynamic_text_color_primary_mode", 0);
        textColorDark = ContextCompat.getColor(context, R.color.text_color_primary_dark);
        textColorLight = ContextCompat.getColor(context, R.color.text_color_primary_light);
        iconColorDark = ContextCompat.getColor(context, R.color.icon_color_primary_dark);
        iconColorLight = ContextCompat.getColor(context, R.color.icon_color_primary_light);
        themeColor = LauncherUtils.getTextColorPrimaryUser(context);
        textShadowColor = ContextCompat.getColor(context, R.color.launcher_text_shadow_color);
        textShadowRadius = context.getResources().getDimensionPixelSize(R.dimen.launcher_text_shadow_radius);
        updateColorPrimary(context);
    }

    /**
     * Only the first caller's context builds the instance; contexts passed once it exists are
     * ignored.
     */
    public static PaletteControls getInstance(Context context) {
        if (instance == null) {
            instance = new PaletteControls(context);
        }
        return instance;
    }

    /**
     * Replaces the shared instance, so references handed out earlier keep their old values; the
     * constructor also queues a fresh settings write.
     */
    public static PaletteControls createInstance(Context context) {
        instance = new PaletteControls(context);
        return instance;
    }

    /**
     * Copies the color state without re-running updateColorPrimary, so no settings write is
     * queued.
     */
    public PaletteControls copy() {
        return new PaletteControls(this);
    }

    /**
     * Mode 0 follows the wallpaper: lightness 0 gives theme id 2, any other lightness gives 1; a
     * nonzero mode such as 3 is returned unchanged.
     */
    public int resolveTextColorMode() {
        int themeId;
        if (textColorMode == 0) {
            themeId = lightness == 0 ? 2 : 1;
        } else {
            themeId = textColorMode;
        }
        return themeId;
    }

    public int getDisplayTextColor() {
        return getTextColor();
    }

    /**
     * Text and page markers get a shadow only where applyTextShadow gives one: the device allows
     * it and the colors are those of mode 1.
     */
    public boolean isShadowless() {
        return !DeviceUtils.isEnabled() || 1 != resolveTextColorMode();
    }

    /**
     * The palette's text color, or the given color while the palette is off.
     */
    public int resolveTextColor(int defaultColor) {
        return enabled ? getTextColor() : defaultColor;
    }

    public boolean isLightTheme() {
        return lightness == 0;
    }

    /**
     * Theme id 1 takes the dark text color, 2 the light one, and any other id the user's primary
     * text color, which is also stored in themeColor. Icon tint follows lightness alone: with mode
     * 0 and lightness 0 the id is 2, giving textColorLight and iconColorLight.
     */
    public void updateColorPrimary(Context context) {
        int themeId = resolveTextColorMode();
        int iColor;
        switch (themeId) {
            case 1:
                iColor = textColorDark;
                break;
            case 2:
                iColor = textColorLight;
                break;
            default:
                iColor = LauncherUtils.getTextColorPrimaryUser(context);
                themeColor = iColor;
        }
        primaryColor = iColor;
        tintColor = isLightTheme() ? iconColorLight : iconColorDark;
        colorStateList = ColorStateList.valueOf(tintColor);
        PaletteUtils.logDebug("PaletteControls updateColorPrimary "
                + "textColorMode = " + textColorMode + " >> "
                + "lightness = " + lightness + " >> "
                + "themeId = " + themeId);

        // The save runs later on a background thread and reads this object's shadow fields then; a
        // failure to submit is logged, not thrown, so construction still completes.
        try {
            Runnable saveTask = new PaletteSaveTask(this, themeId, context, iColor);
            BackgroundExecutor.EXECUTOR.execute((saveTask));
        } catch (Exception e) {
            CommonUtils.logErrorException(" saveLauncherToSystem error = ", e);
        }
    }

    /**
     * The resource radius is used when the resolved mode is 1 or the caller passes allow;
     * otherwise radius 0 removes the shadow. The offset is always 0 by 2 pixels. Nothing changes
     * when DeviceUtils.isEnabled() is false or the view is null.
     */
    public void applyTextShadow(TextView child, boolean allow) {
        if (!DeviceUtils.isEnabled()) {
            return;
        }
        if (child != null) {
            if (1 == resolveTextColorMode() || allow) {
                child.setShadowLayer(textShadowRadius * 1.0f, 0, 2, textShadowColor);
            } else {
                child.setShadowLayer(0.0f, 0, 2, textShadowColor);
            }
        }
    }

    /**
     * Only mode 3 returns primaryColor; every other mode, automatic 0 included, returns
     * textColorDark whatever the lightness.
     */
    public int getTextColor() {
        boolean isTextColorPrimaryMode = (textColorMode == 3);
        return isTextColorPrimaryMode ? primaryColor : textColorDark;
    }

    /**
     * Shadow fields stay 0 and enabled keeps its initializer value true, since neither is copied.
     */
    private PaletteControls(PaletteControls other) {
        lightness = other.lightness;
        textColorMode = other.textColorMode;
        textColorDark = other.textColorDark;
        textColorLight = other.textColorLight;
        iconColorDark = other.iconColorDark;
        iconColorLight = other.iconColorLight;
        themeColor = other.themeColor;
        primaryColor = other.primaryColor;
        tintColor = other.tintColor;
        colorStateList = ColorStateList.valueOf(tintColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(lightness);
        dest.writeInt(this.textColorMode);
        dest.writeInt(this.primaryColor);
        dest.writeInt(this.themeColor);
        dest.writeInt(this.textColorDark);
        dest.writeInt(this.textColorLight);
        dest.writeInt(this.iconColorDark);
        dest.writeInt(this.iconColorLight);
        dest.writeInt(this.tintColor);
        dest.writeParcelable(this.colorStateList, flags);
    }

    /**
     * Reads in the order writeToParcel wrote; the shadow fields stay 0 in the result.
     */
    protected PaletteControls(Parcel in) {
        enabled = in.readByte() != 0;
        this.lightness = in.readInt();
        this.textColorMode = in.readInt();
        this.primaryColor = in.readInt();
        this.themeColor = in.readInt();
        this.textColorDark = in.readInt();
        this.textColorLight = in.readInt();
        this.iconColorDark = in.readInt();
        this.iconColorLight = in.readInt();
        this.tintColor = in.readInt();
        this.colorStateList = in.readParcelable(ColorStateList.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<PaletteControls> CREATOR = new Creator<PaletteControls>() {
        @Override
        public PaletteControls createFromParcel(Parcel source) {
            return new PaletteControls(source);
        }

        @Override
        public PaletteControls[] newArray(int size) {
            return new PaletteControls[size];
        }
    };
}
