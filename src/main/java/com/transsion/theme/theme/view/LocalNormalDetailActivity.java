/*
 * Shows the detail page for a theme stored on the device and lets the user apply it. onCreate
 * reads the theme path, preview size, paid, trial and naming extras from the launching Intent,
 * sizes a horizontal preview list from them, and disables the apply button with a "using" label
 * when the theme matches the in-use theme path. The name, apply area and preview adapter appear
 * through a storage permission callback, which runs at once if permission is already held. A click
 * on apply builds a ThemeApplyEvent, either for a .zth file or with the full set of package
 * fields. The returned task is kept so that onDestroy can stop it.
 */
package com.transsion.theme.theme.view;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.adapter.LocalThemeAdapter;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import java.io.File;

public class LocalNormalDetailActivity extends BaseThemeActivity implements View.OnClickListener {
    /**
     * Paid themes are matched against the in-use path by the Base64 form of their file name, not
     * by the plain name.
     */
    private boolean isPaid;
    private boolean isTrial;
    private boolean useBackground;
    /**
     * Task returned by the last apply; onDestroy calls onApplyStopped on it.
     */
    private ThemeApplyAction applyTask;
    /**
     * Left waterfall edge size, used as horizontal padding for the preview list and the name text.
     */
    private int displayPadding;
    private int itemHeight;
    /**
     * Derived in onCreate so each preview item keeps the preview aspect ratio at a fixed height.
     */
    private int itemWidth;
    /**
     * Only the ratio of these two values matters; a zero in either makes both fall back to the
     * defaults.
     */
    private int previewHeight;
    private int previewWidth;
    /**
     * A negative id makes the in-use check need an exact path match instead of a file name match.
     */
    private int resourceId;
    private LocalThemeAdapter previewAdapter;
    private String themePath;
    private String themeName;
    /**
     * These stay empty strings unless the Intent carries the matching extra.
     */
    private String themeStringId = "";
    private String themeIconStyle = "";
    private Button applyButton;
    private RelativeLayout applyLayout;
    private TextView nameText;
    private RecyclerView previewRecycler;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the apply button is handled; a click on any other view is ignored.
        if (id != R.id.apply_btn) {
            return;
        }
        // Without storage permission the click does nothing and shows no toast.
        if (permissionHelper.hasStoragePermission(this)) {
            if (FileUtil.pathExists(this.themePath)) {
                String str;
                ThemeApplyEvent event;
                // A .zth file is applied through applyXosTheme with only its path and file name.
                // Any other path needs the package title and key from the preview adapter.
                if (this.themePath.endsWith(".zth")) {
                    event = new ThemeApplyEvent();
                    event.setThemeFilePath(this.themePath);
                    str = this.themePath;
                    event.setThemeFileName(com.transsion.theme.theme.model.ThemeUtils.getFileName(str));
                    this.applyTask = event.applyXosTheme(this);
                } else if (TextUtils.isEmpty(this.previewAdapter.getThemeTitle())) {
                    ThemeUtils.showToastByCode(R.string.file_download_again);
                } else {
                    event = new ThemeApplyEvent();
                    event.setThemeId(this.resourceId);
                    // In this branch themePath becomes the root path, and the adapter's theme key
                    // serves as the file path.
                    event.setThemeRootPath(this.themePath);
                    event.setThemeFilePath(this.previewAdapter.getThemeKey());
                    str = this.previewAdapter.getThemeKey();
                    event.setThemeFileName(com.transsion.theme.theme.model.ThemeUtils.getFileName(str));
                    event.setThemePkgName(this.previewAdapter.getThemeTitle());
                    event.setThemeType(1);
                    event.setThemeIdString(this.themeStringId);
                    event.setTrialTheme(this.isTrial);
                    event.setThemeIconStyle(this.themeIconStyle);
                    event.setUseBackground(this.useBackground);
                    // The task is kept so onDestroy can notify it.
                    this.applyTask = event.apply(this);
                }
            } else {
                ThemeUtils.showToastByCode(R.string.resource_not_exist);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int defaultWidth;
        int defaultHeight;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_normal_detail);
        this.displayPadding = ItelUtils.getWaterfallLeftEdgeSize(this);
        ItelUtils.applyWindowInsetsForRotation(this);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.text_theme_detail);
        adjustTitleBar();
        Intent intent = getIntent();
        this.themePath = intent.getStringExtra("normalThemePath");
        // Themes under the product theme root default to the real screen size. Any other theme
        // defaults to a 9:16 ratio.
        if (Utilities2.isInProductThemeRoot(this.themePath)) {
            Point screenSize = CommonUtils.realSize(((WindowManager) getSystemService("window")).getDefaultDisplay());
            defaultWidth = screenSize.x;
            defaultHeight = screenSize.y;
        } else {
            defaultWidth = 9;
            defaultHeight = 16;
        }
        this.previewWidth = intent.getIntExtra("PreWidth", defaultWidth);
        this.previewHeight = intent.getIntExtra("PreHeight", defaultHeight);
        this.isPaid = intent.getBooleanExtra("isPaid", false);
        this.isTrial = intent.getBooleanExtra("isTrial", false);
        this.resourceId = intent.getIntExtra("resourceId", 0);
        if (intent.hasExtra("themeStringId")) {
            this.themeStringId = intent.getStringExtra("themeStringId");
        }
        if (intent.hasExtra("themeIconStyle")) {
            this.themeIconStyle = intent.getStringExtra("themeIconStyle");
        }
        if (intent.hasExtra("themeUseBackground")) {
            this.useBackground = intent.getBooleanExtra("themeUseBackground", false);
        }
        // itemHeight is later divided by previewHeight, so a zero there cannot be used. Both
        // dimensions are reset together so the default ratio stays whole.
        if (this.previewWidth == 0 || this.previewHeight == 0) {
            this.previewWidth = defaultWidth;
            this.previewHeight = defaultHeight;
        }
        String name = intent.getStringExtra("ThemeName");
        boolean isDiy = intent.getBooleanExtra("CustomerDiy", false);
        // Name priority: the ThemeName extra first; then an empty name for DIY themes; then the
        // file name of an existing themePath, with its theme suffix stripped and capitalized.
        // Otherwise the name is null, and the name view is hidden later.
        if (!TextUtils.isEmpty(name)) {
            this.themeName = name;
        } else if (isDiy) {
            this.themeName = "";
        } else {
            String themeFileName = this.themePath;
            this.themeName = (TextUtils.isEmpty(themeFileName) || !new File(themeFileName).exists()) ? null : new File(themeFileName).getName();
            if (this.themeName != null && !this.themeName.isEmpty()) {
                this.themeName = com.transsion.theme.theme.model.ThemeUtils.stripThemeSuffix(this.themeName);
                this.themeName = Utilities2.capitalize(this.themeName);
            } else {
                this.themeName = null;
            }
        }
        this.itemHeight = getResources().getDimensionPixelSize(R.dimen.four_hundred_and_fifty_dp);
        // Keeps the preview aspect at a fixed height. For example, the 9x16 default with an
        // itemHeight of 1200 px gives (9*1200)/16 = 675 px. The integer division truncates any
        // remainder.
        this.itemWidth = (this.previewWidth * this.itemHeight) / this.previewHeight;
        this.previewAdapter = new LocalThemeAdapter(this, this.itemWidth, this.itemHeight, this.themePath);
        this.previewRecycler = (RecyclerView) findViewById(R.id.preview_view_pager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.previewRecycler.setLayoutManager(manager);
        this.applyButton = (Button) findViewById(R.id.apply_btn);
        this.nameText = (TextView) findViewById(R.id.name_tv);
        this.applyLayout = (RelativeLayout) findViewById(R.id.apply_rl);
        String usingTheme = FileUtil.getThemeUsingFilePath(this);
        int i;
        if (this.isPaid) {
            // The encoded file name must be non-empty and must appear somewhere inside the in-use
            // path.
            String fileName = FileUtil.base64Encode(com.transsion.theme.theme.model.ThemeUtils.getFileName(this.themePath));
            if (!TextUtils.isEmpty(fileName) && usingTheme.contains(fileName)) {
                this.applyButton.setText(R.string.text_using);
                this.applyButton.setBackground(getResources().getDrawable(R.drawable.theme_dl_button_dis_bg));
                this.applyButton.setEnabled(false);
            }
        } else {
            // i is 1 when the theme matches. Negative ids compare the full paths; other ids only
            // check that the in-use path contains the file name.
            if (this.resourceId < 0) {
                i = usingTheme.equals(this.themePath) ? 1 : 0;
            } else {
                i = usingTheme.contains(com.transsion.theme.theme.model.ThemeUtils.getFileName(this.themePath)) ? 1 : 0;
            }
            // The disabled "using" state applies only when some theme is in use and it matches
            // this one.
            if (!(TextUtils.isEmpty(usingTheme) || i == 0)) {
                this.applyButton.setText(R.string.text_using);
                this.applyButton.setBackground(getResources().getDrawable(R.drawable.theme_dl_button_dis_bg));
                this.applyButton.setEnabled(false);
            }
        }
        this.titleLeftIcon.setOnClickListener(this.backClickListener);
        this.applyButton.setOnClickListener(this);
        ItelUtils.applyHorizontalPadding(this.previewRecycler, this.displayPadding);
        ItelUtils.applyHorizontalPadding(this.nameText, this.displayPadding);
        // Called last so that the callback finds the adapter, the name view and the apply layout
        // already set up.
        checkStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.applyTask != null) {
            // Tells the last apply task that it has stopped, since this screen is going away.
            this.applyTask.onApplyStopped();
        }
        if (this.previewAdapter != null) {
            // Preview bitmaps are recycled and the references are dropped, so nothing keeps the
            // images after destruction.
            this.previewAdapter.recycleBitmaps();
            this.previewAdapter = null;
        }
        if (this.previewRecycler != null) {
            this.previewRecycler.removeAllViews();
            this.previewRecycler = null;
        }
        if (this.permissionHelper != null) {
            this.permissionHelper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to permissionHelper, which holds the callback set in
        // checkStoragePermission.
        this.permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    private void checkStoragePermission() {
        // The callback fills in the name, or hides the name view when the name is null or empty.
        // It then reveals the apply area and attaches the adapter, so no preview loads before
        // storage access.
        this.permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                if (TextUtils.isEmpty(LocalNormalDetailActivity.this.themeName)) {
                    LocalNormalDetailActivity.this.nameText.setVisibility(View.GONE);
                } else {
                    LocalNormalDetailActivity.this.nameText.setText(LocalNormalDetailActivity.this.themeName);
                }
                LocalNormalDetailActivity.this.applyLayout.setVisibility(View.VISIBLE);
                LocalNormalDetailActivity.this.previewRecycler.setAdapter(LocalNormalDetailActivity.this.previewAdapter);
            }
        });
        if (this.permissionHelper.hasStoragePermission(this)) {
            this.permissionHelper.invokeCallback();
        }
        // Runs whether or not permission is held, so the bottom gap view is always handled.
        Utilities2.setNavBarVisibility(findViewById(R.id.th_button_gap), this);
    }
}
