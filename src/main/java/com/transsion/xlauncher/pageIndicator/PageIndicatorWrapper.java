/*
 * A FrameLayout that hosts one SpringPageCircleIndicator and turns workspace page events into
 * marker calls on it. When a search page exists and is visible, it takes marker 0, so page
 * positions are shifted by one before they reach the indicator. The hasSearch, searchVisible and
 * activeMarker fields carry that state between calls. hidden forces the view to GONE in a vertical
 * bar layout. Palette updates tint the indicator with the current tint colour.
 */
package com.transsion.xlauncher.pageIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.palette.PaletteUtils;

import app.resources.ResourceIds;
import app.util.CommonUtils;

public class PageIndicatorWrapper extends FrameLayout implements LightnessProvider {

    private boolean hasSearch;

    private boolean hidden;

    /**
     * Keeps the unshifted page index last passed to setActiveMarker, so it can be replayed with
     * the offset when search becomes visible.
     */
    private int activeMarker = -1;
    private int maxMarkers = -1;
    private boolean searchVisible = false;

    /**
     * Set to true in the constructor and not assigned anywhere else here, so every guarded call
     * reaches the indicator.
     */
    private boolean enabled;

    private SpringPageIndicatorBase indicator;

    public PageIndicatorWrapper(Context context) {
        this(context, null);
    }

    public PageIndicatorWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utilities.isRtl(context.getResources());

        enabled = true;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.pageIndicatorAttrs,
                defStyle, 0);
        // Reads attribute index 0 of the page indicator styleable, and falls back to 9 markers.
        maxMarkers = typedArray.getInt(0, 9);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixel values and are not scaled by density.
        lp.leftMargin = 40;
        lp.rightMargin = 40;
        lp.gravity = Gravity.CENTER;
        final ViewConfiguration configuration = ViewConfiguration.get(context.getApplicationContext());

        if (enabled) {
            indicator = new SpringPageCircleIndicator(context);
            indicator.setLayoutParams(lp);
            indicator.setMaxMarkerNum(maxMarkers);
            addView(indicator);
        }
        typedArray.recycle();
        // Only a Launcher context is checked for the vertical bar layout, and once hidden is set,
        // the setVisibility override keeps the view GONE.
        if (context instanceof Launcher) {
            hidden = ((Launcher) context).getDeviceProfile().isVerticalBarLayout();
            if (hidden) {
                setVisibility(View.GONE);
            }
        }
    }

    public void setSearchMarkerVisible(boolean visible) {
        indicator.setSearchMarkerVisible(visible);
    }

    public void showMarkers(int count, boolean visible) {
        for (int i = 0; i < count; i++) {
            indicator.setSearchMarkerVisible(visible);
        }
    }

    @Override
    public void updatePalette() {
        PaletteControls paletteControls = PaletteControls.getInstance(this.getContext());
        PaletteUtils.logDebug("PageIndicatorWrapper updatePalette ");
        if (indicator != null) {
            indicator.setPrimaryColor(paletteControls.tintColor);
        }
        this.invalidate();
    }

    public void addSearchPage(boolean show, int page) {
        CommonUtils.logAppended(CommonUtils.newBuilderStrBoolStr("PageIndicatorWrapper#onCreateMinusOne setVisible:", show, ",mHasSearch:"), hasSearch);
        // hasSearch is set first because setSearchVisible ignores the request and forces
        // searchVisible to false while there is no search page. The marker is then set with the
        // offset, and progress is reset to 0.
        if (!this.hasSearch) {
            this.setHasSearch(true);
            setSearchVisible(show);
            setActiveMarker(page);
            setScrollProgress(0.0F);
        }
    }

    public void removeSearchPage() {
        CommonUtils.logAppended(CommonUtils.newBuilderWithString("PageIndicatorWrapper#onRemoveMinusOne mHasSearch:"), hasSearch);
        // The scroll is reset here, and setSearchVisible(false) resets it again if search was
        // visible, before hasSearch is cleared.
        if (this.hasSearch) {
            resetScroll();
            setSearchVisible(false);
            this.setHasSearch(false);
        }
    }

    public void clearSelection() {
        if (enabled) {
            indicator.clearSelection();
        }
    }

    public void resetScroll() {
        if (enabled) {
            indicator.resetScroll();
        }
    }

    public void setScrollPosition(int position) {
        if (enabled) {
            // Example: with a visible search page, page 2 becomes marker 3.
            if (hasSearch && searchVisible) {
                position++;
            }

            indicator.setScrollPosition(position);
        }
    }

    public void resetAddPageIndexIfMatch(int position, boolean remove) {
        final int addMarker = indicator.getAddPageIndex();
        // Uses the same offset as setScrollPosition. A returned -1 means there is no add page, and
        // the reset happens only when the shifted position matches and remove is false.
        if (hasSearch && searchVisible) position++;

        if (addMarker != -1 && position == addMarker && !remove) {
            Logger.logInfo("INDICATOR_DEBUG resetAddPageIndex");
            indicator.resetAddPageIndex();
        }
    }

    public void setScrollProgress(float progress) {
        if (enabled) {
            indicator.setScrollProgress(progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    /**
     * activeMarker stores the unshifted value, so that replays from setSearchVisible apply the +1
     * offset exactly once.
     */
    public void setActiveMarker(int activePage) {
        if (enabled) {
            if (hasSearch) {
                indicator.setCurrentMarker(searchVisible ? activePage + 1 : activePage);
            } else {
                indicator.setCurrentMarker(activePage);
            }
        }
        activeMarker = activePage;
    }

    public void setGlobalSearchPage() {
        if (enabled) indicator.setGlobalSearchPage();
    }

    public void setHasSearch(boolean hasSearch) {
        this.hasSearch = hasSearch;
    }

    public void setMainPage(int page) {
        if (enabled) indicator.setMainPage(page);
    }

    public void setPageIndicatorMarkerClickListener(PageIndicatorWrapper.MarkerClickListener markerClickListener) {
        if (enabled) {
            indicator.setMarkerClickListener(markerClickListener);
        }
    }

    public void setSearchVisible(boolean visible) {
        if (hasSearch) {
            // Turning search on hides the search marker, marks the global search page and
            // re-applies the active marker with the +1 shift. Turning it off moves the scroll to
            // position 0 and resets it. With no search page, the flag is forced false and nothing
            // is redrawn.
            if ((visible != searchVisible)) {
                this.searchVisible = visible;
                if (searchVisible) {
                    indicator.setSearchMarkerVisible(false);
                    setGlobalSearchPage();
                    setActiveMarker(activeMarker);
                } else {
                    setScrollPosition(0);
                    resetScroll();
                }
            }
            invalidate();
        } else {
            searchVisible = false;
        }
    }

    /**
     * Behaves the same as the single-argument setSearchVisible.
     */
    public void setSearchVisible(boolean visible, boolean needInvalidate) {
        if (hasSearch) {
            if (visible != searchVisible) {
                searchVisible = visible;
                if (searchVisible) {
                    indicator.setSearchMarkerVisible(false);
                    setGlobalSearchPage();
                    setActiveMarker(activeMarker);
                } else {
                    setScrollPosition(0);
                    resetScroll();
                }
            }
            invalidate();
        } else {
            searchVisible = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // hidden overrides any requested visibility, including calls made by the framework or by
        // the constructor.
        if (hidden) visibility = View.GONE;

        super.setVisibility(visibility);
    }

    /**
     * Receives the page index of a tapped marker, as passed by the indicator implementation.
     */
    public interface MarkerClickListener {
        void onMarkerClick(int page);
    }
}
