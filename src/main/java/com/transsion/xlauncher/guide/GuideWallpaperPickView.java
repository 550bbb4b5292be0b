/*
 * Shows a phone-frame image with an icons overlay, and inside it a horizontal pager of wallpaper
 * previews. All sizes come from the frame drawable's aspect ratio and two dimension resources, and
 * the height is capped at a fixed home height. The pager's own swiping is switched off, and
 * touches that reach this view are handed to the pager's dispatchTouchEvent. While pages scroll, a
 * CrossFadeDrawable blending the icon drawables of two neighbouring entries is posted as the
 * enclosing Guide's background, with its alpha following the scroll offset. getPickedInfo returns
 * the entry at the pager's current page.
 */
package com.transsion.xlauncher.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config.ResourceConfigReader;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class GuideWallpaperPickView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ImageView previewHomeView;
    private ImageView previewHomeIconsView;
    private WallpaperViewPager wallpaperViewPager;
    private WallpaperPagerAdapter adapter;

    /**
     * Replaced as a whole by setWallpaperInfos. Pager positions and cross-fade page indices are
     * indexes into this list.
     */
    private List<GuideWallpaperInfo> wallpaperInfos = new ArrayList<>();

    private float aspectRatio; // width/height ratio of the phone frame drawable
    /**
     * Pager height as a fraction of the frame height, taken as the wallpaper-height dimension
     * divided by the home-height dimension.
     */
    private float wallpaperHeightRatio;

    private float previewScale; // width/height ratio of wallpaper in preview home
    /**
     * Last pager size from onMeasure. setWallpaperViewAnim falls back to it for pages that are not
     * laid out yet.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Upper bound for this view's measured height, taken from the home-height dimension.
     */
    private int homeHeight;
    private Drawable phoneDrawable;
    /**
     * Equal to (page width + page margin) / page width, and used to turn ViewPager transform
     * positions into whole-page units. It stays 0 until the first measure, and until then the
     * transformer does nothing.
     */
    private float pageSpacingRatio;

    public GuideWallpaperPickView(Context context) {
        super(context);
        initResources(context);
    }

    public GuideWallpaperPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public GuideWallpaperPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }
    /**
     * Called from every constructor, so the ratios are ready before the first measure.
     */
    private void initResources(Context context) {
        Logger.logDebug("GuideWallPaperPickView init..");
        Resources res = context.getResources();

        String imageName = "itel_launcher_guide_phone";
        // A drawable named "itel_launcher_guide_phone" from ResourceConfigReader takes precedence.
        // Any other result falls back to the bundled phone frame.
        Object obj = ResourceConfigReader.getResObject(context,imageName,"drawable");
        if (obj instanceof Drawable) {
            phoneDrawable = (Drawable) obj;
        } else {
            phoneDrawable = ContextCompat.getDrawable(context, R.drawable.guide_wallpaper_phone);
        }
        int phoneWidth = phoneDrawable.getIntrinsicWidth();
        int phoneHeight = phoneDrawable.getIntrinsicHeight();
        // Example: a 360 x 720 frame gives an aspect ratio of 0.5.
        aspectRatio = (phoneWidth / (float) phoneHeight);
        previewScale = 0.563125f;

        float height = res.getDimension(R.dimen.guide_wallpaper_preview_home_height);
        float wallHeight = res.getDimension(R.dimen.guide_wallpaper_preview_wallpaper_height);

        homeHeight = (int)height;
        // Example: a home height of 600 and a wallpaper height of 480 give a ratio of 0.8.
        wallpaperHeightRatio = wallHeight / height;
    }

    /**
     * Does nothing before inflation or when the list is empty, so an empty list leaves the
     * previous pages in place.
     */
    private void updateWallpaperPages() {
        if (wallpaperViewPager != null && wallpaperInfos != null && !wallpaperInfos.isEmpty()) {
            Guide.logInfo("GuideWallPaperPickView updateWallPaperPages");
            ArrayList<Drawable> wallpaperDrawables = new ArrayList<Drawable>();
            // Preview drawables are collected in list order, so adapter position i shows
            // wallpaperInfos entry i.
            for (GuideWallpaperInfo info : wallpaperInfos) {
                wallpaperDrawables.add(info.previewDrawable);
            }
            adapter.setWallpapers(wallpaperDrawables);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Guide.logInfo("GuideWallPaperPickView onFinishInflate..");

        previewHomeView = findViewById(R.id.guide_wallpaper_preview_home);
        previewHomeView.setImageDrawable(phoneDrawable);
        previewHomeIconsView = findViewById(R.id.guide_wallpaper_preview_home_icons);
        wallpaperViewPager = findViewById(R.id.guide_wallpaper_view_pager);
        adapter = new WallpaperPagerAdapter(null);
        Resources res = getContext().getResources();
        int margin = res.getDimensionPixelOffset(R.dimen.guide_wallpaper_preview_wallpaper_page_margin);
        wallpaperViewPager.setPageMargin(margin);
        wallpaperViewPager.setAdapter(adapter);
        wallpaperViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side attached, so the side pages the transformer shrinks
        // stay visible.
        wallpaperViewPager.setOffscreenPageLimit(2);
        // The pager ignores swipes itself, so only programmatic page changes move it.
        wallpaperViewPager.setScrollble(false);
        WallpaperPageTransformer pt = new WallpaperPageTransformer();
        wallpaperViewPager.setPageTransformer(false, pt);
        // Picks up any entries set before inflation finished.
        updateWallpaperPages();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out within the measured size anchored at left/top, not within the
        // bounds given by the parent.
        super.onLayout(changed, left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
        Guide.logInfo("GuideWallPaperPickView onLayout page:" + pageWidth + "," + pageHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example: a 1000 px spec height capped at a homeHeight of 600 and an aspect ratio
        // of 0.5 give a 300 x 600 frame. A ratio of 0.8 gives a pager 480 high and 480 * 0.563125
        // = 270 wide. A margin of 27 gives a spacing ratio of 297 / 270 = 1.1. The reported width
        // is the full spec width, and the height is the capped value.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The height is capped at homeHeight, and a smaller available height is kept as it is.
        height = (height > homeHeight) ? homeHeight : height;
        int partWidth = (int) (height * aspectRatio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(partWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The icons overlay gets exactly the frame's size so the two images line up.
        previewHomeView.measure(widthMeasureSpec, heightMeasureSpec);
        previewHomeIconsView.measure(widthMeasureSpec, heightMeasureSpec);

        // measure wallpaper pager.
        int pagerHeight = (int) (height * wallpaperHeightRatio);
        int pagerWidth = (int) (pagerHeight * previewScale);
        pageSpacingRatio = (pagerWidth + wallpaperViewPager.getPageMargin()) / (float)pagerWidth;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(pagerWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY);
        wallpaperViewPager.measure(widthMeasureSpec, heightMeasureSpec);

        pageWidth = pagerWidth;
        pageHeight = pagerHeight;
        Guide.logInfo("GuideWallPaperPickView onMeasure page:" + pageWidth + "," + pageHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * onPageScrolled builds this on its first call that has a right neighbour. Its pageIndex holds
     * the left page of the pair being blended.
     */
    private CrossFadeDrawable crossFadeDrawable;

    /**
     * The drawable's pageIndex is the left page of the blended pair. The alpha is positionOffset *
     * 255, so an offset of 0.4 while moving from page 0 to page 1 gives alpha 102. On the first
     * call with no drawable, a position without a right neighbour is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (crossFadeDrawable == null) {
            if (position < 0 || position >= wallpaperInfos.size() - 1) {
                return;
            }
            crossFadeFrom(position);
        }
        int wallSize = wallpaperInfos.size();
        int current = crossFadeDrawable.pageIndex;
        wallpaperViewPager.getCurrentItem();
        // Stops when the stored pair index is no longer inside the entry list, for example after
        // the list has shrunk.
        if (current < 0 || current >= wallSize) {
            Guide.logError("onPageScrolled drawablePageIndex is wrong: drawablePageIndex="+current+";wallpaperSize="+wallSize);
            return;
        }
        if (position != current) {
            // A later position with a positive offset rebuilds the pair starting at that position.
            // A later position with offset 0 means the scroll has settled there, and the alpha is
            // forced to full so the right layer shows.
            if (position <= current || positionOffset != 0) {
                if (position > current && positionOffset > 0) {
                    Guide.logInfo("onPageScrolled position > drawablePageIndex position:" + position + ";positionOffset:" + positionOffset);
                    if (position >= 0 && position < wallSize - 1) {
                        crossFadeFrom(position);
                    } else {
                        Guide.logError("onPageScrolled position is wrong: drawablePageIndex="+current+";wallpaperSize="+wallSize);
                        positionOffset = 1.f;
                    }
                } else if (position < current) {
                    Guide.logInfo("onPageScrolled position < drawablePageIndex position:" + position);
                    if (position >= 0 && position < wallSize - 1) {
                        Drawable[] da = new Drawable[2];
                        da[0] = wallpaperInfos.get(position).iconDrawable;
                        da[1] = wallpaperInfos.get(position + 1).iconDrawable;
                        crossFadeDrawable = new CrossFadeDrawable(da);
                        changeGuideBackground(crossFadeDrawable);
                    } else {
                        Guide.logError("onPageScrolled position is wrong: drawablePageIndex="+current+";wallpaperSize="+wallSize);
                        positionOffset = 1.f;
                    }
                }
            } else {
                positionOffset = 1.f;
            }
        }
        // Truncated toward zero, so the alpha range is 0 to 255 for offsets from 0 to 1.
        int alpha = (int) (positionOffset * 255);
        crossFadeDrawable.setCrossFadeAlpha(alpha);
    }

    /** Blends page position into its right neighbour and shows the pair as the background. */
    private void crossFadeFrom(int position) {
        // The caller must make sure position + 1 is a valid index. Both callers check that
        // position is below size - 1.
        Drawable[] da = new Drawable[2];
        da[0] = wallpaperInfos.get(position).iconDrawable;
        da[1] = wallpaperInfos.get(position + 1).iconDrawable;
        crossFadeDrawable = new CrossFadeDrawable(da);
        crossFadeDrawable.pageIndex = position;
        changeGuideBackground(crossFadeDrawable);
    }

    @Override
    public void onPageSelected(int position) {
        wallpaperViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Expects the Guide to be this view's grandparent. Otherwise the change is logged and dropped.
     */
    private void changeGuideBackground(Drawable drawable) {
        if (getParent() == null || !(getParent().getParent() instanceof Guide)) {
            Guide.logError("changeGuideBackgrounde error : parent:" + getParent() + "; parent.parent:"
                    + (getParent() != null ? getParent().getParent() : null));
            return;
        }
        Guide guide = (Guide) (getParent()).getParent();
        // Posting runs setBackgroundImage on a later pass of the message queue, outside the
        // pager's scroll callback.
        post(new Runnable() {
            @Override
            public void run() {
                guide.setBackgroundImage(drawable);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (wallpaperViewPager != null) {
            return wallpaperViewPager.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Returns null before inflation or when the current item is out of range. For example, an
     * empty list gives index 0 with a count of 0.
     */
    public GuideWallpaperInfo getPickedInfo() {
        if (wallpaperViewPager == null) {
            Guide.logError("GuideWallPaperPickViewGUIDE_PAGE getPickedDrawable error: mWallpaperViewPaper not inflate  ");
            return null;
        }

        int index = wallpaperViewPager.getCurrentItem();
        int pageCount = wallpaperInfos.size();
        if (index < 0 || index >= pageCount) {
            Guide.logError("GuideWallPaperPickViewgetPickedDrawable error: wrong pageIndex = " + index + "; pagetCount = " + pageCount);
            return null;
        }
        return wallpaperInfos.get(index);
    }

    /**
     * Theme mode hides the icons overlay. Otherwise the overlay is shown with the given icons.
     * Before inflation nothing happens and the mode is not remembered.
     */
    public void setChoseThemeMode(boolean mode, Drawable icons) {
        Guide.logInfo("GuideWallPaperPickView setChoseThemeMode.. mPreviewHomeIcons=" + previewHomeIconsView + ", choseThemeMode=" + mode);
        if (previewHomeIconsView != null) {
            previewHomeIconsView.setVisibility(mode ? View.GONE : View.VISIBLE);
            if (!mode) {
                previewHomeIconsView.setImageDrawable(icons);
            }
        }
    }

    /**
     * The entries are copied, so later changes to the caller's list do not reach the pager.
     */
    public void setWallpaperInfos(ArrayList<GuideWallpaperInfo> infos) {
        wallpaperInfos.clear();
        wallpaperInfos.addAll(infos);
        updateWallpaperPages();
    }

    /**
     * Scale is 1 - 0.18 * |position|, so 0 gives 1, ±0.5 gives 0.91 and ±1 gives 0.82. The pivot X
     * is (1 - position) * 0.5 * width: -1 puts it at the right edge, 0 at the centre and 1 at the
     * left edge. This makes side pages shrink toward the centre page.
     */
    public void setWallpaperViewAnim(View page, float position) {
        if (page == null) {
            return;
        }

        int width = page.getWidth();
        int height = page.getHeight();
        // Pages that are not laid out yet report 0, so the last measured page size is used
        // instead.
        if (width == 0 || height == 0) {
            width = pageWidth;
            height = pageHeight;
        }
        page.setPivotY(height / 2);
        page.setPivotX(width / 2);

        float scale = 1 - 0.18f * Math.abs(Math.abs(position));

        if (position < 0) {
            page.setPivotX((1 - position) * 0.5f * width);
        } else {
            page.setPivotX((1 - position) * 0.5f * width);
        }

        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    /**
     * Divides ViewPager's position by pageSpacingRatio so that each neighbouring page is exactly
     * one unit away, then clamps the result to [-1, 1]. Example: 1.1 / 1.1 = 1. Pages that are not
     * laid out, or any page before the first measure, are left untransformed.
     */
    public class WallpaperPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int width = page.getWidth();
            int height = page.getHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            if (pageSpacingRatio <= 0) {
                return;
            }
            float scaledPosition = position / pageSpacingRatio;
            if (scaledPosition < -2f || position > 2f) {
                return;
            }
            position = Math.min(Math.max(scaledPosition, -1f), 1f);
            setWallpaperViewAnim(page, position);
        }
    }

    public class WallpaperPagerAdapter extends PagerAdapter {

        private List<Drawable> wallpapers = new ArrayList<>();

        public WallpaperPagerAdapter(List<Drawable> wallpapers) {
        }

        /**
         * The drawables are copied into the adapter's own list, and the pager is notified.
         */
        public void setWallpapers(List<Drawable> wallpapers) {
            this.wallpapers.clear();
            this.wallpapers.addAll(wallpapers);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's drawable is cleared before the view is removed from the pager.
            View view = (View) object;
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            container.removeView(view);
            Guide.logInfo("GuideWallPaperPickView destroyItem position:" + position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Guide.logInfo("GuideWallPaperPickView instantiateItem position:" + position);
            Drawable wallpaper = wallpapers.get(position);

            ImageView view = new ImageView(GuideWallpaperPickView.this.getContext());
            // FIT_XY stretches each preview to fill the page exactly.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(wallpaper);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes the pager's full width. The neighbouring pages are visible only
            // through the offscreen limit and the transformer's scaling.
            return 1.0f;
        }
    }
}
