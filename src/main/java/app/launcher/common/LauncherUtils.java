package app.launcher.common;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.BoolRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.util.AppItem;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.systembar.MemoryUtils;
import com.transsion.xlauncher.palette.PaletteUtils;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.search.bean.ContactInfo;

import app.launcher.util.ItelUtils;
import app.log.AppLog;
import app.util.CommonUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

/**
 * Static helpers for launcher preferences, bitmaps, packages and networking. The preference
 * helpers without a file name all go through getXlauncherPrefs.
 */
public final class LauncherUtils {

    /**
     * This method retrieves text color primary user.
     *
     * @param context The context to use to get the text color.
     * @return An integer representing the text color.
     */
    public static int getTextColorPrimaryUser(Context context) {
        // White is returned until setTextColorPrimaryUser has saved a colour under this key.
        int textColor = getIntPref(context, "ui_dynamic_color_primary_user",
                Color.WHITE);
        Log.d("PaletteConfig", "setTextColorPrimaryUser: textColor = " + textColor);
        return textColor;
    }

    /**
     * Set the text color.
     *
     * @param context               The context associated with the preference.
     * @param textColorPrimaryUser  The text color to save.
     */
    public static void setTextColorPrimaryUser(Context context, int textColorPrimaryUser) {
        Log.d("PaletteConfig", "setTextColorPrimaryUser: textColor = " +
                textColorPrimaryUser);
        saveIntPref(context, "ui_dynamic_color_primary_user",
                        textColorPrimaryUser);
    }

    /**
     * Checks whether any of the given bitmaps is null or recycled.
     *
     * @param bitmaps The bitmaps to check.
     * @return true if at least one bitmap is null or recycled.
     */
    public static boolean anyBitmapInvalid(Bitmap... bitmaps) {
        // No arguments give false, and the first null or recycled bitmap ends the check.
        if (bitmaps.length > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines whether the app store is available on the device.
     * It is only checked when the feature flag is set and the device has more than 1023 MB of memory.
     *
     * @param context The Android application context.
     * @return {@code true} if the app store is available;
     *         {@code false} otherwise.
     */
    public static boolean isStoreAppAvailable(Context context) {
        int deviceLevel = (int) MemoryUtils.getTotalMemory(context);

        // 0x03FF is 1023, so the package lookup only runs when the flag is set and the level is
        // above that.
        if (ItelUtils.isSupported && deviceLevel > 0x03FF) {
            boolean noStoreApp;
            PackageManager packageManager = context.getPackageManager();

            try {
                // Any exception, not only NameNotFoundException, counts as not installed.
                packageManager.getApplicationInfo("net.bat.store", 0);
                noStoreApp = false;
            } catch (Exception e) {
                noStoreApp = true;
            }

            return !noStoreApp;
        }

        return false;
    }

    /**
     * Checks network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false.
        NetworkInfo active = getActiveNetworkInfo(context);
        return active != null && active.isConnected();
    }

    /**
     * This method is used to check if a package with the given name is installed on the device.
     *
     * @param context     The context to use for retrieving the package manager.
     * @param packageName The name of the package to check for installation.
     * @return Returns true if the package is installed, false otherwise.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean appInfo;
        boolean isSupported = ItelUtils.isSupported;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        appInfo = packageInfo != null;

        return appInfo;
    }

    /**
     * Save a Boolean value to the SharedPreferences.
     *
     * @param context The Context used to get the SharedPreferences.
     * @param key The key used to identify the value to be saved.
     * @param value The Boolean value to be saved.
     */
    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Saves a boolean value to a SharedPreferences file.
     * @param context The context to use for accessing the file directory.
     * @param fileName The name of the SharedPreferences file.
     * @param key The key under which the boolean value will be saved.
     * @param value The boolean value to save.
     * @return Whether the value was saved successfully.
     */
    public static boolean saveBooleanToPrefsFile(Context context, String fileName, String key,
                                                    boolean value) {
        Context storageContext = ItelUtils.getStorageContext(context, fileName);
        SharedPreferences sp = storageContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sp == null) return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply writes to disk asynchronously, so true means the value is in memory, not that the
        // write has finished.
        editor.apply();
        return true;
    }

    /**
     * This method saves an integer preference value to the SharedPreferences file using the given
     * key and value.   The{@link Context} is required to get the application's SharedPreferences
     * instance.
     *
     * @param context The {@link Context} required to get the application's SharedPreferences
     *                instance.
     * @param key The key for the integer preference value.
     * @param value The integer value to be saved.
     */
    public static void saveIntPref(Context context, String key, int value) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Save a String preference value in the default SharedPreferences file.
     *
     * @param context The application context.
     * @param key The key for the String preference.
     * @param value The String value to be saved.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Fills in the provided ContactInfo object with data from the provided Cursor.
     *
     * @param contactInfo The ContactInfo object to be filled in.
     * @param cursor The Cursor object containing the data.
     */
    public static void fillContactInfo(ContactInfo contactInfo, Cursor cursor) {
        // Column indexes are fixed here, so the cursor projection must keep this column order.
        String data = cursor.getString(4);
        String dataType = cursor.getString(6);
        String contactData;
        // Rows whose column 7 is com.whatsapp only fill the WhatsApp fields and return, so they
        // never reach the phone, email or name handling below.
        if (TextUtils.equals(cursor.getString(7), "com.whatsapp") && data != null) {
            // Switching on a null String throws NullPointerException, so such rows must carry a
            // type in column 6.
            switch (dataType) {
                case "vnd.android.cursor.item/name":
                    contactInfo.setWhatsAppName(data);
                    break;
                case "vnd.android.cursor.item/phone_v2":
                    contactInfo.setWhatsAppNumber(data);
                    break;
                default:
                    break;
            }
            return;
        }
        if (TextUtils.equals(dataType, "vnd.android.cursor.item/phone_v2")) {
            if (data != null) {
                // Spaces, hyphens and parentheses are stripped, so "(012) 345-67 89" becomes
                // "0123456789".
                contactData = data.replaceAll(" ", "").replaceAll("-", "").replaceAll(
                        "[()]", "");
                contactInfo.getPhoneNumbers().add(contactData);
            }
        } else if (TextUtils.equals(dataType, "vnd.android.cursor.item/email_v2")) {
            if (data != null) {
                contactInfo.getEmails().add(data);
            }
        } else if (TextUtils.equals(dataType, "vnd.android.cursor.item/name")) {
            // Column 1 is preferred, and column 9 is used when it is null or empty. The name row
            // is handled even when column 4 is null.
            contactData = cursor.getString(1);
            String concatenatedContactData = cursor.getString(9);
            contactInfo.setName(TextUtils.isEmpty(contactData) ? concatenatedContactData : contactData);
        } else if (TextUtils.equals(dataType, "vnd.android.cursor.item/website")) {
            if (data != null) {
                contactInfo.getWebsites().add(data);
            }
        }
    }

    /**
     * Recycle the given Bitmap object if it is not null or already recycled.
     *
     * @param bitmap The Bitmap object to be recycled.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Check if an intent can be resolved.
     *
     * @param context The context to use.
     * @param action The action of the intent.
     * @return true if the intent can be resolved, false otherwise.
     */
    public static boolean canResolveIntent(Context context, String action) {
        try {
            Intent intent = new Intent(action);
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            boolean supported = ItelUtils.isSupported;

            // MATCH_DEFAULT_ONLY counts only activities with CATEGORY_DEFAULT, which are the ones
            // startActivity can reach with this implicit intent.
            return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) !=
                    null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method updates the list of ignored apps in the recent apps.
     *
     * @param list    The list of apps to be added or removed from the ignored apps list.
     * @param context The context to be used for accessing the SharedPreferences.
     * @param addFlag Indicates if the given list should be added to the ignored apps list or not.
     */
    public static void updateRecentAppsIgnored(ArrayList<AppItem> list, Context context, boolean addFlag) {
        SharedPreferences prefs;
        Set<String> ignored;
        Set<String> keys;

        // A null context makes this a no-op.
        if (context != null) {
            prefs = ItelUtils.getDirectBootSp(context, "all_app_recent_prefs");
            // The set returned by getStringSet must not be modified, so it is copied. Storing a
            // new set instance also makes sure the change is written.
            ignored = new HashSet<>(prefs.getStringSet("ignore_recent_apps_new", new HashSet<>()));
            keys = new HashSet<>();

            for (AppItem appItem : list) {
                keys.add(appItem.getKey(context));
            }
            // Keys are merged as a set, so adding an app twice or removing an absent one changes
            // nothing.
            if (addFlag) {
                ignored.addAll(keys);
            } else {
                ignored.removeAll(keys);
            }

            SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();
            sharedPreferencesEditor.putStringSet("ignore_recent_apps_new", ignored);
            sharedPreferencesEditor.apply();
        }

    }

    /**
     * Sets the scale of a {@link ColorMatrix} based on a given color.
     *
     * @param color The color to be used for setting the scale.
     * @param colorMatrix The {@link ColorMatrix} whose scale is to be set.
     */
    public static void setColorMatrixScaleFromColor(int color, ColorMatrix colorMatrix) {
        // Each channel is divided by 255 to give a multiplier from 0 to 1, so the matrix tints by
        // the colour. Example: 0x80FF8000 gives scales 1, about 0.502 and 0 for red, green and
        // blue, and about 0.502 for alpha.
        colorMatrix.setScale(Color.red(color) / (float) 0xFF, Color.green(color) / (float) 0xFF,
                Color.blue(color) / (float) 0xFF, Color.alpha(color) / (float) 0xFF);
    }


    /**
     * This method is used for converting a given string into hex string using SHA1
     * hashing algorithm.
     *
     * @param message The string to be converted
     * @return The hex string of given string
     * @throws Exception If encoding fails
     */
    public static String sha1Hex(String message) throws Exception {
        String sha1Hex = "";

        MessageDigest md;
        try {
            // "SHA" is the Java name for SHA-1. If no provider offers it, an empty string is
            // returned instead of throwing.
            md = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // The text is hashed as UTF-8 bytes, and a null message throws NullPointerException.
        byte[] digest = md.digest(message.getBytes("UTF-8"));
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255. Values below 0x10 get a leading
            // zero so each byte is exactly two characters: byte -1 gives "ff" and byte 10 gives
            // "0a". The 20-byte digest yields 40 lowercase hex characters.
            int shaHex = 0xFF & digest[i];
            if (shaHex < 0x10) {
                hexString.append("0");
            }

            hexString.append(Integer.toHexString(shaHex));
        }

        sha1Hex = hexString.toString();

        return sha1Hex;

    }

    /**
     * This method is used for scaling the given bitmap to the given displayWidth and displayHeight.
     *
     * @param bitmap        The bitmap to be scaled.
     * @param displayWidth  The displayWidth to which the bitmap should be scaled.
     * @param displayHeight The displayHeight to which the bitmap should be scaled.
     * @return The scaled bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int displayWidth, int displayHeight) {
        // Each axis is scaled separately, so the aspect ratio is not preserved.
        float scaleX = (float) displayWidth / bitmap.getWidth();
        float scaleY = (float) displayHeight / bitmap.getHeight();
        Bitmap outBitmap;
        // When no scaling is needed, the input itself is returned, so callers must not recycle the
        // input while keeping the result.
        if (scaleX == 1f && scaleY == 1f) {
            outBitmap = bitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            outBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return outBitmap;
    }

    /**
     * Scales a bitmap to the specified width and height and recycles the source bitmap.
     *
     * @param bitmap the bitmap to scale
     * @param width  the desired width of the scaled bitmap
     * @param height the desired height of the scaled bitmap
     * @return the scaled bitmap
     */
    public static Bitmap scaleAndRecycle(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // Zero sizes would give infinite scale factors, so they return null.
        if (imageWidth == 0 || imageHeight == 0) {
            return null;
        }

        float scaleX = (float) width / imageWidth;
        float scaleY = (float) height / imageHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth,
                imageHeight, matrix, true);
        // The source is recycled unless it is the result, so callers must not use it after this
        // call.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Applies a blur effect to the given bitmap using RenderScript.
     *
     * @param context The application context.
     * @param bitmap The input bitmap to be blurred.
     * @param radius The radius of the blur effect.
     * @return The blurred bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius)
            throws RSRuntimeException {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;

        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 matches bitmaps with four bytes per pixel, such as ARGB_8888.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 up to 25. Other values throw, which is
            // caught below and leaves the bitmap unblurred.
            blur.setRadius(radius);
            blur.forEach(output);
            // The result is copied back into the input, so the bitmap must be mutable. The same
            // bitmap is returned, blurred, or unchanged after any error.
            output.copyTo(bitmap);
        } catch (Exception e) {
            Logger.logError("blur err:" + e);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }

        return bitmap;
    }

    /**
     * This method applies a fast blur to a given {@link Bitmap} object with a given radius and
     * returns the blurred bitmap if the radius is at least 1.  If the radius is less than 1,
     * {@code null} is returned.
     * The blur is done as a horizontal and then a vertical stack blur pass; the alpha channel of
     * each pixel is kept.
     *
     * @param sentBitmap the {@link Bitmap} object to be blurred
     * @param radius the radius in which to blur the bitmap
     * @param isCanReuseInBitmap specifies whether the input bitmap can be reused to store the blurred
     *        output bitmap
     * @return the blurred {@link Bitmap} object
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean isCanReuseInBitmap) {
        Bitmap bitmap;
        // When reuse is allowed, the input is overwritten in place and must be mutable. Otherwise
        // a mutable copy in the same config is blurred.
        if (isCanReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        // A radius below 1 blurs nothing and returns null, leaving the input unchanged.
        if (radius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthMinusOne = width - 1;

        // The first pass reads pix and writes the blurred channels into r, g and b. The second
        // pass reads r, g and b and writes back into pix. So four int arrays of width * height are
        // alive at once, about 16 MB for a 1000 x 1000 bitmap.
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        int heightMinusOne = height - 1;
        int radiusPlusOne = radius + 1;

        int[] r = new int[width * height];
        int[] g = new int[width * height];
        int[] b = new int[width * height];

        // vmin is shared by both passes, hence its length of max(width, height). The horizontal
        // pass stores clamped column indices in it. The vertical pass stores row start offsets
        // already multiplied by width.
        int[] vmin = new int[Math.max(width, height)];
        // div is the window length, 2 * radius + 1. The triangular weights radius + 1 - |i| add up
        // to (radius + 1)^2, which is divSum. For radius 2 the weights are 1, 2, 3, 2, 1, div is 5
        // and divSum is 9.
        int div = radius + radiusPlusOne;
        int divSum = ((div + 1) >> 1);
        divSum = divSum * divSum;

        // dv turns a weighted sum into its average by table lookup. The largest possible sum is
        // 255 * divSum, so 256 * divSum entries cover every reachable sum. The table grows with
        // the square of the radius: radius 100 needs 2,611,456 entries.
        int[] dv = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; i++) {
            dv[i] = (i / divSum);
        }

        // stack is a ring buffer holding the div pixels currently in the window, with one r, g, b
        // triple per slot.
        int[][] stack = new int[div][3];

        for (int y = 0, yi = 0, yw = 0; y < height; y++) {
            int rSum, gSum, bSum, rOutSum, gOutSum, bOutSum, rInSum,
                    gInSum, bInSum;
            rSum = gSum = bSum = rOutSum = gOutSum = bOutSum =
                    rInSum = gInSum = bInSum = 0;

            // This fills the window around column 0. Positions left of the edge read column 0
            // again and positions past the right edge read the last column, so the edges are
            // extended rather than darkened. Entries with i <= 0, the centre included, go into the
            // out sums; entries with i > 0 go into the in sums.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(widthMinusOne, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                // Alpha is dropped in this pass; only the three colour channels are blurred.
                sir[0] = (p & 0x00FF0000) >> 16;
                sir[1] = (p & 0x0000FF00) >> 8;
                sir[2] = (p & 0x000000FF);

                int rbs = radiusPlusOne - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }

            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // The output is taken before the window slides, so column x gets the window
                // centred on x.
                r[yi] = dv[rSum];
                g[yi] = dv[gSum];
                b[yi] = dv[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                // Adding div before the modulo keeps the index non-negative. The slot found holds
                // the leftmost pixel, which is the one leaving the window.
                int stackStart = stackPointer - radius + div;
                int[] sir = stack[stackStart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                // The clamped column of the pixel entering the window depends only on x, so it is
                // computed on the first row and reused for all later rows.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMinusOne);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0x00FF0000) >> 16;
                sir[1] = (p & 0x0000FF00) >> 8;
                sir[2] = (p & 0x000000FF);

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                // The new centre pixel moves from the incoming half to the outgoing half, keeping
                // the split that the running sums rely on.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[(stackPointer) % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi++;
            }
            yw += width;
        }
        for (int x = 0; x < width; x++) {
            // yp starts radius rows above the top, and Math.max(0, yp) makes those positions read
            // row 0.
            int yp = -radius * width;
            int rSum, gSum, bSum, rOutSum, gOutSum, bOutSum, rInSum, gInSum,
                    bInSum;
            rSum = gSum = bSum = rOutSum = gOutSum = bOutSum = rInSum = gInSum =
                    bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                int yi = Math.max(0, yp) + x;

                int[] sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                int rbs = radiusPlusOne - Math.abs(i);

                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                // yp stops advancing once it reaches the last row, so window positions below the
                // bottom read the last row. This matters when the bitmap is shorter than the
                // window.
                if (i < heightMinusOne) {
                    yp += width;
                }
            }
            int yi = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keep the original alpha, replace the color channels
                pix[yi] = (pix[yi] & 0xFF000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                int stackStart = stackPointer - radius + div;
                int[] sir = stack[stackStart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                if (x == 0) {
                    // vmin now holds the start offset of the row entering the window, already
                    // multiplied by width.
                    vmin[y] = Math.min(y + radiusPlusOne, heightMinusOne) * width;
                }
                int p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi += width;
            }
        }
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Close an HTTP response.
     *
     * @param response The HTTP response to be closed.
     */
    public static void closeResponse(Response response) {
        // A null response is ignored, and close failures are logged rather than thrown.
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("closeHttpResponse error=", e, "NetworkUtil");
            }
        }
    }

    /**
     * This method is used to crop a given bitmap by dividing it into two halves.
     *
     * @param src the source bitmap to be cropped
     * @param isTopHalf boolean indicating whether to crop the top half or the bottom half of the
     *        source bitmap.
     * @return the cropped bitmap
     */
    public static Bitmap cropBitmapHalf(Bitmap src, boolean isTopHalf) {
        int width = src.getWidth();
        // For an odd height, the last row belongs to neither half. Height 101 gives halves of 50
        // rows starting at y 0 and y 50. A height of 1 gives 0 rows, which createBitmap rejects.
        int height = src.getHeight() / 2;
        int y = isTopHalf ? 0 : height;
        return Bitmap.createBitmap(src, 0, y, width, height, null, false);
    }

    /**
     * Scales a bitmap to cover the desired width and height and crops it to that size.
     * The source bitmap is recycled if it is not the result.
     * @param originalBitmap The original bitmap to crop.
     * @param desiredWidth The desired width of the new bitmap.
     * @param desiredHeight The desired height of the new bitmap.
     * @param cropFromEdge Whether to crop horizontally from an edge instead of the center.
     * @param cropFromRight Whether the edge crop keeps the right part of the bitmap.
     * @return The cropped bitmap.
     */
    public static Bitmap centerCropBitmap(Bitmap originalBitmap, int desiredWidth, int desiredHeight, boolean
            cropFromEdge, boolean cropFromRight) {

        // A null or recycled input gives null.
        if (anyBitmapInvalid(originalBitmap)) {
            return null;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // Calculate the new dimensions of the bitmap
        int newWidth, newHeight;
        // This scales by the larger of the two ratios so the scaled bitmap covers the target in
        // both directions. Example: 1000 x 500 into 400 x 400 gives ratios 0.4 and 0.8, so the
        // height is matched and the width becomes 1000 * 400 / 500 = 800.
        if ((float) (desiredWidth) / originalWidth >= (float) (desiredHeight) / originalHeight) {
            newWidth = desiredWidth;
            newHeight = originalHeight * desiredWidth / originalWidth;
        } else {
            newHeight = desiredHeight;
            newWidth = originalWidth * desiredHeight / originalHeight;
        }

        // Scale the bitmap to the new dimensions
        Bitmap resultBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

        // Calculate the cropping coordinates
        int cropLeft, cropTop, cropWidth, cropHeight;
        // Integer division can leave a scaled side a pixel short of the target. The whole side is
        // then kept, so the result may be slightly smaller than requested.
        if (desiredWidth > newWidth) {
            cropWidth = newWidth;
            cropLeft = 0;
        } else if (!cropFromEdge) {
            cropWidth = desiredWidth;
            // In the example above, the centre crop starts at (800 - 400) / 2 = 200. An edge crop
            // starts at 400 when keeping the right part and at 0 otherwise.
            cropLeft = (newWidth - desiredWidth) / 2;
        } else {
            cropWidth = desiredWidth;
            cropLeft = cropFromRight ? (newWidth - desiredWidth) : 0;
        }

        // Vertical cropping is always centred; cropFromEdge and cropFromRight only affect the
        // horizontal offset.
        if (desiredHeight > newHeight) {
            cropHeight = newHeight;
            cropTop = 0;
        } else {
            cropHeight = desiredHeight;
            cropTop = (newHeight - desiredHeight) / 2;
        }

        // Crop the bitmap to the desired dimensions
        Bitmap croppedBitmap = Bitmap.createBitmap(resultBitmap, cropLeft, cropTop,
                cropWidth, cropHeight);

        // Recycle unused bitmaps
        if (croppedBitmap != null) {
            // createScaledBitmap and createBitmap can hand back their source when nothing changes.
            // So a bitmap is recycled only when it is not the one being returned.
            if (croppedBitmap != resultBitmap) {
                recycleBitmap(resultBitmap);
            }
            resultBitmap = croppedBitmap;
        }
        if (originalBitmap != resultBitmap) {
            recycleBitmap(originalBitmap);
        }
        return resultBitmap;
    }

    /**
     * Convert a Drawable to a Bitmap
     *
     * @param drawable The Drawable to convert
     *
     * @return The converted Bitmap or null if the Drawable has no intrinsic width or height
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        if (w > 0 && h > 0) {
            // This always uses ARGB_8888, unlike drawableToBitmapIntrinsic, which may give RGB_565
            // for opaque drawables.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * This method converts a given drawable into a bitmap considering its intrinsic size
     * (width and height).
     *
     * @param drawable The drawable which is to be converted.
     * @return {@link Bitmap} return the converted bitmap, or null if the drawable is invalid.
     */
    public static Bitmap drawableToBitmapIntrinsic(Drawable drawable) {
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();

        if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
            return drawableToBitmapSize(drawable, bitmapWidth, bitmapHeight);
        } else {
            return null;
        }
    }

    /**
     * This method converts a {@link Drawable} object to a {@link Bitmap} object and returns it.
     * If the {@link Drawable} object is not opaque,
     * then the resulting {@link Bitmap} object is a 32-bit ARGB bitmap.
     * If the {@link Drawable} object is opaque,
     * then the resulting {@link Bitmap} object is an RGB-565 bitmap.
     *
     * @param drawable The {@link Drawable} object to be converted.
     * @param width The width of the desired {@link Bitmap}.
     * @param height The height of the desired {@link Bitmap}.
     * @return A {@link Bitmap} object created from the given {@link Drawable}.
     */
    public static Bitmap drawableToBitmapSize(Drawable drawable, int width, int height) {
        Bitmap.Config format;
        // Opaque drawables use RGB_565, which halves the memory but stores no alpha.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            format = Bitmap.Config.ARGB_8888;
        } else {
            format = Bitmap.Config.RGB_565;
        }
        Bitmap drawableBitmap = Bitmap.createBitmap(width, height, format);

        Canvas canvas = new Canvas(drawableBitmap);

        // setBounds stays on the drawable after this call, so a shared drawable keeps these
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return drawableBitmap;
    }

    /**
     * Filters a list of ProgramData objects based on their validity period and deepLink.
     * Logs the fromAz flag and every entry that is removed.
     * @param datas a list of ProgramData objects to be filtered.
     * @param fromAz a boolean value that is written to the log.
     */
    public static void filterValidPrograms(@NonNull List<ProgramData> datas,
                                           boolean fromAz){
        AppLog.debug("FastGameUtil.isDiscoverInValidate()"+"->"+"fromAz->"+fromAz);
        // Entries are removed in place, so the list must support Iterator.remove.
        Iterator<ProgramData> iterator = datas.listIterator();
        long curTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            ProgramData programData = iterator.next();
            // Both ends of the validity window are inclusive. Null entries and entries with a null
            // or empty deep link are removed too.
            if (null == programData || !(curTime >= programData.getValidStart() &&
                    curTime <= programData.getValidEnd()) ||
                    TextUtils.isEmpty(programData.getDeepLink())) {
                AppLog.debug("FastGameUtil.isDiscoverInValidate()"+"->"+programData);
                iterator.remove();
            }
        }
    }

    /**
     * This method factory gets the xlauncher preferences.
     * @param context A context object to get the preferences.
     * @return A SharedPreferences object that corresponds to the xlauncher preferences.
     */
    public static SharedPreferences getXlauncherPrefs(Context context) {
        // Every getXxxPref and saveXxxPref helper in this class goes through this one file, so
        // their keys share one namespace.
        return ItelUtils.getDirectBootSp(context, "xlauncher_preferences");
    }

    /**
     * Returns a Pair containing a ComponentName object and an integer flags value, extracted from
     * the given input object. If the input object is an AppInfo object, its componentName and
     * flags are returned; for an application ShortcutInfo its target component and flags.
     * @param info the object to extract the component and flags from
     * @return a Pair containing a ComponentName object representing the component of the info
     * object, and an integer flags value. null, if the input object is not the supported type.
     */
    public static Pair<ComponentName, Integer> getComponentAndFlags(Object info) {
        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            return Pair.create(appInfo.componentName, appInfo.flags);
        }
        if (info instanceof ShortcutInfo) {
            ShortcutInfo wi = (ShortcutInfo) info;
            ComponentName component = wi.getTargetComponent();
            // Only ShortcutInfo items with itemType 0 and a target component qualify. Their flags
            // come from appFlags rather than flags.
            if (wi.itemType == 0 && component != null) {
                return Pair.create(component, wi.flags);
            }
        }
        return null;
    }

    /**
     * Get the enabled state of the specified application package.
     *
     * @param packageName The package name of the application whose enabled state is to be retrieved.
     * @param context The context used to access the PackageManager.
     * @return The enabled state of the specified application package, or -1 if the package does not
     *          exist or cannot be accessed.
     */
    public static int getAppEnabledState(String packageName, Context context) {
        boolean notInstalled;
        boolean isSupported = ItelUtils.isSupported;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        try {
            packageManager.getApplicationInfo(packageName, 0);
            notInstalled = false;
        } catch (Exception e) {
            notInstalled = true;
        }

        if (notInstalled) {
            return -1;
        } else {
            try {
                // The package can vanish between the two calls, and getApplicationEnabledSetting
                // then throws IllegalArgumentException. That case also returns -1, which no
                // COMPONENT_ENABLED_STATE value uses.
                return context.getApplicationContext().getPackageManager().getApplicationEnabledSetting(packageName);
            } catch (IllegalArgumentException e) {
                return -1;
            }
        }
    }

    /**
     * To get app info
     *
     * @param context The context used to access the PackageManager.
     * @param packageName The package name of the application.
     * @return The application info, or null if the package is not found.
     */
    public static ApplicationInfo getAppInfo(Context context, String packageName) {
        ApplicationInfo info;
        boolean isSupported = ItelUtils.isSupported;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            // Only NameNotFoundException is caught, and it yields null.
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Creates an index key for the given shortcutId.
     *
     * @param shortcutId    shortcut id
     * @param index         unique shortcut index
     * @return the shortcutId and the index joined by "#"
     */
    public static String makeKeyWithIndex(String shortcutId, int index) {
        // Example: "abc" and 3 give "abc#3". An id that itself contains '#' cannot be split back
        // unambiguously.
        return shortcutId + "#" + index;
    }

    /**
     * Get the {@link Bitmap} from the {@link Drawable} object.
     *
     * @param drawable The drawable object.
     * @return {@link BitmapDrawable} If drawable is not a valid bitmap object, returns null.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The returned bitmap is the one the drawable draws, so recycling it breaks the
            // drawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Get a Boolean value from XLauncherPrefs.
     * If the value doesn't exist, use a default Boolean resource.
     *
     * @param context      The Context used to access the XLauncherPrefs.
     * @param key          The key for the preference value.
     * @param defaultResId The resource ID of the default Boolean value.
     * @return The Boolean value from the XLauncherPrefs or the default Boolean resource.
     */
    public static boolean getBooleanPrefOrResource(Context context, String key,
                                                   @BoolRes int defaultResId) {
        // The resource is read on every call, even when the key is set. An unknown id throws
        // Resources.NotFoundException.
        boolean defaultValue = context.getResources().getBoolean(defaultResId);
        return getBooleanPref(context, key, defaultValue);
    }

    /**
     * Gets a boolean value from a SharedPreferences file.
     * @param context The context to use for accessing the file directory.
     * @param fileName The name of the SharedPreferences file.
     * @param key The key for the value to retrieve from the SharedPreferences file.
     * @param defaultValue The default value to return if the key is not found.
     * @return The boolean value associated with the specified key in the SharedPreferences file,
     * or the default value if the key is not found.
     */
    public static boolean getBooleanFromPrefsFile(Context context, String fileName, String key,
                                                  boolean defaultValue) {
        // The storage context is chosen per file name, and saveBooleanToPrefsFile resolves it the
        // same way, so reads see its writes.
        Context storageContext = ItelUtils.getStorageContext(context, fileName);
        SharedPreferences sp = storageContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sp == null) return defaultValue;
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * This method retrieves a boolean value from the locally stored preferences, using the provided key.
     * If the value is not found in the preferences, a default boolean value is returned.
     *
     * @param context The context associated with the preference.
     * @param key The key corresponding to the preference value.
     * @param defaultValue The boolean value to be returned,
     * if the key is not found in the preferences.
     * @return The stored boolean value, or the default value.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        return preferences.getBoolean(key, defaultValue);
    }


    /**
     * Get drawable from context with id.
     */
    public static Drawable getDrawableFromContext(Context context, int id) {
        return ResourcesCompat.getDrawable(context.getResources(), id, null);
    }

    /**
     * Get drawable from Resources with id.
     */
    public static Drawable getDrawableFromResources(Resources res, int id) {
        return ResourcesCompat.getDrawable(res, id, null);
    }

    /**
     * This method retrieves an integer value stored in the shared preferences with a given key,
     * or returns a default value if the key is not found in the preferences.
     * @param context The context associated with the preference.
     * @param key The key corresponding to the preference value.
     * @param defaultValue The default integer value to return if the key is not found in the
     * preferences.
     * @return An integer value associated with the given key or the default value if the key is
     * not found in the preferences.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Retrieves the lightness value of the wallpaper from the user's shared preferences.
     * If the lightness value is not found, the default light value of 2 is returned.
     * This method logs the lightness value for debugging purposes.
     * @param context The context of the application.
     * @return The lightness value of the wallpaper.
     */
    public static int getWallpaperLightness(Context context) {
        int light = getIntPref(context, "wallpaper_lightness_value", 2);
        PaletteUtils.logDebug(" getLightnessValue light = "+ light);
        return light;
    }

    /**
     * This method retrieves the NetworkInfo object representing the active network connection.
     * If the context is null, the method will return null.
     * If the network information cannot be obtained for any reason, the method will return null.
     *
     * @param context The context used to retrieve the network information.
     * @return The NetworkInfo object representing the active network connection,
     * or null if it cannot be obtained.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if (context == null){
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                // Any exception from the system service is treated as having no active network.
                networkInfo = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                networkInfo = null;
            }
        }
        return networkInfo;
    }

    /**
     * This method retrieves the version code of a package.
     * @param context The Context of the calling component.
     * @param packageName The name of the package to retrieve the version code for.
     * @return An integer representing the version code of the package, or 0 if an error occurred.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            // Failures return 0, which callers cannot tell apart from a real version code of 0.
            versionCode = pi.versionCode;
        } catch (Exception e) {
            AppLog.error("PackageUtil getPackageVersionCode(), e="+e);
        }
        return versionCode;
    }

    /**
     * Get a String value from the Launcher preferences by the given key.
     * If the value doesn't exist, use a default String value.
     *
     * @param context      The Context used to access the Launcher preferences.
     * @param key          The key for the preference value.
     * @param defaultValue The default String value to be used if the preference value doesn't exist.
     * @return The String value from the Launcher preferences or the default String value.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getXlauncherPrefs(context);
        return preferences.getString(key, defaultValue);
    }


    /** This method retrieves the wallpaper drawable and returns it.
     *  @param context - Context object
     *  @return Drawable
     */
    public static Drawable getWallpaperDrawable(Context context){
        Drawable wallpaperDrawable;
        XThemeAgent xThemeAgent = XThemeAgent.getInstance();

        Bitmap bitmap = xThemeAgent.getIconByFlag(145);

        // A null or recycled bitmap falls back to the bundled wallpaper resource.
        if(bitmap != null && !bitmap.isRecycled()){
            wallpaperDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }else {
            wallpaperDrawable = context.getResources().getDrawable(R.drawable.wallpaper);
        }
        return wallpaperDrawable;
    }

}
