/*
 * Static view and bitmap helpers: rounding bitmap corners, setters for margins, size, padding,
 * text alignment and corner radii, a night-mode check, and lookup of the image service binder.
 * getCardBitmap asks getImageInterface for the image interface through TelrinexBridge. It passes
 * that interface, possibly null, to CardBitmapCache together with the bitmap key. The layout
 * setters skip their work when given null values or arrays of the wrong length.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.transsion.telrinex.cardtemplate.TelrinexBridge;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.transport.CardBitmapCache;

import support.common.log.util.LogHelper;

public class UiUtils {

    public static final Integer[] presetValues = {50, 249, 247, 245};

    public static final Integer[] defaultValues = {0x11, 50, 249, 104};

    /**
     * corner is a 4-bit mask of corners to round, placed by the rectangles below as 1 top-left, 2
     * top-right, 4 bottom-left and 8 bottom-right. For corner 3 the XOR gives 12, so both bottom
     * corners are squared and only the top two stay round.
     */
    public static Bitmap roundCornerBitmap(Bitmap bitmap, int cornerRadius, int corner) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB_4444 keeps the alpha channel that transparent corners need, at 4 bits per
            // channel.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);

            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Clears the canvas to fully transparent so that areas outside the mask stay empty.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), cornerRadius, cornerRadius, paint);

            // Corners whose bit is not set in the mask are filled back to square.
            int bottomLeft = corner ^ 0xf;
            if ((bottomLeft & 1) != 0) {
                canvas.drawRect(new Rect(0, 0, cornerRadius, cornerRadius), paint);
            }
            if ((bottomLeft & 2) != 0) {
                canvas.drawRect(new Rect(width - cornerRadius, 0, width, cornerRadius), paint);
            }
            if ((bottomLeft & 4) != 0) {
                canvas.drawRect(new Rect(0, height - cornerRadius, cornerRadius, height), paint);
            }
            if ((bottomLeft & 8) != 0) {
                canvas.drawRect(new Rect(width - cornerRadius, height - cornerRadius, width, height), paint);
            }

            // SRC_IN keeps the source bitmap only where the mask just drawn is opaque, cutting it
            // to the rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rectF, paint);

            return output;
        } catch (Exception e) {
            LogHelper.logErrorWithTag("toBottomRightRoundBitmap error : ", e, "UIUtils");
            return bitmap;
        }
    }

    /**
     * Looks up the image interface on every call, so the cache receives null when none is
     * available.
     */
    public static Bitmap getCardBitmap(CardBitmap cardBitmap, Context context, String bitmapKey) {
        return CardBitmapCache.getBitmap(context, cardBitmap, getImageInterface(context), bitmapKey);
    }

    @Nullable
    @VisibleForTesting
    public static ImageInterface getImageInterface(Context context) {
        ImageInterface iCardInterface = null;
        String packageName = context.getPackageName();
        String authority = packageName;
        Bundle bundle = TelrinexBridge.getInstance().sendRequest(authority, "template_image_interface");
        if (bundle != null) {
            IBinder binder = bundle.getBinder("template_image_interface");
            int noFlags = ImageInterface.Stub.NO_FLAGS;
            if (binder != null) {
                String descriptor = "com.transsion.telrinex.cardtemplate.IImageInterface";
                // queryLocalInterface returns the local object when the binder lives in this
                // process. Otherwise the raw binder is wrapped in a Proxy2 that marshals each
                // call.
                IInterface iInterface = binder.queryLocalInterface(descriptor);
                if (iInterface != null && iInterface instanceof ImageInterface) {
                    iCardInterface = (ImageInterface) iInterface;
                } else {
                    iCardInterface = new ImageInterface.Stub.Proxy2(binder);
                }
            }
            if (iCardInterface == null) {
                Log.d("UIUtils", "getIImageInterface iCardInterface == null");
            }
        }
        // Null when the bridge returns no bundle or the bundle holds no binder under that key.
        return iCardInterface;
    }

    public static void setCornerRadii(GradientDrawable gradientDrawable, Integer radius) {
        if (radius != null) {
            // GradientDrawable takes an x and a y radius for each of the four corners, so eight
            // equal entries round every corner alike.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
    }

    public static void setTextAlignmentByIndex(View textView, int index) {
        // Maps indices 1 to 7 onto View alignment constants, so 5 centers the text. Any other
        // index leaves the alignment as it is.
        switch (index) {
            case 5:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;

            case 6:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;

            case 1:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                break;

            case 2:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                break;

            case 3:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                break;

            case 4:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                break;

            case 7:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
        }
    }

    /**
     * Sets absolute left and right margins. Nothing changes unless all four values are given and
     * the params support margins.
     */
    public static void setMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        if (view != null && left != null && top != null && right != null && bottom != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = left;
                marginLayoutParams.topMargin = top;
                marginLayoutParams.rightMargin = right;
                marginLayoutParams.bottomMargin = bottom;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public static void setMarginsFromArray(View view, int[] margins) {
        if (view != null && margins != null && margins.length == 4) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int left = margins[0];
                int top = margins[1];
                int right = margins[2];
                int bottom = margins[3];

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Entries 0 and 2 become start and end margins, which swap sides in right-to-left
                // layouts, unlike in setMargins.
                marginLayoutParams.setMarginStart(left);
                marginLayoutParams.topMargin = top;
                marginLayoutParams.setMarginEnd(right);
                marginLayoutParams.bottomMargin = bottom;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public static void setSize(View view, Integer width, Integer height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Negative values are skipped, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be
            // set here. The view must already have layout params.
            if (width != null && width >= 0) {
                layoutParams.width = width;
            }
            if (height != null && height >= 0) {
                layoutParams.height = height;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setPaddingFromArray(View view, int[] padding) {
        if (view != null && padding != null && padding.length == 4) {
            // Order is left, top, right, bottom, as absolute sides rather than start and end.
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    public static boolean isDarkMode(Context context) {
        // uiMode packs several flags, so the night bits are masked out before the comparison.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
