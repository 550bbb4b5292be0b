package com.transsion.xlauncher.escenter.view.bannerview.holder;

import com.transsion.xlauncher.escenter.view.bannerview.BannerViewHolder;

/**
 * Makes the holder of each banner page; without an override each page is a BannerViewHolder.
 */
public interface HolderCreator<VH extends BannerViewHolder> {
    @SuppressWarnings("unchecked")
    default VH createViewHolder() {
        return (VH) new BannerViewHolder();
    }
}
