/*
 * Shows the built-in headline backgrounds as a thumbnail grid and lets a cropped gallery image
 * become the background instead. The choice is kept in a shared-preference string. A built-in
 * choice is a resource name behind a "configRes:" prefix, and a custom one is a plain file path. A
 * custom image goes through a pick request, then a copy to the cache if no path can be resolved,
 * then a crop request that writes to a fresh temp file, and finally a store of that file's path.
 * onResume and the crop result both call updatePreviewSelected, which re-reads the stored value
 * and syncs the grid's checked item.
 */
package com.bravotix.zeroscreen.activity.bgselect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.resources22.PackageResources;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.util.BuildInBgUtil;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.URIUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;

import java.io.File;
import java.util.ArrayList;

public class SettingsBgSelectActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingBgSelectActivity";
    public ArrayList<String> mZeroTopBgThumbnails;
    public ArrayList<String> mZeroTopBgPreviews;
    private RecyclerView mRecyclerView;
    private GridLayoutManagerWrapper mThumbnailGridLayoutManager;
    private SettingsBgThumbnailAdapter mBgThumbnailAdapter;
    private Toolbar mToolbar;
    private String mHeadline;
    /**
     * Currently checked built-in resource name, without the prefix. updatePreviewSelected compares
     * it with the stored value to decide whether the grid needs updating.
     */
    private String mSelectedResName = "zs_top_bg_preview_new_1";
    /**
     * Path of the temp file the crop writes to. getTempUri sets it, and the crop-result handler
     * reads it.
     */
    private String mWpPath;
    /**
     * Cache copy made when the picked image had no resolvable path. It is deleted once the crop
     * result comes back.
     */
    private String mBackupImagePath;
    /**
     * The defaults of 9 and 16 only serve as the crop aspect ratio when no window manager is
     * available. Otherwise onCreate replaces them with the display size.
     */
    private int mScreenWidth = 9;
    private int mScreenHeight = 16;
    private boolean mNeedCheckWpPermission = true;
    public static final int ACTIVITY_RESULT_PICK_IMAGE = 1;
    public static final int ACTIVITY_RESULT_EDIT_IMAGE = 2;


    /**
     * Creates an empty JPEG named after the current time in milliseconds under the crop root
     * directory, records its path in mWpPath and returns a URI for it. It returns null if the root
     * path is null or empty, or if the file can't be created. One branch wraps the file with
     * FileProvider as a content URI, and the other returns a plain file URI.
     */
    private Uri getTempUri() {
        File fileUri = null;
        String path = URIUtils.getCropFileRootPath(this);
        if (path != null && path.length() != 0) {
            File fileDir = new File(path);
            fileUri = new File(fileDir, System.currentTimeMillis() + ".jpg");
            // A file with this timestamp name already exists, so it is reused as the output target
            // instead of being created.
            if (fileUri.exists()) {
                ZLog.d(TAG, "getTempUri filepath: " + mWpPath);
                mWpPath = fileUri.getPath();
                if (ItelUtils.isItelGlobal) {
                    return FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", fileUri);
                } else {
                    return Uri.fromFile(fileUri);
                }
            }

            boolean success = false;
            try {
                success = fileUri.createNewFile();
            } catch (Exception e) {
                CommonUtils.zLogErrorException("getTempUri error= ", e, TAG);
                success = false;
            }

            if (success) {
                mWpPath = fileUri.getPath();
                if (ItelUtils.isItelGlobal) {
                    return FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", fileUri);
                } else {
                    return Uri.fromFile(fileUri);
                }
            }
        }
        return null;
    }
    /**
     * Runs on the executor thread. It resolves a readable file for the picked URI and hands it to
     * the crop step. If the URI yields no absolute path, the image is copied into the external
     * cache dir and the copy's path is kept in mBackupImagePath so it can be deleted later.
     */
    private void pickGalleryImage(Intent data) {
        Uri uri = data.getData();
        String filePath = null;
        // Stays true until the cache-copy fallback has been tried
        boolean needSave = true;

        try {
            filePath = URIUtils.getImageAbsolutePath(this, uri);
            ZLog.d(TAG, "pickGalleryImage path=" + filePath);
            if (TextUtils.isEmpty(filePath)) {
                // Cleared before the copy, so that if the copy itself throws, the catch block
                // doesn't try the same copy a second time.
                needSave = false;
                File imageFile = URIUtils.getFileFromUri(uri, this, getExternalCacheDir().toString());
                if (imageFile != null && imageFile.exists()) {
                    filePath = imageFile.getPath();
                    mBackupImagePath = filePath;
                }
            }
        } catch (Exception e) {
            // Reached when path resolution threw before the fallback ran. The copy is only
            // attempted when the external cache dir exists.
            if (needSave && getExternalCacheDir() != null) {
                File imageFile = URIUtils.getFileFromUri(uri, this, getExternalCacheDir().toString());
                if (imageFile != null && imageFile.exists()) {
                    filePath = imageFile.getPath();
                    mBackupImagePath = filePath;
                }
            }
        }

        // If neither route produced an existing file, no crop is launched and the pick ends
        // without feedback.
        if (URIUtils.isFileExist(filePath)) {
            File fileUri = new File(filePath);

            Uri selectUri = null;
            if (ItelUtils.isItelGlobal) {
                selectUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", fileUri);
            } else {
                selectUri = Uri.fromFile(fileUri);
            }

            startCropImageActivity(selectUri);
        }
    }
    private void selectPhoto() {
        try {
            Intent galleryIntent;
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(galleryIntent, ACTIVITY_RESULT_PICK_IMAGE);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("galleryClick error = ", e, TAG);
        }
    }
    /**
     * Builds a crop request whose aspect ratio is the screen size. For a 1080x2400 display,
     * aspectX is 1080 and aspectY is 2400, which gives a 9:20 frame. The grant flags let the crop
     * app read the source URI.
     */
    private void startCropImageActivity(Uri uri) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        localIntent.setAction("com.android.camera.action.CROP");
        localIntent.setDataAndType(uri, "image/*");
        localIntent.putExtra("crop", "true");
        localIntent.putExtra("aspectX", mScreenWidth);
        localIntent.putExtra("aspectY", mScreenHeight);
        localIntent.putExtra("scale", true);

        Uri imageUri = getTempUri();
        URIUtils.grantCropUriPermission(this, imageUri, localIntent);
        ZLog.d(TAG, "imageUri: " + imageUri);
        ZLog.d(TAG, "Uri: " + uri);
        localIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // With return-data false, the crop is written as a JPEG to EXTRA_OUTPUT rather than
        // returned in the intent. That is why the result handler reads mWpPath.
        localIntent.putExtra("return-data", false);
        localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        localIntent.putExtra("noFaceDetection", true);

        try {
            startActivityForResult(localIntent, ACTIVITY_RESULT_EDIT_IMAGE);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("SettingActivity Exception: ", e, TAG);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // These dimensions set the crop aspect ratio and are passed to URIUtils.getImage once
            // cropping finishes.
            Point size = CommonUtils.realSize(wm.getDefaultDisplay());
            mScreenWidth = size.x;
            mScreenHeight = size.y;
        }


        setContentView(R.layout.settting_bg_select_activity);

        initToolbar();

        //content
        mRecyclerView = findViewById(R.id.content_rv);
        mRecyclerView.addItemDecoration(new AverageGapItemDecoration(this, 12f, 12, 16));
        mRecyclerView.setLayoutManager(mThumbnailGridLayoutManager
                = new GridLayoutManagerWrapper(this, 2));
        // Stripping the prefix turns the default "configRes:zs_top_bg_preview_new_1" into
        // "zs_top_bg_preview_new_1". A stored file path has no prefix and leaves the field's
        // default name in place.
        String resName = ZsSpUtil.getString("zs_sp_key_headline_background", "configRes:zs_top_bg_preview_new_1");
        try {
            if (!TextUtils.isEmpty(resName) && resName.startsWith("configRes:")) {
                mSelectedResName = resName.substring("configRes:".length());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Resources resources = PackageResources.getPackageResources(this);
        mZeroTopBgThumbnails = PackageResources.getBuildInTopBgThumbnails(this, resources);
        mZeroTopBgPreviews = PackageResources.getBuildInTopBgPreviews(this, resources);
        // The selected name is passed along with both name lists, and the adapter reads each
        // resulting bean's checked flag to show its check icon.
        ArrayList<BuildInBgBean> thumbnailArrays = BuildInBgUtil.createThumbnailFormRes(mZeroTopBgThumbnails, mZeroTopBgPreviews, mSelectedResName);
        mBgThumbnailAdapter = new SettingsBgThumbnailAdapter(this, thumbnailArrays);
        mBgThumbnailAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mBgThumbnailAdapter);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * setSupportActionBar has to run first, because setDisplayHomeAsUpEnabled and setToolbarTitle
     * do nothing while getSupportActionBar returns null.
     */
    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        setDisplayHomeAsUpEnabled(true);
        setToolbarBackpress();
        setActionBarColor();
        setToolbarTitle(getResources().getString(R.string.main_setting_top_bg));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the checked thumbnail whenever the screen returns, picking up any change to the
        // stored background made while it was hidden.
        updatePreviewSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_RESULT_PICK_IMAGE:
                // Picking can mean copying a file, so it runs on the executor rather than the main
                // thread.
                if (data != null && data.getData() != null) {
                    Utils.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            pickGalleryImage(data);
                        }
                    });
                }
                break;
            case ACTIVITY_RESULT_EDIT_IMAGE:
                Utils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The cache copy is deleted whatever the result code is.
                        URIUtils.deleteFile(mBackupImagePath);
                        CommonUtils.zLogIntBuilder(new StringBuilder().append(" Gallery resultCode: "), resultCode, TAG);
                        if (resultCode == RESULT_OK) {
                            try {
                                ZLog.d(TAG, "URIUtils filepath: " + mWpPath);
                                // Failures here are only logged. The path is still stored below as
                                // long as mWpPath is non-empty.
                                URIUtils.getImage(mWpPath, mScreenHeight, mScreenWidth);
                            } catch (Exception e) {
                                CommonUtils.zLogDebugException(" Gallery Exception: ", e, TAG);
                            }
                            if (!TextUtils.isEmpty(mWpPath)) {
                                ZLog.d(TAG, "filepath: " + mWpPath);
                                ZsSpUtil.putStringApply("zs_sp_key_headline_background", mWpPath);

                                // Adapter notifications must run on the main thread, so the
                                // refresh is posted there from the executor.
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePreviewSelected();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void updatePreviewSelected() {
        // Stops a posted refresh from touching the adapter after the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        String resName = ZsSpUtil.getString("zs_sp_key_headline_background", "configRes:zs_top_bg_preview_new_1");
        String temp = "";
        try {
            if (!TextUtils.isEmpty(resName) && resName.startsWith("configRes:")) {
                temp = resName.substring("configRes:".length());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A rebuild happens only on a change. When the stored value is a file path, temp stays
        // empty, so a built-in selection counts as changed.
        if (!mSelectedResName.equals(temp)) {
            mSelectedResName = temp;

            ArrayList<BuildInBgBean> thumbnailArrays = BuildInBgUtil.createThumbnailFormRes(mZeroTopBgThumbnails, mZeroTopBgPreviews, mSelectedResName);
            // addData doesn't replace the adapter's list. It only moves the checked flag to the
            // bean whose name matches.
            mBgThumbnailAdapter.addData(thumbnailArrays);
        }
    }

    @Override
    protected void setActionBarColor() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(AppCompatResources.getDrawable(this,
                    R.drawable.os_ic_back));
        }
    }

    @Override
    protected void setDisplayHomeAsUpEnabled(boolean isEnable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isEnable);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void setToolbarBackpress() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        if (mToolbar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!= null) {
            imm.showSoftInput(view, 0);
        }
    }
}
