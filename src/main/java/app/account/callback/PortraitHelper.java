/*
 * Drives avatar selection for a screen. checkPermissions requests camera and image permissions;
 * onRequestPermissionsResult then opens either the source dialog or a denial dialog;
 * showAvatarDialog starts the camera (request 6005) or a gallery chooser (6004). onActivityResult
 * normalises the returned image and passes it to cropImage, which on tablets writes a 300x300 JPEG
 * directly and otherwise launches a crop activity (6006) that writes to photoUri. The paths that
 * complete end with callback.onPhotoSaved(photoFile), and the two result methods act only when the
 * host activity forwards its own callbacks to them.
 */
package app.account.callback;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

import account.sdk.lib.core.common.util.AccountUtils;
import palm.client.util.AccountCleaner;
import app.util.CommonUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog.DialogBuilder;
import tech.belraria.lib.tracking.AccountTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PortraitHelper {
    /**
     * Host screen: used as context, for toasts, for starting activities for results and for
     * permission requests.
     */
    public BaseActivity activity;
    /**
     * Receives the finished photoFile; each call site checks it for null, so a null callback drops
     * results silently.
     */
    public PhotoFileCallback callback;
    /**
     * Content URI for photoFile under the app's .xn.fileProvider authority; the crop activity
     * writes its output here.
     */
    public Uri photoUri;
    /**
     * Absolute path of the last timestamped camera file, set by createImageFile and read back when
     * request 6005 returns.
     */
    public String photoPath;
    /**
     * Fixed pic.jpg in the avatar directory; saveBitmap and the crop activity both write here, and
     * this file is what the callback receives.
     */
    public File photoFile;

    public PortraitHelper(BaseActivity activity, PhotoFileCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The avatar directory is created up front so later writes into it have a parent; only a
        // successful mkdirs is logged.
        File catalog = AccountCleaner.getAvatarDir(activity);

        if (!catalog.exists()) {
            if (catalog.mkdirs()) {
                Log.d("com.palm.id.log", "avatar mkdirs");
            }
        }
        boolean hasDir = activity.getFilesDir() != null;    //Obtains absolute path of application file directory in the internal storage.
        // When getFilesDir returns null, photoFile and photoUri stay null; both dialog branches
        // retry initPhotoFile before use.
        if (hasDir) {
            initPhotoFile();
        }
    }


    /**
     * Dispatches on the three request codes, acting only on RESULT_OK, and each branch first
     * checks that storage is available, showing the sd_card_not toast if not. Any call that does
     * not return early ends with the debug log line.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6004 && resultCode == Activity.RESULT_OK) {
            if (!AccountCleaner.isStorageAvailable(activity)) {
                activity.showToast(activity.getString(R.string.sd_card_not));
                return;
            }
            // A null result Intent from the gallery is ignored.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    // A result without a data URI is logged as JSON and dropped.
                    Log.e("PortraitHelp:", new Gson().toJson(data));
                    return;
                }
                // 将 file:// 路径转换为 MediaStore 的 content:// URI
                if (imageUri.toString().startsWith("file:///")
                        && imageUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    // The encoded path is decoded so it matches the plain path stored in the
                    // MediaStore DATA column; for example, %20 becomes a space.
                    String ph = imageUri.getEncodedPath();

                    if (ph != null) {
                        String picName = Uri.decode(ph);
                        int idx = 0;
                        String where = "(" + MediaStore.Images.Media.DATA + "=?)";
                        ContentResolver resolver = activity.getContentResolver();
                        // Looks up images whose DATA equals that path. If several match, the loop
                        // keeps the last _ID, and 0 means nothing was found.
                        Cursor cu = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID}, where, new String[]{picName}, null);
                        cu.moveToFirst();
                        while (!cu.isAfterLast()) {
                            idx = cu.getInt(cu.getColumnIndex(MediaStore.Images.Media._ID));
                            cu.moveToNext();
                        }
                        cu.close();
                        if (idx != 0) {
                            ph = "content://media/external/images/media/" + idx;
                            Uri maybeUri = Uri.parse(ph);
                            if (maybeUri != null) {
                                imageUri = maybeUri;
                            }
                        }
                    }
                }

                if (imageUri.getAuthority().equals("com.google.android.apps.photos.contentprovider")) {//处理 google相册
                    try {
                        String[] parts = imageUri.toString().split("/1/");
                        // With no /1/ segment, or no slash after it, the URI is left unchanged.
                        if (parts.length > 1) {
                            String endPart = parts[1];
                            int secondSlashIndex = endPart.indexOf("/");
                            if (secondSlashIndex != -1) {
                                endPart = endPart.substring(0, secondSlashIndex);
                                String decodeStr = URLDecoder.decode(endPart, "UTF-8");
                                imageUri = Uri.parse(decodeStr);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                // Every gallery result that gets this far is cropped, using either the original
                // URI or the rewritten one.
                cropImage(imageUri);
            }
        } else if (requestCode == 6005 && resultCode == Activity.RESULT_OK) {
            if (!AccountCleaner.isStorageAvailable(activity)) {
                activity.showToast(activity.getString(R.string.sd_card_not));
                return;
            }
            // photoPath is set by createImageFile when the camera is launched; if it is null, this
            // result does nothing.
            if (photoPath != null) {
                File photo = new File(photoPath);
                // The camera wrote to the file given as EXTRA_OUTPUT, which happens only on
                // phones, so that file is cropped through a provider URI.
                if (photo.exists()) {
                    String authority = activity.getPackageName() + ".xn.fileProvider";
                    Uri photoUri = AccountCleaner.getUriForFile(activity, authority, photo);
                    cropImage(photoUri);
                } else if (data != null && data.hasExtra("data")) {
                    try {
                        Bitmap bitmap = (Bitmap) (data.getExtras().get("data"));
                        if (bitmap != null) {
                            boolean result = saveBitmap(null, bitmap);
                            if (result) {
                                if (!AccountCleaner.isStorageAvailable(activity)) {
                                    activity.showToast(activity.getString(R.string.sd_card_not));
                                    return;
                                }
                                if (callback != null) callback.onPhotoSaved(photoFile);
                            }
                        }
                    } catch (Exception e) {
                        // Failures while reading, casting or saving the extra are only logged, and
                        // the callback is not called.
                        Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    }
                }
            }
        } else if (requestCode == 6006 && resultCode == Activity.RESULT_OK) {
            if (!AccountCleaner.isStorageAvailable(activity)) {
                activity.showToast(activity.getString(R.string.sd_card_not));
                return;
            }
            // The crop activity has written into photoUri, which is photoFile, so the file is
            // passed on unchanged.
            if (callback != null) callback.onPhotoSaved(photoFile);
        }
        Log.d("com.palm.id.log", "PortraitHelp requestCode: " + requestCode + " resultCode: " + resultCode);
    }


    /**
     * Acts only on code 6007 from checkPermissions: if every permission was granted it opens the
     * avatar source dialog, otherwise a dialog offering the settings screen.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != 6007) return;

        boolean permissionDenied = true;
        if (grantResults.length != 0) {   //用户取消系统弹框时 grantResults 可能为空
            permissionDenied = false;
            // A single entry that is not granted, for example {GRANTED, DENIED}, marks the whole
            // request as denied.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    break;
                }
            }
        }
        if ((!permissionDenied)) {
            showAvatarDialog();
        } else {
            // 提示去设置里开启权限
            PhotoDenySettingsListener listenerGo2Settings = new PhotoDenySettingsListener(this);
            PhotoDenyCancelListener onCancelListener = new PhotoDenyCancelListener(this);
            DialogBuilder mPhotoDenyBuilder =
                    new DialogBuilder(
                            activity, R.style.dialog_soft_input);
            String authorizationHint = activity.getString(R.string.xn_authorization_note);
            mPhotoDenyBuilder.params.message = authorizationHint;
            // Not cancelable, so the user must choose between the two buttons, each of which
            // reports its own tracking event.
            mPhotoDenyBuilder.params.cancelable = false;
            mPhotoDenyBuilder.setPositiveButton(activity.getString(R.string.xn_set), listenerGo2Settings);
            mPhotoDenyBuilder.setNegativeButton(activity.getString(R.string.xn_cancel),
                    onCancelListener);
            mPhotoDenyBuilder.show();
        }
    }


    /**
     * startPhotoZoom
     */
    public final void cropImage(Uri imageUri) {
        // On tablets the image is scaled and saved to photoFile and handed to the callback without
        // cropping; if that save fails, the code falls through to the crop intent.
        boolean pad = AccountUtils.isPad(activity);
        boolean savingBitmap = pad && saveBitmap(imageUri, null);
        if (savingBitmap) {
            if (!AccountCleaner.isStorageAvailable(activity)) {
                activity.showToast(activity.getString(R.string.sd_card_not));
                return;
            }
            if (callback != null) callback.onPhotoSaved(photoFile);
            return;
        }

        // If no activity handles this action, nothing is launched at the end and the callback is
        // never called.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(imageUri, "image/*");
        // Read permission lets the crop app open the source image URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        ContextWrapper contextWrapper = activity;
        Uri path = photoUri;

        try {
            // Each activity able to handle the crop intent gets read and write access to photoUri,
            // because it writes its result there through EXTRA_OUTPUT.
            List<ResolveInfo> resInfoList =
                    contextWrapper.getPackageManager()
                            .queryIntentActivities(
                                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!resInfoList.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    contextWrapper.grantUriPermission(packageName, path,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        intent.putExtra("aspectX", 1); //crop=true 有用
        intent.putExtra("aspectY", 1);
        // Output is fixed at 300x300, the same size saveBitmap uses on tablets.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the result is taken from photoUri, not from the returned Intent,
        // which is why request 6006 only reads photoFile.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        PackageManager pm = activity.getPackageManager();
        try {
            if (intent.resolveActivity(pm) != null) {
                activity.startActivityForResult(intent, 6006);
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }

    /**
     * 检查相机和存储权限，未全部授予时发起权限请求
     */
    public boolean checkPermissions() {
        boolean permissionGranted = true;
        int fileSuffix = Build.VERSION.SDK_INT;
        String[] permissions;       //XXX 申请权限
        // Android 13 and later need READ_MEDIA_IMAGES, API 29 to 32 ask for READ_EXTERNAL_STORAGE,
        // and older releases also ask for WRITE_EXTERNAL_STORAGE.
        if (fileSuffix >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        } else if (fileSuffix > Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }
        // At the first missing permission the whole set is requested once with code 6007 and false
        // is returned, so the caller waits for onRequestPermissionsResult; if all are held, true
        // is returned.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                ActivityCompat.requestPermissions(activity, permissions, 6007);
                break;
            }
        }
        return permissionGranted;
    }

    /**
     * 将位图（为 null 时读取 uri 指向的图片）缩放后保存到 photoFile
     *
     * @param uri    uri
     * @param bitmap bitmap
     */
    public final boolean saveBitmap(Uri uri, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // The uri is read only when no bitmap is passed in.
            if (bitmap == null) {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            }
            // The image is scaled and centre-cropped to 300x300; for example, a 1200x800 image
            // keeps its central 800x800 square.
            bitmap =
                    ThumbnailUtils.extractThumbnail(bitmap, 300, 300);

            // Overwrites photoFile, the same file the callback receives.
            fos = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // True is returned whenever no Throwable was raised while decoding, scaling or
            // writing.
            return true;
        } catch (Throwable e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds a file name from JPEG_, a yyyyMMdd_HHmmss timestamp and .jpg inside the avatar
     * directory, and records its path in photoPath for the 6005 result. The file itself is not
     * created here; the camera writes it. Locale.US keeps the digits ASCII, and two calls within
     * the same second get the same name.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = AccountCleaner.getAvatarDir(activity);
        File image;
        image = new File(storageDir, CommonUtils.concatThreeStrings("JPEG_", timeStamp, ".jpg"));
        photoPath = image.getAbsolutePath();
        return image;
    }

    public final void initPhotoFile() {

        // The name is fixed, so each new avatar overwrites the previous one.
        photoFile = new File(AccountCleaner.getAvatarDir(activity), "pic.jpg");
        String authority = activity.getPackageName() + ".xn.fileProvider";
        photoUri = AccountCleaner.getUriForFile(activity, authority, photoFile);   //返回 普通可访问Uri
    }

    /**
     * Shows a two-item list: index 0 starts the camera with request 6005, and any other index
     * opens a gallery chooser with request 6004. Both first track the click and check storage and
     * photoUri.
     */
    public void showAvatarDialog() {
        String[] items = {activity.getString(R.string.xn_change_avatar_list_1),
                activity.getString(R.string.xn_change_avatar_list_2)};
        AccountTracker.getInstance(activity).trackAccount("photo_from_show", null);
        DialogBuilder builder =
                new DialogBuilder(activity, R.style.dialog_soft_input);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "button",
                            "camera", "photo_from_cl");
                    if (!AccountCleaner.isStorageAvailable(activity)) {
                        activity.showToast(activity.getString(R.string.sd_card_not));
                        return;
                    }
                    // photoUri is still null if the constructor skipped initPhotoFile; it is
                    // retried once, and a second null aborts with the storage toast.
                    if (photoUri == null) {
                        initPhotoFile();
                    }
                    if (photoUri == null) {
                        activity.showToast(activity.getString(R.string.sd_card_not));
                        return;
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Nothing happens when no camera app can handle the intent.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        File image = null;
                        try {
                            image = createImageFile();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // If createImageFile threw, the camera is not started.
                        if (image != null) {
                            String authority = activity.getPackageName() + ".xn.fileProvider";
                            Uri imageUri = AccountCleaner.getUriForFile(activity, authority, image);
                            boolean pad = AccountUtils.isPad(activity);
                            // Only phones pass EXTRA_OUTPUT; on tablets the camera returns a
                            // thumbnail in the data extra, which onActivityResult handles.
                            if (!pad) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            }
                            activity.startActivityForResult(
                                    intent, 6005);
                        }
                    }
                } else {
                    CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "button",
                            "photo", "photo_from_cl");
                    if (!AccountCleaner.isStorageAvailable(activity)) {
                        activity.showToast(activity.getString(R.string.sd_card_not));
                        return;
                    }
                    if (photoUri == null) {
                        initPhotoFile();
                    }
                    if (photoUri == null) {
                        activity.showToast(activity.getString(R.string.sd_card_not));
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser's result arrives as 6004 and is normalised before cropping.
                    activity.startActivityForResult(Intent.createChooser(intent, "Select Image "), 6004);
                }
            }
        };
        builder.params.items = items;
        builder.params.itemClickListener = listener;
        builder.setNegativeButton(R.string.xn_cancel, new DismissListener());
        builder.show();
    }

    /**
     * Receives photoFile once the final image has been written to it; PersonInfoPhotoListener, for
     * one, uploads it.
     */
    @FunctionalInterface
    public interface PhotoFileCallback {
        void onPhotoSaved(File photo);
    }
}
