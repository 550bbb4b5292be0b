package com.android.launcher3;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a 1x1 folder can grow into a 2x2 one on its page: a free block at startX/startY, or a
 * solution that moves the 1x1 items of a block holding the folder to free cells of the page and
 * takes that block once committed.
 */
public class BigFolderInfo {
    public int startX = -1;
    public int startY = -1;
    private int solutionX = -1;
    private int solutionY = -1;
    private final HashMap<View, int[]> solution = new HashMap<>();

    void setSolution(int blockX, int blockY, HashMap<View, int[]> moves) {
        solutionX = blockX;
        solutionY = blockY;
        solution.clear();
        solution.putAll(moves);
    }

    public void reset() {
        startX = -1;
        startY = -1;
        solutionX = -1;
        solutionY = -1;
        solution.clear();
    }

    public boolean hasSolution() {
        return solutionX >= 0 && solutionY >= 0;
    }

    /** Whether the block of the solution lies inside the layout's grid. */
    public boolean fitsIn(CellLayout layout) {
        return hasSolution() && solutionX + 2 <= layout.getCountX() && solutionY + 2 <= layout.getCountY();
    }

    /** Puts the moved items' target cells in their temporary coordinates. */
    public void prepare() {
        for (Map.Entry<View, int[]> e : solution.entrySet()) {
            if (e.getKey().getLayoutParams() instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) e.getKey().getLayoutParams();
                lp.tmpCellX = e.getValue()[0];
                lp.tmpCellY = e.getValue()[1];
            }
        }
    }

    /** Takes the solution's block as the folder's new place. */
    public void commit() {
        startX = solutionX;
        startY = solutionY;
    }

    public HashMap<View, int[]> getSolution() {
        return solution;
    }
}
