/*
 * Lets the user replace one app's icon inside a zip-based theme. It loads the theme's current icon
 * for the component named in the launching intent, the app's own icon, and the theme's mask,
 * background and top layers, then previews combinations of them and saves the result. A background
 * IconLoadTask fills the bitmap fields; on success, refreshViews and initListener run on the UI
 * thread, so no tile reacts to taps before loading ends. A third icon source comes from the image
 * picker (request 100) through PickImageTask and onResult, and non-square pictures go through a
 * 1:1 crop (request 200). Saving runs on worker threads that report to MessageHandler, which
 * finishes the activity with the saved icon path as its result.
 */
package com.transsion.theme.local.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.transsion.theme.ResultCallback;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.DebouncedClickListener;
import com.transsion.theme.common.PickImageTask;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.uiengine.graphics.UIBitmapUtils;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.plugin.XThemeImpl;
import com.transsion.uiengine.theme.plugin.ZipXTheme;
import com.transsion.uiengine.theme.plugin.interf.IXThemePlugin;
import com.transsion.uiengine.theme.utils.AllApps;
import com.transsion.uiengine.theme.utils.AppInfos;
import com.transsion.uiengine.theme.utils.XMLIcon;
import com.transsion.uiengine.theme.utils.XMLUtils;
import com.transsion.uiengine.theme.utils.Zip4jUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DIYReplaceActivity extends BaseThemeFragmentActivity implements ResultCallback {

    private static final String TAG = "DIYReplaceActivity";
    /**
     * Worker threads post their completion messages here. onDestroy sets it to null, so a save
     * thread that ends after the activity is gone sends nothing.
     */
    MessageHandler handler = new MessageHandler(DIYReplaceActivity.this);
    private ImageView maskView;
    private ImageView bgView;
    private ImageView topView;
    private ImageView maskSelectView;
    private ImageView bgSelectView;
    private ImageView topSelectView;
    private LinearLayout maskLayout;
    private LinearLayout bgLayout;
    private LinearLayout topLayout;
    private TextView appNameText;
    /**
     * Layer toggles read by refreshPreview. A source change clears all three through
     * resetSelections, so the preview then starts from the raw icon.
     */
    private boolean maskChecked;
    private boolean bgChecked;
    private boolean topChecked;
    // current icon
    private Bitmap selectedIcon;
    private Bitmap defaultIcon, appIcon, cameraIcon;
    private int selectedSource;// 0-default; 1-app; 2-camera
    private ImageView previewImage;
    private ImageView curIconView;
    private ImageView appIconView;
    private ImageView cameraView;

    /**
     * Set once cameraIcon holds a picked or cropped picture. It decides whether a tap on the
     * camera tile selects that picture or opens the picker.
     */
    private boolean hasCameraImage;
    private Bitmap topBitmap;
    private Bitmap bgBitmap;
    private Bitmap maskBitmap;
    /**
     * Fixed cache file that is created if absent and reused as the crop output for every crop
     * request; loadCroppedPicture decodes it.
     */
    private String cropFilePath;
    private Button saveButton;
    private String cameraFilePath;

    private AppInfos appInfos;
    private String unzipFolder;
    /**
     * Set by IconLoadTask to the theme's matching icon name, or to a name derived from the class
     * name. It is used both as the saved icon's file name and in the XML entry.
     */
    private String iconName;
    private boolean iconChanged;
    private String savedIconPath;
    private ZipXTheme zipTheme;
    private IconLoadTask iconLoadTask;
    private View gapEndView;
    /**
     * The camera tile forwards taps here only while no picture has been chosen; onSingleClick then
     * opens the picker.
     */
    private DebouncedClickListener cameraClickListener = new DebouncedClickListener() {
        @Override
        protected void onSingleClick(View v) {
            openImagePicker();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showTitle runs right after the layout is set, so titleLeftIcon exists by the time
        // initListener uses it.
        setContentView(LayoutRes.activity_diy_replace);
        showTitle(DrawableRes.ic_theme_actionbar_back, StringRes.diy_edit);

        previewImage = (ImageView) findViewById(IdRes.image_preview);
        curIconView = (ImageView) findViewById(IdRes.image_cur);
        appIconView = (ImageView) findViewById(IdRes.image_app);
        cameraView = (ImageView) findViewById(IdRes.image_camera);
        appNameText = (TextView) findViewById(IdRes.text_preview);

        maskView = (ImageView) findViewById(IdRes.image_mask);
        bgView = (ImageView) findViewById(IdRes.image_bg);
        topView = (ImageView) findViewById(IdRes.image_fr);

        maskSelectView = (ImageView) findViewById(IdRes.image_mask_select);
        bgSelectView = (ImageView) findViewById(IdRes.image_bg_select);
        topSelectView = (ImageView) findViewById(IdRes.image_fr_select);
        // The tick overlays start hidden to match the three toggle flags, which start as false.
        maskSelectView.setVisibility(View.GONE);
        bgSelectView.setVisibility(View.GONE);
        topSelectView.setVisibility(View.GONE);
        maskLayout = (LinearLayout) findViewById(IdRes.mask_layout);
        bgLayout = (LinearLayout) findViewById(IdRes.bg_layout);
        topLayout = (LinearLayout) findViewById(IdRes.top_layout);
        saveButton = (Button) findViewById(IdRes.save_zip);
        gapEndView = findViewById(IdRes.gap_end);

        // This starts the asynchronous icon load. initCacheDir and the margin change do not depend
        // on its outcome, so they can run while it works.
        readIntentExtras();
        initCacheDir();
        adjustButtonMargin();
    }

    // load camera picture and crop before set to imageview.
    private void cropImage(Uri uri) {
        // Asks an external crop activity for a square 256x256 result written into cropFilePath.
        // The result comes back to onActivityResult with request code 200, and any failure to
        // launch shows a "no app" toast.
        try {
            File cropFile = new File(cropFilePath);
            if (!cropFile.exists()) {
                cropFile.createNewFile();
            }

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            Uri outputFileUri = null;
            // Depending on the config, the output target is a FileProvider content Uri with
            // temporary read/write grants, or a plain file Uri.
            if (ThemeConfig.useFileProvider) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 临时赋予读写权限
                outputFileUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", cropFile);
            } else {
                outputFileUri = Uri.fromFile(cropFile);
            }
            intent.putExtra("output", outputFileUri);
            FileUtils.grantUriPermission(this, outputFileUri, intent);
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            ToastUtils.showMessageResId(StringRes.no_app_perform_find);
        }
    }

    /**
     * Rebuilds the preview from the unmodified source icon picked by selectedSource. For example,
     * source 1 with only bgChecked set gives appIcon centred on the background. Any other source
     * value leaves selectedIcon as it was and simply redisplays it.
     */
    private void refreshPreview() {
        switch (selectedSource) {
            case 0:
                selectedIcon = composeIcon(defaultIcon, maskChecked, bgChecked, topChecked);
                break;

            case 1:
                selectedIcon = composeIcon(appIcon, maskChecked, bgChecked, topChecked);
                break;

            case 2:
                selectedIcon = composeIcon(cameraIcon, maskChecked, bgChecked, topChecked);
                break;

            default:
                break;
        }
        previewImage.setImageBitmap(selectedIcon);
    }

    /**
     * PickImageTask runs on the shared pool and reports the chosen image's file path back through
     * onResult, because this activity is passed as its ResultCallback.
     */
    private void loadIconFromIntent(final Intent data) {
        new PickImageTask(this, this, data).executeOnExecutor(ThreadManager.getThreadPool());
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap by stretching its
     * bounds over the whole canvas.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds appInfos from the intent extras and then starts IconLoadTask, which reads appInfos on
     * a worker thread. The label from PackageManager replaces the "appName" extra when the package
     * resolves; if the lookup fails, the extra is kept.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("pkgName");
        String className = intent.getStringExtra("className");
        String themePath = intent.getStringExtra("themePath");

        String appName = intent.getStringExtra("appName");
        try {
            PackageManager pm = Utilities.getAppPackageManager(this);
            if (!TextUtils.isEmpty(packageName)) {
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    appName = pm.getApplicationLabel(appInfo).toString();
                }
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "get App info error=" + e);
            }
        }
        appInfos = new AppInfos();
        appInfos.packageName = packageName;
        appInfos.className = className;
        appInfos.themePath = themePath;
        appInfos.appName = appName;
        iconLoadTask = new IconLoadTask(this);
        iconLoadTask.executeOnExecutor(ThreadManager.getThreadPool());
    }

    /**
     * Turns each unchecked layer into null before calling blendIcon, so blendIcon skips that
     * layer.
     */
    private Bitmap composeIcon(Bitmap icon, boolean maskChecked, boolean bgChecked, boolean topChecked) {
        Bitmap mask = maskChecked ? maskBitmap : null;
        Bitmap bg = bgChecked ? bgBitmap : null;
        Bitmap fr = topChecked ? topBitmap : null;
        Bitmap tmp = blendIcon(icon, mask, bg, fr);
        return tmp;
    }

    private void initCacheDir() {
        String cacheDir = FileUtils.getCacheDirPath(DIYReplaceActivity.this);
        cropFilePath = cacheDir + "/crop.png";
    }

    /**
     * Computes the unzip folder only if saveXmlConfig has not set it already, then writes
     * selectedIcon as iconName into its "icons" subfolder. The returned path is what
     * finishWithResult hands back.
     */
    private void saveIconFile() {
        if (TextUtils.isEmpty(unzipFolder)) {
            unzipFolder = Zip4jUtils.getUnZipFloderPath(appInfos.themePath);
        }
        savedIconPath = Zip4jUtils.saveIcon(selectedIcon, iconName, unzipFolder + File.separator + "icons");
    }

    /**
     * Writes the file off the UI thread and then posts MSG_SAVE_ICON_FINISH, which makes the
     * handler call finishWithResult.
     */
    private void startSaveIconThread() {
        Thread saveIconTask = new Thread(new Runnable() {
            @Override
            public void run() {
                saveIconFile();
                if (handler != null) {
                    handler.sendEmptyMessage(MessageHandler.MSG_SAVE_ICON_FINISH);
                }
            }

        }, "TM-saveIconTask");
        saveIconTask.start();
    }

    /**
     * After the XML is written it posts MSG_SAVE_XML_FINISH. That constant has the same value as
     * MSG_SAVE_START_THREAD, so the handler then starts the icon save, and the activity finishes
     * only after both steps are done.
     */
    private void startSaveXmlThread() {
        Thread saveXMLTask = new Thread(new Runnable() {
            @Override
            public void run() {
                saveXmlConfig();
                if (handler != null) {
                    handler.sendEmptyMessage(MessageHandler.MSG_SAVE_XML_FINISH);
                }
            }

        }, "TM-saveXMLTask");
        saveXMLTask.start();
    }

    /**
     * Reads the icon list already in the theme zip (or starts an empty one when null is returned),
     * appends an entry that maps this package and class to iconName, and writes the list into the
     * unzip folder. It also sets unzipFolder, which saveIconFile then reuses.
     */
    private void saveXmlConfig() {
        if (appInfos != null) {
            unzipFolder = Zip4jUtils.getUnZipFloderPath(appInfos.themePath);
            XMLIcon icon = new XMLIcon(appInfos.packageName, appInfos.className, iconName);
            List<XMLIcon> list = Zip4jUtils.getXMLConfigFromZip(appInfos.themePath);
            if (list == null) {
                list = new ArrayList<XMLIcon>();
            }
            list.add(icon);
            XMLUtils.saveXmlToFileInUnzipFloder(unzipFolder, list);
        }
    }

    /**
     * Fills the tiles once loading has ended, and hides the tile of each layer bitmap the theme
     * lacks. A top layer that is fully transparent (invisible share 1.0) is hidden but still
     * counts as present. The trailing gap is hidden only when the theme has none of the three
     * layers.
     */
    private void refreshViews() {
        previewImage.setImageBitmap(selectedIcon);
        appIconView.setImageBitmap(appIcon);
        curIconView.setImageBitmap(selectedIcon);
        appNameText.setText(appInfos.appName);
        cameraView.setImageDrawable(getResources().getDrawable(DrawableRes.diy_camera));
        boolean hasIcons = false;
        if (null != maskBitmap) {
            maskView.setImageBitmap(maskBitmap);
            hasIcons = true;
        } else {
            maskLayout.setVisibility(View.GONE);
        }
        if (null != bgBitmap) {
            bgView.setImageBitmap(bgBitmap);
            hasIcons = true;
        } else {
            bgLayout.setVisibility(View.GONE);
        }
        if (null != topBitmap) {
            if (UIBitmapUtils.getBitmapInvisibleAreaPrecent(topBitmap) == 1.0) {
                topLayout.setVisibility(View.GONE);
                hasIcons = true;
            } else {
                topView.setImageBitmap(topBitmap);
                hasIcons = true;
            }
        } else {
            topLayout.setVisibility(View.GONE);
        }
        if (!hasIcons) {
            gapEndView.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the crop output file as the new camera icon. Only the selection state changes here;
     * the preview keeps its current icon until the camera tile is tapped.
     */
    private void loadCroppedPicture() {
        try {
            cameraIcon = BitmapFactory.decodeFile(cropFilePath);
            cameraView.setImageBitmap(cameraIcon);
            hasCameraImage = true;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "setPicToView error = " + e);
            }
        }
    }

    /**
     * if has onscreen key, reset button's margin
     */
    private void adjustButtonMargin() {
        // Changes the existing params object in place, so no new params are set on the button.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) saveButton.getLayoutParams();
        // check if has onscreen key, adjust the saveButton margin
        if (Utilities.hasOnScreenNavigationBar(this)) {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.twenty_dp);
        } else {
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.thirty_dp);
        }
    }

    /**
     * Returns RESULT_OK with the path under "iconPath"; that path is null if saveIconFile has not
     * run.
     */
    private void finishWithResult() {
        Intent ret = new Intent();
        ret.putExtra("iconPath", savedIconPath);
        setResult(RESULT_OK, ret);
        finish();
    }

    /**
     * Called only after a successful load. Each source tile sets selectedIcon and selectedSource
     * and clears the layer toggles. Each layer tile flips its toggle and recomposes the preview
     * from the source icon.
     */
    private void initListener() {
        titleLeftIcon.setOnClickListener(backClickListener);
        curIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewImage.setImageBitmap(defaultIcon);
                selectedIcon = defaultIcon;
                selectedSource = 0;
                resetSelections();
            }
        });
        appIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewImage.setImageBitmap(appIcon);
                selectedIcon = appIcon;
                selectedSource = 1;
                resetSelections();
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before any picture exists, a tap opens the picker. After that a tap selects the
                // picture, and only a long press picks a new one.
                if (hasCameraImage) {
                    previewImage.setImageBitmap(cameraIcon);
                    selectedIcon = cameraIcon;
                    selectedSource = 2;
                    resetSelections();
                } else {
                    cameraClickListener.onClick(v);
                }
            }
        });
        cameraView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openImagePicker();
                return true;
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                maskChecked = !maskChecked;
                setCheckState(maskSelectView, maskChecked);
                refreshPreview();
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bgChecked = !bgChecked;
                setCheckState(bgSelectView, bgChecked);
                refreshPreview();
            }
        });
        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topChecked = !topChecked;
                setCheckState(topSelectView, topChecked);
                refreshPreview();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "saved" toast appears before the worker threads start, so it shows even
                // though writing finishes later.
                ToastUtils.showToastString(getResources().getString(StringRes.diy_saved));
                XThemeImpl xthemeImpl = XThemeAgent.getInstance().getXthemeImpl();
                if (null != xthemeImpl) {
                    IXThemePlugin iXthemePlugin = xthemeImpl.getIXThemePlugin();
                    // The theme's icon-name list is told about iconName only when the active
                    // plugin is a ZipXTheme.
                    if (null != iXthemePlugin && iXthemePlugin instanceof ZipXTheme) {
                        zipTheme = (ZipXTheme) xthemeImpl.getIXThemePlugin();
                        zipTheme.updateThemeIconNames(iconName);
                    }
                }
                // If iconChanged is set, only the icon is written. Otherwise the XML thread runs
                // first and, through the handler, the icon save follows.
                if (iconChanged) {
                    startSaveIconThread();
                } else {
                    startSaveXmlThread();
                }
            }
        });
    }

    @Override
    public void onResult(String eventId, boolean isTmpFile) {
        if (FileUtils.isExistingFile(eventId)) {
            InputStream stream = null;
            File adFile = new File(eventId);
            Uri outputFileUri = null;
            if (ThemeConfig.useFileProvider) {
                // The same Uri scheme choice as in cropImage, so the content resolver and the crop
                // activity both get a Uri they can open.
                outputFileUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", adFile);
            } else {
                outputFileUri = Uri.fromFile(adFile);
            }
            try {
                stream = getContentResolver().openInputStream(outputFileUri);
                Bitmap bmp = BitmapFactory.decodeStream(stream);
                // 选取的不是正方形图片，就先crop再适配屏幕
                if (!ImageUtil.isBitmapValid(bmp) || (bmp.getWidth() != bmp.getHeight())) {
                    cropImage(outputFileUri);
                } else {
                    cameraIcon = bmp;
                    cameraView.setImageBitmap(cameraIcon);
                    hasCameraImage = true;
                    if (isTmpFile) {
                        FileUtils.deleteFile(eventId);
                    }
                }

            } catch (Exception e) {
                ToastUtils.showMessageResId(StringRes.image_not_support);
            } finally {
                FileUtils.closeQuietly(stream);
            }
        } else {
            ToastUtils.showMessageResId(StringRes.image_not_support);
        }
    }

    /**
     * Request code 100 sends the result to loadIconFromIntent through onActivityResult.
     */
    public void openImagePicker() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 100);
        } catch (Exception e) {
            ToastUtils.showMessageResId(StringRes.no_app_perform_find);
        }
    }

    /**
     * Clears all three layer toggles and hides their ticks, so a newly chosen source is first
     * previewed without layers.
     */
    void resetSelections() {
        topChecked = false;
        bgChecked = false;
        maskChecked = false;
        setCheckState(topSelectView, topChecked);
        setCheckState(bgSelectView, bgChecked);
        setCheckState(maskSelectView, maskChecked);
    }

    /**
     * Blends the icon with the optional mask, background and top layers.
     * 
     * @param icon
     * @param mask
     * @param bg
     * @param top
     */
    public Bitmap blendIcon(Bitmap icon, Bitmap mask, Bitmap bg, Bitmap top) {
        if (icon == null) {
            return null;
        }
        int width = icon.getWidth();
        int height = icon.getHeight();
        Bitmap nativeBitmap_invisible_cut = UIBitmapUtils.getIconBitmapTransparentCutOff(icon);
        BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), nativeBitmap_invisible_cut);
        float invisible_Precent_origin = UIBitmapUtils.getBitmapInvisibleAreaPrecent(nativeBitmap_invisible_cut, 0.0f);
        boolean b_iconInVisible = invisible_Precent_origin > 0.05f;
        Bitmap blendIcon = null;
        // Both the mask and the icon sizes are passed on; 0.75 and 1.1 are fixed parameters of
        // getMaskedIcon.
        if (ImageUtil.isBitmapValid(mask)) {
            blendIcon = UIBitmapUtils.getMaskedIcon(mask, iconDrawable, b_iconInVisible, 0.75f, 1.1f, width, height, mask
                    .getWidth(), mask.getHeight());
        } else {
            blendIcon = UIBitmapUtils.copyBitmap(icon);
        }
        if (blendIcon != null && ImageUtil.isBitmapValid(bg) && blendIcon.getWidth() > bg.getWidth()) {
            blendIcon = ImageUtil.scaleBitmap(blendIcon, (int) (bg.getWidth() * 0.80f), (int) (bg.getHeight() * 0.80f));
        }
        if (ImageUtil.isBitmapValid(bg) && ImageUtil.isBitmapValid(blendIcon)) {
            final Bitmap tmpBitmap = UIBitmapUtils.CenterBlend(blendIcon, bg);
            Bitmap retBitmap = null;
            if (ImageUtil.isBitmapValid(top)) {
                retBitmap = UIBitmapUtils.CenterBlend(top, tmpBitmap);
            } else {
                retBitmap = UIBitmapUtils.copyBitmap(tmpBitmap);
            }
            // The intermediates are recycled only after retBitmap exists as a separate bitmap.
            // Because blendIcon is always a copy or a new masked bitmap at this point, recycling
            // it never touches the caller's icon.
            recycleBitmaps(tmpBitmap);
            recycleBitmaps(nativeBitmap_invisible_cut, blendIcon);
            blendIcon = retBitmap;
        } else {
            // Without a valid background, only the trimmed bitmap is freed, because the masked or
            // copied icon is what gets returned.
            recycleBitmaps(nativeBitmap_invisible_cut);
        }

        if (null == blendIcon) {
            blendIcon = icon;
        }
        return blendIcon;
    }

    /**
     * Skips nulls and bitmaps already recycled, so callers can pass aliased fields (selectedIcon
     * often is defaultIcon, appIcon or cameraIcon) without a second recycle.
     */
    protected void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap) {
                if (!bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
    }

    /**
     * A checked layer shows the tick image on its overlay view; an unchecked one removes the
     * overlay from layout with GONE.
     */
    public void setCheckState(ImageView imageview, boolean checked) {
        if (checked) {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(DrawableRes.ic_selected);
        } else {
            imageview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                loadIconFromIntent(data);

                break;
            case 200:
                if (-1 == resultCode) {
                    loadCroppedPicture();
                }
                // delete the temporary file whether or not the crop succeeded
                FileUtils.deleteFile(cameraFilePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != iconLoadTask && AsyncTask.Status.RUNNING == iconLoadTask.getStatus()) {
            iconLoadTask.cancel(true);
            iconLoadTask = null;
        }
        recycleBitmaps(selectedIcon, defaultIcon, appIcon, cameraIcon);
        recycleBitmaps(maskBitmap, bgBitmap, topBitmap);
        if (appInfos != null) {
            recycleBitmaps(appInfos.getIcon_bitmap());
            appInfos = null;
        }
    }

    /**
     * Holds the activity only weakly so queued messages do not keep it alive. Each message is
     * dropped once the activity has been collected.
     */
    private static class MessageHandler extends Handler {
        private static final int MSG_REFRESH_SHOW_VIEWS = 0x01;
        private static final int MSG_SAVE_START_THREAD = 0x02;
        private static final int MSG_SAVE_ICON_FINISH = 0x03;
        /**
         * This shares its value with MSG_SAVE_START_THREAD, so "XML finished" is handled as "start
         * the icon save", which chains the two save steps.
         */
        private static final int MSG_SAVE_XML_FINISH = MSG_SAVE_START_THREAD;
        WeakReference<DIYReplaceActivity> activityRef;

        MessageHandler(DIYReplaceActivity drawerActivity) {
            activityRef = new WeakReference<DIYReplaceActivity>(drawerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_SHOW_VIEWS:
                    activityRef.get().refreshViews();
                    break;
                case MSG_SAVE_START_THREAD:
                    activityRef.get().startSaveIconThread();
                    break;
                case MSG_SAVE_ICON_FINISH:
                    activityRef.get().finishWithResult();
                    break;
            }
        }
    }

    /**
     * Loads every bitmap the screen needs and checks shouldAbort between costly steps, so
     * cancelling or finishing the activity stops work early. Results go straight into the outer
     * activity's fields. A false result from any step makes onPostExecute show an error toast and
     * close the activity.
     */
    private class IconLoadTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<DIYReplaceActivity> activityRef;

        public IconLoadTask(DIYReplaceActivity activity) {
            activityRef = new WeakReference<DIYReplaceActivity>(activity);
        }

        private DIYReplaceActivity getActivity() {
            return (null != activityRef ? activityRef.get() : null);
        }

        private boolean shouldAbort() {
            DIYReplaceActivity activity = getActivity();
            // Abort when the task was cancelled, the activity has been collected, or the activity
            // is finishing.
            return isCancelled() || null == activity || activity.isFinishing();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                if (shouldAbort()) {
                    return false;
                }
                // The theme's current icon for the component becomes both defaultIcon and the
                // first selectedIcon; without it, the load fails.
                Bitmap iconBitmap = XThemeAgent.getInstance().getThemeIcon(getActivity(),
                        new ComponentName(appInfos.packageName, appInfos.className));

                if (shouldAbort()) {
                    return false;
                }
                if (null == iconBitmap) {
                    return false;
                } else {
                    appInfos.setIcon_bitmap(iconBitmap);
                    selectedIcon = appInfos.icon_bitmap;
                    defaultIcon = selectedIcon;
                }
            } catch (Exception e1) {
                return false;
            }

            int flag = PackageManager.MATCH_DEFAULT_ONLY;
            ComponentName cn = new ComponentName(appInfos.packageName, appInfos.className);
            if (shouldAbort())
                return false;
            try {
                PackageManager pm = Utilities.getAppPackageManager(DIYReplaceActivity.this);
                appInfos.info = pm.getActivityInfo(cn, flag);
                AllApps allApps = new AllApps(getActivity());
                // The app's own full-resolution icon comes from its resolved ActivityInfo; a
                // component that cannot be resolved ends the load with false.
                Drawable iconDrawable = allApps.getFullResIcon(appInfos.info);

                if (shouldAbort())
                    return false;
                appIcon = drawableToBitmap(iconDrawable);
            } catch (PackageManager.NameNotFoundException e1) {
                return false;
            }

            try {
                XThemeImpl xthemeImpl = XThemeAgent.getInstance().getXthemeImpl();
                // If the plugin is not a ZipXTheme, this cast throws and the catch below ends the
                // load with false.
                zipTheme = (ZipXTheme) xthemeImpl.getIXThemePlugin();
                if (null != zipTheme) {
                    if (shouldAbort())
                        return false;
                    maskBitmap = zipTheme.getIconByName(null, "icon_mask");

                    if (shouldAbort())
                        return false;
                    bgBitmap = zipTheme.getIconByName(null, "icon_bg");

                    if (shouldAbort())
                        return false;
                    topBitmap = zipTheme.getIconByName(null, "icon_top");
                }
                if (shouldAbort())
                    return false;
                // If the theme's default mapping has no name for this component, the class name
                // with dots turned into underscores is used instead; for example,
                // "com.example.Main" gives "com_example_Main".
                iconName = zipTheme.getMatchIconNameInDefault(new ComponentName(appInfos.packageName, appInfos.className));
                if (TextUtils.isEmpty(iconName)) {
                    iconName = appInfos.className.replace(".", "_");
                    iconChanged = false;
                }
            } catch (Exception e1) {
                zipTheme = null;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (shouldAbort()) {
                return;
            }
            if (result) {
                refreshViews();
                initListener();
            } else {
                ToastUtils.showMessageString("There is an error happened when get icon.");
                DIYReplaceActivity activity = getActivity();
                if (null != activity) {
                    activity.finish();
                }
            }
        }
    }
}
