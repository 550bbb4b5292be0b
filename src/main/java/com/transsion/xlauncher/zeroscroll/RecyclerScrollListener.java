/*
 * Receives a RecyclerView with its dx and dy scroll deltas.
 */
package com.transsion.xlauncher.zeroscroll;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerScrollListener {
    void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy);
}
