/*
 * Base activity whose onCreate fixes the setup order for every subclass: theme, an optional entry
 * check, orientation lock, layout, status bar, toolbar, and then the abstract setUpViews and
 * setUpData hooks. Subclasses supply the layout id and may override hooks such as
 * shouldInterceptCreate, beforeSetContentView and initStatusBar. The toolbar found in initToolbar
 * becomes the support action bar, and the title and theme helpers act only when it exists. The
 * folded and orientationChanged fields carry fold state between resetFoldingScreenState and later
 * updateOrientation calls.
 */
package com.transsion.xlauncher.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.palette.PaletteControls;

import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;

public abstract class BaseCompatActivity extends AppCompatActivity {

	/**
	 * Holds the simple name of the concrete subclass, so log lines show which page wrote them.
	 */
	protected final String logTag = getClass().getSimpleName();
    protected Toolbar toolbar;
    protected String toolbarTitle;
	/**
	 * When true, onCreate uses AppHelper.initTheme instead of applyTheme. It only has an effect if
	 * set through enableThemeStyle before onCreate runs.
	 */
	private boolean themeStyleEnabled = false;
	/**
	 * Fold state last recorded by resetFoldingScreenState or updateOrientation, compared with the
	 * current state to detect a change.
	 */
	protected boolean folded = false;
	protected boolean orientationChanged = false;

	@LayoutRes
	public abstract int getLayoutId();

	public abstract void setUpViews(Bundle bundle);

	public abstract void setUpData();

	public void applyToolbarStyle() {
		ItelUtils.applyWaterfallPadding(toolbar);
	}

	protected void setToolbarBackground(@ColorInt int color) {
		if (toolbar != null) {
			toolbar.setBackgroundColor(color);
		}
	}

	public void applyToolbarTheme() {
		if (toolbar != null && getSupportActionBar() != null) {
			// Each TextView child, such as the title, gets the day or night text colour. The
			// navigation icon is switched to the back arrow that matches the palette lightness.
			for (int i = 0; i < toolbar.getChildCount(); i++) {
				final View child = toolbar.getChildAt(i);
				if (child instanceof TextView) {
					final TextView textView = (TextView) child;
					boolean b = PaletteControls.getInstance(this).isLightTheme();
					textView.setTextColor(ContextCompat.getColor(this, b ? R.color.lau_os_fill_icon_toggle_color_day : R.color.lau_os_fill_icon_toggle_color_night));
					toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, b ? R.drawable.os_ic_back_black : R.drawable.os_ic_back_white));
					PaletteControls.getInstance(this).applyTextShadow(textView, false);
				}
			}
		}
	}

	protected boolean shouldInterceptCreate() {
		return false;
	}

	protected void beforeSetContentView() {
	}

	protected void enableThemeStyle() {
		this.themeStyleEnabled = true;
	}

	/**
	 * findViewById is wrapped in a try because the cast fails if R.id.toolbar is another view
	 * type. The toolbar then stays null and only the action bar settings run.
	 */
	protected void initToolbar() {
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
		} catch (Exception ignore) {
		}
		if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setDisplayHomeAsUpEnabled(true);
		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(new SearchAppResultClickListener(this));
		}
    }

	/**
	 * Shows home as the up arrow without the app icon and clears the navigation content
	 * description.
	 */
	protected void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
			supportActionBar.setDisplayShowHomeEnabled(false);
		}
		if (toolbar != null) {
			toolbar.setNavigationContentDescription((CharSequence) null);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The theme is applied before super.onCreate, so it is in place before any layout is
		// inflated.
		if (!this.themeStyleEnabled) {
			AppHelper.applyTheme(this);
		} else {
			AppHelper.initTheme(this);
		}
		super.onCreate(bundle);
		// When a subclass intercepts, the page opens only from an intent that carries a non-empty
		// action. Otherwise it finishes at once and none of the setup below runs.
		if (shouldInterceptCreate()) {
			boolean enterFromAction;
			Intent intent = getIntent();
			Log.d(logTag, "enterFromAction intent = " + intent);
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				enterFromAction = true;
			} else {
				enterFromAction = false;
			}
			if (enterFromAction) {
				// Called only for its side effect of getting the shared launcher state before the
				// page continues.
				LauncherAppState.getInstance();
			}
			if (!enterFromAction) {
				Log.d(logTag, "interceptCreate goHome and finish!");
				finish();
				return;
			}
		}
		// Devices without a folding screen are locked to portrait, while foldables keep their
		// requested orientation.
		if (!FoldableScreenUtils.isFoldingScreen(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		resetFoldingScreenState();
		beforeSetContentView();
		int layoutId = getLayoutId();
		// A layout id of 0 or less skips setContentView, so a subclass can build its content
		// another way.
		if (layoutId > 0) {
			setContentView(layoutId);
		}
		initStatusBar();
		initToolbar();
		setUpViews(bundle);
		setUpData();
	}

	protected void initStatusBar() {
	}

	/** Colours the status bar, with dark icons where the page is light. */
	protected void applyStatusBarColor(@ColorInt int color) {
		getWindow().setStatusBarColor(color);
		SystemBarUtils.setStatusBarDarkMode(this, isLightStatusBar());
	}

	/**
	 * Defaults to false. Pages with a light bar override this to return true, which
	 * applyStatusBarColor passes on to SystemBarUtils.
	 */
	protected boolean isLightStatusBar() {
		return false;
	}

	/**
	 * Records the current fold state as the baseline and clears the change flag. onCreate calls
	 * this before the layout is set.
	 */
	protected void resetFoldingScreenState() {
		folded = FoldableScreenUtils.isFoldingScreen(this);
		orientationChanged = false;
	}

	/**
	 * Returns true only when the fold state changed since the last check and the requested
	 * orientation had to be switched. For example, with folded false and the screen now folding,
	 * orientationChanged becomes true and a PORTRAIT request becomes UNSPECIFIED. If the request
	 * was already UNSPECIFIED, the method returns false.
	 */
	protected boolean updateOrientation() {
		final boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(this);
		boolean orientationChanged = folded != isFoldingScreen;
		this.orientationChanged = orientationChanged;
		folded = isFoldingScreen;
		int requestedOrientation = getRequestedOrientation();
		if (orientationChanged) {
			if (FoldableScreenUtils.isFoldingScreen(this)) {
				if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					return true;
				}
			} else if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}
		return false;
	}

	/**
	 * The title is stored and shown only when a toolbar exists and a support action bar is set;
	 * otherwise the call does nothing.
	 */
	public void setToolbarTitle(String title) {
		if (toolbar != null) {
			toolbarTitle = title;
			if (getSupportActionBar() != null) {
				for (int i = 0; i < toolbar.getChildCount(); i++) {
					final View child = toolbar.getChildAt(i);
					if (child instanceof TextView) {
						final TextView textView = (TextView) child;

					}
				}
				getSupportActionBar().setTitle(toolbarTitle);
			}
		}
	}
}
