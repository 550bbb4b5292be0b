/*
 * A SpringScrollView that holds folder content. Its constructors all lead to the three-argument
 * form, which colours an anti-aliased divider paint from resources. Drawing and scroll changes go
 * through the base class.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.springview.SpringScrollView;

public class FolderScrollView extends SpringScrollView{
    /**
     * Its colour is set from folder_divider_color in the constructor.
     */
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FolderScrollView (Context context){
        this(context, null);
    }

    public FolderScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        super.onDraw(c);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (t != 0) {
            int upBottom = child.getBottom();
            int downBottom = getHeight() + getScrollY();
        }
    }

    public FolderScrollView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The base view is built first, so the resources are ready when the paint colour is read.
        super(context, attrs, defStyleAttr);
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.folder_divider_color));
        int height = getResources().getDimensionPixelSize(
                R.dimen.folder_scroll_divider_line_height);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.folder_scroll_divider_padding_start);
    }
}
