/*
 * Draws a rounded search bar in a translucent or an opaque style and turns taps on it into a voice
 * search or a text search. The constructor reads styled attributes and resources once to pick
 * colors, margins, the left logo or hint text and the voice icon, then builds the paints. onLayout
 * computes the bar rectangle and decides whether only the logo fits; onDraw and onTouchEvent both
 * use that rectangle, so hit testing matches what is drawn. Touch handling sets pressed flags that
 * onDraw shows as a ripple background or an enlarged voice icon. While attached, the view is
 * registered as a theme listener, and theme callbacks refresh colors, icons and typeface for the
 * translucent style.
 */
package com.android.launcher3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.theme.ThemeChangeListener;
import com.android.launcher3.theme.ThemeListenerRegistry;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.search.SearchHelper;

import app.config.DeviceUtils;
import app.resources.ResourceIds;

import io.github.inflationx.calligraphy3.HasTypeface;

public class SearchWidgetView extends View implements LightnessProvider,
        com.android.launcher3.theme.ThemeChangeListener, HasTypeface {
    private Context context;
    /**
     * Set in onLayout when the opaque bar is too narrow for the left icon plus the voice icon;
     * onDraw then draws logoBitmap where leftIcon would go.
     */
    private boolean iconOnly;
    /**
     * Keeps the theme listener from being added or removed twice across repeated attach and
     * detach.
     */
    private boolean registered;
    /**
     * Pressed flags written by onTouchEvent: a search press swaps the fill to rippleColor, and a
     * voice press draws the enlarged voice icon.
     */
    private boolean searchPressed;
    private boolean voicePressed;
    /**
     * Bar rectangle in view coordinates, filled in onLayout; it stays empty until the first
     * layout, so isInBounds rejects every touch before then.
     */
    private RectF bounds;
    private float paddingLeft;
    private float cornerRadius;
    private int backgroundColor;
    /**
     * Constructor-chosen colors that applyThemeValues restores when the theme supplies no color.
     */
    private int defaultBackgroundColor;
    private int rippleColor;
    private int defaultRippleColor;
    private int textColor;
    private int textSize;
    private int logoMarginStart;
    private int voiceMarginEnd;
    /**
     * Vertical inset of the bar when fixedHeight is zero, and also the blur radius of the shadow
     * layer.
     */
    private float basePadding = 7;
    private float topOffset;
    private String hintText;
    private boolean translucent;
    private boolean invalidateOnPress;
    private Typeface typeface;
    private Bitmap logoBitmap;
    private Bitmap leftIcon;
    private Bitmap voiceIcon;
    private Bitmap defaultVoiceIcon;
    /**
     * Copy of the voice icon at 1.3 times its size, drawn while the voice area is pressed.
     */
    private Bitmap voiceIconScaled;
    private Bitmap defaultVoiceIconScaled;
    private Bitmap searchIcon;
    private Bitmap defaultSearchIcon;

    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private Paint iconPaint;
    private Paint translucentPaint;
    private Paint textPaint;
    /**
     * When nonzero, the bar has exactly this height and is centered vertically in the view.
     */
    private int fixedHeight;
    private int shadowColor;
    /**
     * Looked up from the root view on attach; taps are discarded while it is in editing mode.
     */
    private Workspace workspace;

    public SearchWidgetView(Context context) {
        this(context, null);
    }

    public SearchWidgetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: colors and icons are set before applyThemeValues, which falls back to the
     * default fields, and the paints are built afterwards so translucentPaint takes the possibly
     * themed backgroundColor.
     */
    public SearchWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The software layer uses the same check as the shadow layers set on the paints further
        // down.
        if (DeviceUtils.isEnabled()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.searchWidgetViewAttrs);
        translucent = a.getBoolean(20, false);
        // Fill color priority is dark mode first, then the translucent resource color, then the
        // styled attribute with white as the default.
        if (Utilities.isDarkMode(this.context)) {
            backgroundColor = Color.parseColor("#D9121212");
        } else if (translucent) {
            backgroundColor = getResources().getColor(R.color.search_widget_background_color_not_translucent);
        } else {
            backgroundColor = a.getColor(0, android.graphics.Color.WHITE);
        }
        defaultBackgroundColor = backgroundColor;
        textColor = getResources().getColor(R.color.search_widget_not_translucent_content_text_color);
        textSize = a.getDimensionPixelOffset(6, 30);
        a.getDimensionPixelOffset(11, 10);
        logoMarginStart = a.getDimensionPixelOffset(2, 10);
        voiceMarginEnd = a.getDimensionPixelOffset(8, 10);
        topOffset = a.getDimensionPixelOffset(19, 10);
        invalidateOnPress = a.getBoolean(17, true);
        Drawable logo = a.getDrawable(3);
        Drawable text = a.getDrawable(1);
        Drawable voice = a.getDrawable(7);
        Drawable search = a.getDrawable(10);
        String hint = a.getString(4);
        fixedHeight = a.getDimensionPixelOffset(13, 0);
        shadowColor = a.getColor(18, context.getResources().getColor(R.color.search_widget_shadow_color));
        // Ripple color follows the same priority as the fill color: dark mode, then translucent,
        // then the attribute.
        if (Utilities.isDarkMode(this.context)) {
            defaultRippleColor = Color.parseColor("#121212");
        } else if (translucent) {
            defaultRippleColor = getResources().getColor(R.color.search_widget_translucent_not_translucent_ripper_color);
        } else {
            defaultRippleColor = a.getColor(16, context.getResources().getColor(R.color.search_widget_ripper_color));
        }       rippleColor = defaultRippleColor;
        if (translucent) {
            cornerRadius = getResources().getDimension(R.dimen.search_widget_translucent_rect_not_transparent_radius);
        } else {
            cornerRadius = getResources().getDimension(R.dimen.search_widget_rect_radius);
        }       paddingLeft = a.getDimensionPixelOffset(14, context.getResources().getDimensionPixelOffset(R.dimen.search_widget_padding_left));
        // Recycled only after every attribute, including the drawables, has been read out.
        a.recycle();
        if (logo != null) {
            logoBitmap = toBitmap(logo);
        } else {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_google_g);
        }       if (text != null) {
            leftIcon = toBitmap(text);
        } else if (hint != null) {
            hintText = hint;
        }       if (voice != null) {
            if (translucent) {
                voiceIcon = toBitmap(voice);
            } else {
                voiceIcon = toBitmap(voice);
            }
        } else {
            voiceIcon = BitmapFactory.decodeResource(context.getResources(), translucent ? R.drawable.ic_voice_search_not_transparent : R.drawable.ic_google_voice_search_colorful);
        }       defaultVoiceIcon = voiceIcon;
        // Example: a 48 by 48 icon scaled by 1.3 gives a bitmap of about 62 by 62.
        defaultVoiceIconScaled = voiceIconScaled = scaleBitmap(defaultVoiceIcon, 1.3f);
        if (search != null) {
            if (translucent) {
                searchIcon = toBitmap(search);
            }
        } else {
            searchIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_search_not_transparent);
        }       defaultSearchIcon = searchIcon;
        if (typeface == null) {
            typeface = Typeface.SANS_SERIF;
        }
        if (translucent) {
            applyThemeValues();
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setAlpha(127);
        // The translucent style draws through translucentPaint with SRC_OUT, which keeps the
        // source only where the destination is empty; in the opaque style backgroundPaint starts
        // with the shadow color until onDraw sets its fill.
        if (translucent) {
            translucentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            translucentPaint.setColor(backgroundColor);
            if (DeviceUtils.isEnabled()) {
                translucentPaint.setShadowLayer(basePadding, 0, 5, shadowColor);
            }       translucentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        } else {
            backgroundPaint.setColor(shadowColor);
            if (DeviceUtils.isEnabled()) {
                backgroundPaint.setShadowLayer(basePadding, 0, 5, shadowColor);
            }
        }
        if (hintText != null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(typeface);
            Color.alpha(textColor);
        }
        bounds = new RectF();

    }

    /**
     * Rasterizes the drawable at its intrinsic size, using RGB_565 for opaque drawables and
     * ARGB_8888 otherwise to keep alpha; drawables without an intrinsic size report -1, which
     * createBitmap rejects.
     */
    private Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Takes the theme agent's color, voice icon, search icon and typeface, each falling back to
     * the constructor defaults when missing; a recycled bitmap counts as missing. A themed color
     * is used for both fill and ripple, so a search press then shows no color change.
     */
    private void applyThemeValues() {
        Integer ip = XThemeAgent.getInstance().getColorByFlag(133);
        if (ip != null) {
            backgroundColor = rippleColor = ip;
        } else {
            backgroundColor = defaultBackgroundColor;
            rippleColor = defaultRippleColor;
        }
        Bitmap voiceSearchIcon = XThemeAgent.getInstance().getIconByFlag(134);
        if (voiceSearchIcon != null && !voiceSearchIcon.isRecycled()) {
            voiceIcon = voiceSearchIcon;
            voiceIconScaled = scaleBitmap(voiceIcon, 1.3f);
        } else {
            voiceIcon = defaultVoiceIcon;
            voiceIconScaled = defaultVoiceIconScaled;
        }       Bitmap search = XThemeAgent.getInstance().getIconByFlag(135);
        if (search != null && !search.isRecycled()) {
            searchIcon = search;
        } else {
            searchIcon = defaultSearchIcon;
        }       Typeface tiface = XThemeAgent.getInstance().getTypefaceByFlag(136);
        if (tiface != null) {
            typeface = tiface;
        } else if (typeface == null) {
            typeface = Typeface.SANS_SERIF;
        }
    }

    @Override
    public void onLightnessChanged() {
        // Only in light mode does the hint text follow the palette's primary color; the view is
        // redrawn in both modes.
        if (!Utilities.isDarkMode(context)) {
            textColor = PaletteControls.getInstance(getContext()).primaryColor;
            if (textPaint != null) {
                textPaint.setColor(textColor);
            }
        }
        invalidate();
    }

    @Override
    @SuppressLint("WrongThread")
    public void onPreThemeChange() {
        if (translucent) {
            applyThemeValues();
        }
    }

    @Override
    public void onPosThemeChange() {
        if (translucent) {
            invalidate();
        }
    }

    @Override
    public boolean isInvalidListener() {
        // Lets the registry treat a detached view as a stale listener.
        return !isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            com.android.launcher3.theme.ThemeListenerRegistry.addUiThemeListener(this);
            registered = true;
        }
        // Null when the root view has no workspace, which onTouchEvent checks before using it.
        workspace = getRootView().findViewById(R.id.workspace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            ThemeListenerRegistry.removeUiThemeListener(this);
            registered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the translucent style the SRC_OUT rectangle is drawn first and backgroundPaint then
        // fills the same rectangle over it.
        super.onDraw(canvas);
        if (translucent) {
            translucentPaint.setColor(searchPressed ? rippleColor : backgroundColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, translucentPaint);
        }
        backgroundPaint.setColor(searchPressed ? rippleColor : backgroundColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        // iconOnly can only be true when leftIcon exists, so the logo takes the left icon's place.
        if (iconOnly) {
            canvas.drawBitmap(logoBitmap, bounds.left + logoMarginStart,
                    (getHeight() - logoBitmap.getHeight()) / 2, bitmapPaint);
        } else {
            if (leftIcon != null) {
                canvas.drawBitmap(leftIcon, bounds.left + logoMarginStart,
                        (getHeight() - leftIcon.getHeight()) / 2, bitmapPaint);
            } else if (hintText != null) {
                float x = bounds.left + logoMarginStart;
                textPaint.measureText(hintText);
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // Example: in a 100-pixel-high view with ascent -28 and descent 7, height is 50
                // and baseY is 35 / 2 + 43 = 60, so the glyphs span 32 to 67, centered near 50.
                int height = getHeight() / 2;
                int descent = fontMetricsInt.descent;
                // baseline that centres the text vertically
                int baseY = (descent - fontMetricsInt.ascent) / 2 + (height - descent);
                canvas.drawText(hintText, x, baseY, textPaint);
            }
        }
        // The enlarged icon is centered where the normal icon sits; with a 48-pixel icon and a
        // 62-pixel copy, (48 + 62) / 2 = 55 moves it 7 pixels left of the normal position.
        if (voicePressed && invalidateOnPress && voiceIconScaled != null) {
            canvas.drawBitmap(voiceIconScaled, getWidth() - (voiceIcon.getWidth() + voiceIconScaled.getWidth()) / 2 -
                    bounds.left - voiceMarginEnd, (getHeight() - voiceIconScaled.getHeight()) / 2, bitmapPaint);
        } else {
            // Because bounds.left equals paddingLeft, the icon's right edge sits voiceMarginEnd
            // inside the bar's right edge.
            canvas.drawBitmap(voiceIcon, getWidth() - voiceIcon.getWidth() -
                    bounds.left - voiceMarginEnd, (getHeight() - voiceIcon.getHeight()) / 2, bitmapPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.left = paddingLeft;
        // Example: in a 121-pixel-high view with fixedHeight 80, integer division gives top 20 and
        // bottom 100.
        bounds.top = fixedHeight == 0 ? basePadding + topOffset : (getHeight() - fixedHeight) / 2;
        bounds.right = getWidth() - paddingLeft;
        bounds.bottom = fixedHeight == 0 ? getHeight() - basePadding - topOffset :
                bounds.top + fixedHeight;

        // Example: a 200-pixel left icon, 10 and 10 margins, a 48-pixel voice icon and 2 × 7
        // padding need 282 pixels, so a narrower view draws only the logo; the translucent style
        // is never icon-only.
        iconOnly = !translucent && leftIcon != null && leftIcon.getWidth() + logoMarginStart + voiceIcon.getWidth() + voiceMarginEnd + basePadding * 2 > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hidden or partly transparent views fall back to the default View touch handling.
        if (getVisibility() != VISIBLE || getAlpha() != 1) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The voice area is chosen by x alone, because the point is already inside the
                // bar.
                if (isInBounds(x, y)) {
                    if (isInVoiceArea(x)) {
                        voicePressed = true;
                    } else {
                        searchPressed = true;
                    }                   refreshPressState();
                }
                // DOWN is always consumed, even outside the bar, so the view receives the rest of
                // the gesture.
                return true;
            case MotionEvent.ACTION_CANCEL:
                searchPressed = false;
                voicePressed = false;
                refreshPressState();
                break;
            // MOVE only clears flags: leaving the voice area clears voice only, and leaving the
            // bar clears both; no invalidate happens here, so the change shows at the next redraw.
            case MotionEvent.ACTION_MOVE:
                if (isInBounds(x, y)) {
                    if (!isInVoiceArea(x)) {
                        voicePressed = false;
                    }
                } else {
                    searchPressed = false;
                    voicePressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Which search starts depends only on voicePressed and on where the finger lifts,
                // and only when the context is a Launcher.
                if (workspace != null && workspace.isInEditingMode()) {
                    Logger.logDebug("SearchWidgetView discard click in edit mode");
                } else if (isInBounds(x, y)) {
                    if (voicePressed) {
                        if (context instanceof Launcher) SearchHelper.openVoiceSearch((Launcher) context);
                    } else {
                        if (context instanceof Launcher) SearchHelper.startSearchWithAnimation((Launcher) context, 0);
                    }
                }
                searchPressed = false;
                voicePressed = false;
                refreshPressState();
                break;
        }
        return true;
    }

    private void refreshPressState() {
        // Without invalidation, the search flag is cleared at once and onDraw ignores the voice
        // flag, so no pressed look is ever drawn.
        if (invalidateOnPress) {
            invalidate();
        } else {
            searchPressed = false;
        }
    }

    /**
     * True to the right of the unpressed voice icon's left edge; y is not checked, so callers test
     * isInBounds first.
     */
    private boolean isInVoiceArea(float x) {
        float offset = getWidth() - voiceIcon.getWidth() - bounds.left - voiceMarginEnd;
        return x > offset;
    }

    private boolean isInBounds(float x, float y) {
        // Strict comparisons exclude the edges of the bar.
        return x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom;
    }

    @Override
    public void setTypeface(Typeface t) {
        // Also applied to textPaint, which exists only in hint-text mode.
        typeface = t;
        if (textPaint != null) {
            textPaint.setTypeface(t);
        }
    }

    private Bitmap scaleBitmap(Bitmap org, float f) {
        // Returns null for a missing or recycled bitmap, otherwise a new filtered bitmap scaled by
        // f on both axes.
        if (org == null || org.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(f, f);
        return Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
    }
}
