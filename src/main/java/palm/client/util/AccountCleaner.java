package palm.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.transsion.itel.launcher.R;

import java.io.File;

import account.sdk.lib.core.common.key.AccountManager;

/**
 * The account's state kept in memory beside its stored copy, the host's settings for the account
 * screens, and the files the account keeps on the device.
 */
public class AccountCleaner {

    /** Whether the user has agreed to the brand's terms; read from "AccountPrefs" by init. */
    public static boolean haveAgreedBrand;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        clear();
    }

    /**
     * Drops what is held in memory of the account, the loaded tokens and the brand agreement, so
     * that they are read again from the stored account. Called after the stored account changed,
     * before the change is broadcast.
     */
    public static void clear() {
        if (appContext == null) {
            return;
        }
        AccountManager.Holder.INSTANCE.loadConfig(appContext);
        SharedPreferences prefs = appContext.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
        haveAgreedBrand = prefs.getBoolean("have_agree_brand", false);
    }

    /** The brand the account is linked from, sent with policies and sign-in results. */
    public static String getBrand() {
        return Build.BRAND;
    }

    /** Texts of the account screens are shown as they are written. */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /** An agreement or policy address as the host configured it, without surrounding blanks. */
    public static String formatUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** Where the account keeps its files (the original portraits under "OriPicture/avatar"). */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getAvatarDir(Context context) {
        return new File(getStorageDir(context), "OriPicture/avatar");
    }

    /** Portraits can only be taken and cropped while the account's file storage is there. */
    public static boolean isStorageAvailable(Context context) {
        return context.getExternalFilesDir(null) != null;
    }

    /** A content address another app (camera, crop) may write a portrait file through. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /** The system page of this app's settings, where a denied permission can be granted. */
    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The host names its help page the privacy center. */
    public static boolean usePrivacyCenterLabel(Context context) {
        return context.getResources().getBoolean(R.bool.sdk_privacy_center_label);
    }

    /** The host shows the privacy center without the account's help entries. */
    public static boolean isPrivacyOnlyMode(Context context) {
        return context.getResources().getBoolean(R.bool.sdk_privacy_only);
    }

    /** The host shows no brand agreement note after sign-in. */
    public static boolean isNoteDisabled(Context context) {
        return context.getResources().getBoolean(R.bool.sdk_agreement_note_disabled);
    }
}
