/*
 * A text view that restyles itself on each lightness change. Its text takes the palette primary
 * colour, and its compound drawables take the palette tint on a light theme and their original
 * tint otherwise. The background is also tinted when that is enabled, and a text shadow is
 * applied.
 */
package com.transsion.xlauncher.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.android.launcher3.Utilities;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.library.settingbase.TintTextView;
import com.transsion.xlauncher.palette.PaletteControls;

public class PaletteTextView extends TintTextView implements LightnessProvider {
	/**
	 * Compound drawable tint captured at the first lightness change, and put back whenever the
	 * theme is not light.
	 */
	private ColorStateList defaultDrawableTint;
	protected boolean tintBackground = false;
	private boolean defaultTintSaved = false;

	public PaletteTextView(Context context) {
		super(context);
	}

	@Override
	public void onLightnessChanged() {
		PaletteControls paletteControls = PaletteControls.getInstance(getContext());
		setTextColor(paletteControls.primaryColor);
		// The original tint is read only once. On releases before Marshmallow it stays null. The
		// flag stops later calls from re-reading a tint that setDrawableTint has already replaced
		// with the palette one.
		if (defaultDrawableTint == null && !defaultTintSaved) {
			if (Utilities.ATLEAST_MARSHMALLOW) {
				defaultDrawableTint = getCompoundDrawableTintList();
			}
			defaultTintSaved = true;
		}
		setDrawableTint(paletteControls.isLightTheme() ? paletteControls.colorStateList : defaultDrawableTint);
		if (tintBackground) {
			setSupportBackgroundTintList(paletteControls.colorStateList);
		}
		PaletteControls.getInstance(getContext()).applyTextShadow(this, false);
	}


	/**
	 * Takes effect at the next lightness change; the current background is not retinted here.
	 */
	public void setTintBackground(boolean b) {
		this.tintBackground = b;
	}

	public PaletteTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PaletteTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
