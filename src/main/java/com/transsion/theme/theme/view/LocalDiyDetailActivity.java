/*
 * Shows the detail page of a local DIY theme whose file path arrives in the "diyThemePath" intent
 * extra. Once storage permission is granted, it builds a two-page ViewPager holding the lock
 * screen preview and then the launcher preview. Each preview bitmap is decoded by a
 * PreviewLoadTask on the shared thread pool. onCreate compares the file's name with the stored
 * "theme_using_filepath" to disable the apply button for the theme in use. Otherwise the button
 * sends a ThemeApplyRequest, and the returned task is released in onDestroy.
 */
package com.transsion.theme.theme.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.task.ThemeApplyRequest;
import com.transsion.theme.apply.task.ThemeApplyTask;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.executor.ThreadPoolHelper;
import com.transsion.theme.common.permission.PermissionHelper.PermissionCallback;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ViewUtils;
import com.transsion.theme.theme.model.ThemePathHelper;
import com.transsion.theme.theme.model.ThemePreviewAdapter;

import shared.device.module.storage.context.DeviceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocalDiyDetailActivity extends BaseThemeActivity implements View.OnClickListener {

	private ViewPager previewPager;

	private ThemePreviewAdapter previewAdapter;

	private String themePath;

	private float previewWidth, previewHeight;

	private RelativeLayout applyLayout;

	private Button applyButton;

	private ImageView launcherPreview, lockScreenPreview;

	/**
	 * Set only after an apply request runs. onDestroy releases it.
	 */
	private ThemeApplyTask applyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_diy_detail);

		themePath = getIntent().getStringExtra("diyThemePath");
		setupActionBar(R.drawable.ic_theme_actionbar_back, R.string.text_theme_detail);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int defaultMargin = getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
		int pageMargin = getResources().getDimensionPixelSize(R.dimen.eight_dp);
		previewHeight = getResources().getDimensionPixelSize(R.dimen.preview_image_height);
		// Keeps the preview at a 9:16 ratio: a 640 px height gives a 360 px width.
		previewWidth = previewHeight * 9f / 16f;
		// Share of the usable width taken by one page plus its gap. With a 360 px page, an 8 px
		// margin, a 1080 px screen and 48 px side margins: 368 / 984 ≈ 0.374.
		float pageOffset = (previewWidth + pageMargin) /
				(dm.widthPixels - defaultMargin * 2);

		previewAdapter = new ThemePreviewAdapter(this, pageOffset);

		previewPager = (ViewPager) findViewById(R.id.preview_view_pager);
		previewPager.setPageMargin(pageMargin);

		applyButton = (Button) findViewById(R.id.apply_btn);
		applyLayout = (RelativeLayout) findViewById(R.id.apply_rl);

		actionBarBack.setOnClickListener(backClickListener);
		applyButton.setOnClickListener(this);

		LinearLayout.LayoutParams pagerLayout = (LinearLayout.LayoutParams) previewPager.getLayoutParams();
		// Vertical space left after the preview and the fifty_six_dp dimension. The pager is
		// pushed down by a third of it: 1920 - 640 - 168 = 1112 gives a top margin of 370.
		int dw = (int) (dm.heightPixels - previewHeight
				- getResources().getDimensionPixelSize(R.dimen.fifty_six_dp));
		pagerLayout.topMargin = dw / 3;


		// True only when the path is non-empty, the file exists, and the stored in-use path
		// contains this file's name as a substring.
		boolean isUsing = false;
		if (themePath != null) {
			SharedPreferences themePrefs = DeviceUtils.getPreferenceContext(this, "theme_using_info")
					.getSharedPreferences("theme_using_info", 0);
			String themeUsingPath = themePrefs.getString("theme_using_filepath", "");
			if (!TextUtils.isEmpty(themePath) && !TextUtils.isEmpty(themeUsingPath)) {
				File usingTheme = new File(themePath);
				if (usingTheme.exists() && themeUsingPath.contains(usingTheme.getName())) {
					isUsing = true;
				}
			}
		}

		// A theme that is already in use gets a disabled button with the "using" text and the
		// disabled background.
		if (isUsing) {
			applyButton.setText(getResources().getString(R.string.text_using));
			applyButton.setBackground(getResources().getDrawable(R.drawable.theme_dl_button_dis_bg));
			applyButton.setEnabled(false);
		}


		setupPreviewLoading();

	}

	/**
	 * Releases the apply task and the adapter, empties the pager, and clears both preview
	 * drawables so the bitmaps are no longer held by the views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (applyTask != null) {
			applyTask.release();
		}

		if (previewAdapter != null) {
			previewAdapter.destroy();
			previewAdapter = null;
		}
		if (previewPager != null) {
			previewPager.removeAllViews();
			previewPager = null;
		}
		if (previewAdapter != null) {
			previewAdapter.setViews(null);
			previewAdapter = null;
		}
		if (launcherPreview != null) {
			launcherPreview.setImageDrawable(null);
		}
		if (lockScreenPreview != null) {
			lockScreenPreview.setImageDrawable(null);
		}
	}

	/**
	 * Registers the callback and then runs it at once if permission is already held. Otherwise it
	 * is left to permissionHelper, which receives the results forwarded by
	 * onRequestPermissionsResult. The apply area becomes visible only inside the callback.
	 */
	private void setupPreviewLoading() {
		PermissionCallback pc = new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				applyLayout.setVisibility(View.VISIBLE);
				populatePreviews(LocalDiyDetailActivity.this);
			}
		};

		permissionHelper.requestPermission(pc);
		if (permissionHelper.checkPermission(this)) {
			permissionHelper.invokeCallback();
		}

		ViewUtils.adjustButtonGap(findViewById(R.id.th_button_gap), this);
	}

	/**
	 * Adds the lock screen page before the launcher page, so the lock screen preview is the first
	 * page. Both share one LayoutParams instance, which is set on both ImageViews.
	 */
	static void populatePreviews(LocalDiyDetailActivity activity) {
		ArrayList<View> views = new ArrayList<View>();

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		views.add(activity.createPreviewView(true, params));
		views.add(activity.createPreviewView(false, params));

		activity.previewAdapter.setViews(views);
		activity.previewPager.setAdapter(activity.previewAdapter);
	}

	/**
	 * The field is assigned before loadPreviewImage starts the task, so onPostExecute finds the
	 * view it must fill. The square-corner background is a placeholder that is removed when the
	 * bitmap arrives.
	 */
	private ImageView createPreviewView(boolean lockscreen, ViewGroup.LayoutParams params) {
		if (lockscreen) {
			lockScreenPreview = new ImageView(this);
			lockScreenPreview.setLayoutParams(params);
			lockScreenPreview.setScaleType(ImageView.ScaleType.FIT_XY);
			lockScreenPreview.setBackground(getResources().getDrawable(R.drawable.layer_cv_squarecorner));
			loadPreviewImage(lockscreen, "preview_lockscreen_0");

			return lockScreenPreview;
		} else {
			launcherPreview = new ImageView(this);
			launcherPreview.setLayoutParams(params);
			launcherPreview.setScaleType(ImageView.ScaleType.FIT_XY);
			launcherPreview.setBackground(getResources().getDrawable(R.drawable.layer_cv_squarecorner));
			loadPreviewImage(lockscreen, "preview_launcher_0");
			return launcherPreview;
		}
	}

	/**
	 * With a null or empty theme path no task starts, and the view keeps its placeholder
	 * background.
	 */
	public void loadPreviewImage(boolean lockscreen, String previewName) {
		if (TextUtils.isEmpty(themePath))
			return;
		new PreviewLoadTask(LocalDiyDetailActivity.this, previewName, lockscreen)
				.executeOnExecutor(ThreadPoolHelper.getExecutor());
	}

	/**
	 * Holds the activity only through a WeakReference, so a pending decode does not keep a
	 * finished activity alive. If the activity has been collected, doInBackground returns null and
	 * onPostExecute does nothing.
	 */
	private static class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private WeakReference<LocalDiyDetailActivity> activityRef;

		private String previewName;

		private boolean isLockscreen;

		PreviewLoadTask(LocalDiyDetailActivity activity,
		                String previewName,
		                boolean lockscreen) {
			activityRef = new WeakReference<LocalDiyDetailActivity>(activity);
			this.previewName = previewName;
			isLockscreen = lockscreen;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			LocalDiyDetailActivity activity = (activityRef != null ? activityRef.get() : null);
			return (activity != null ? ViewUtils.loadPreviewBitmap(activity.themePath,
					previewName) : null);
		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			super.onCancelled(bitmap);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			LocalDiyDetailActivity activity = (activityRef != null ? activityRef.get() : null);
			// A failed decode (null bitmap) leaves the placeholder in place.
			if (activity != null && bitmap != null) {
				if (isLockscreen) {
					activity.lockScreenPreview.setBackground(null);
					activity.lockScreenPreview.setImageBitmap((Bitmap) bitmap);
				} else {
					activity.launcherPreview.setBackground(null);
					activity.launcherPreview.setImageBitmap((Bitmap) bitmap);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the results so permissionHelper can run the callback registered in
		// setupPreviewLoading.
		permissionHelper.onRequestPermissionsResult(this, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_btn:
			// Without permission the tap does nothing and shows no message.
			if (!permissionHelper.checkPermission(this)) {
				return;
			}
			if (FileUtils.exists(themePath)) {
				String diyPath = ThemePathHelper.resolveDiyPath(themePath);

				ThemeApplyRequest request = new ThemeApplyRequest();
				request.setThemePath(themePath);
				request.setDestPath(diyPath);
				request.setNeedRestart(true);
				// The destination comes from ThemePathHelper.resolveDiyPath, and the request asks
				// for a restart. The returned task is kept so onDestroy can release it.
				applyTask = request.execute(this);
			} else {
				ThemeUtils.showToast(R.string.resource_not_exist);
			}

			break;
		default:
			break;
		}
	}
}
