/*
 * An image view that follows the launcher palette. When it is told the lightness changed, it tints
 * its image with the palette's colour state list. setImageTint ignores the call when that same
 * list object is already applied.
 */
package com.transsion.xlauncher.base;

import android.content.Context;
import android.util.AttributeSet;

import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteControls;

public class PaletteImageView extends TintImageView implements LightnessProvider {

	public PaletteImageView(Context context) {
		super(context);
	}

	public PaletteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaletteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onLightnessChanged() {
		PaletteControls paletteControls = PaletteControls.getInstance(getContext());
		setImageTint(paletteControls.colorStateList);
	}
}
