/*
 * Drives the corner radius from the shape seekbar: each progress change applies the float progress
 * with false, and releasing the thumb applies the seekbar's final float progress with true.
 */
package com.transsion.xlauncher.iconstyle;

import com.transsion.widgetslib.widget.seekbar.OSSeekbar;

class ShapeSeekbarListener implements OSSeekbar.OnProgressChangedListener
{
    final IconShapeView shapeView;

    ShapeSeekbarListener(IconShapeView shapeView)
    {
        this.shapeView = shapeView;
    }

    @Override
    public void onProgressChanged(OSSeekbar seekBar, int progress, float progressFloat, boolean isUser)
    {
        IconShapeView.applyRadius(shapeView, progressFloat, false);
    }

    @Override
    public void onStartTrackingTouch(OSSeekbar osSeekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(OSSeekbar osSeekbar)
    {
        IconShapeView.applyRadius(shapeView, osSeekbar.getProgressFloat(), true);
    }
}
