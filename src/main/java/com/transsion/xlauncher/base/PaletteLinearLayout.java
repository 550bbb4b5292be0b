/*
 * A LinearLayout that refreshes its palette colours on each lightness change by passing itself,
 * with a fixed tag string, to PaletteUtils.updatePalette. It keeps no state of its own, and its
 * constructors only forward to LinearLayout.
 */
package com.transsion.xlauncher.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteUtils;

public class PaletteLinearLayout extends LinearLayout implements LightnessProvider {

	public PaletteLinearLayout(Context context) {
		super(context);
	}

	public PaletteLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PaletteLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onLightnessChanged() {
		PaletteUtils.updatePalette(this, "OverviewPanelLayout");
	}
}
