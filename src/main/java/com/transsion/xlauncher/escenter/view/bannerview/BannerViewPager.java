package com.transsion.xlauncher.escenter.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.transsion.xlauncher.escenter.view.bannerview.holder.HolderCreator;
import com.transsion.xlauncher.escenter.view.bannerview.indicator.DashRoundIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal banner over a ViewPager2: one page per item, made by the holder creator, with a
 * dash indicator, page clicks, and auto-play that advances every interval and wraps to the first
 * page. Auto-play runs while the pager is attached and stops on stopLoop.
 */
public class BannerViewPager<T, VH extends BannerViewHolder> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager2 viewPager;
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener pageClickListener;
    private DashRoundIndicatorView indicatorView;
    private int normalColor;
    private int checkedColor;
    private int indicatorGap;
    private int indicatorWidth;
    // Kept as given: this pager has one page style (neighbours revealed by setRevealWidth) and
    // one indicator look (the dash row).
    private int pageStyle;
    private int indicatorStyle;
    private int indicatorSlideMode;
    private boolean autoPlay;
    private int interval = 3000;
    private boolean looping;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PageAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.onPageSelected(position);
                }
            }
        });
    }

    public void setPageStyle(int style) {
        pageStyle = style;
    }

    public void setPageMargin(int margin) {
        viewPager.setPageTransformer(new MarginPageTransformer(margin));
    }

    /** Shows this much of the previous and next pages beside the current one. */
    public void setRevealWidth(int leftWidth, int rightWidth) {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        recyclerView.setPadding(leftWidth, 0, rightWidth, 0);
        recyclerView.setClipToPadding(false);
    }

    public void setHolderCreator(HolderCreator<VH> creator) {
        holderCreator = creator;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
    }

    public void setIndicatorSlideMode(int mode) {
        indicatorSlideMode = mode;
    }

    public void setIndicatorView(DashRoundIndicatorView view) {
        indicatorView = view;
        view.setColors(normalColor, checkedColor);
        view.setGap(indicatorGap);
        view.setDashWidth(indicatorWidth);
        view.setPageSize(data.size());
    }

    public void setIndicatorColors(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        if (indicatorView != null) {
            indicatorView.setColors(normal, checked);
        }
    }

    public void setIndicatorGap(int gap) {
        indicatorGap = gap;
        if (indicatorView != null) {
            indicatorView.setGap(gap);
        }
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        if (indicatorView != null) {
            indicatorView.setDashWidth(width);
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        if (indicatorView != null) {
            indicatorView.setPageSize(data.size());
        }
        startLoop();
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && data.size() > 1) {
            looping = true;
            postDelayed(loopRunnable, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            startLoop();
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        class PageHolder extends RecyclerView.ViewHolder {
            final BannerViewHolder holder;

            PageHolder(BannerViewHolder holder, View view) {
                super(view);
                this.holder = holder;
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BannerViewHolder holder = holderCreator != null ? holderCreator.createViewHolder() : new BannerViewHolder();
            return new PageHolder(holder, holder.createView(parent));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder pageHolder, int position) {
            pageHolder.holder.onBind(pageHolder.itemView, data.get(position), position);
            pageHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = pageHolder.getAdapterPosition();
                    if (pageClickListener != null && pos != RecyclerView.NO_POSITION) {
                        pageClickListener.onPageClick(v, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
