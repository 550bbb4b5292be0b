/*
 * Read-only pair of a whole-number memory value and a flag, which MemoryRecorder sets true for
 * entries read back from a "clean:" record and false for "time:" records.
 */
package com.transsion.xlauncher.clean;

public class MemoryData {

    private boolean mIsRefresh = false;
    private int mMemory;


    public MemoryData(int memory, boolean isRefresh) {
        mMemory = memory;
        mIsRefresh = isRefresh;
    }


    public int getMemory(){
        return mMemory;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }


    @Override
    public String toString() {
        return "MemoryData{" +
                "mIsRefresh=" + mIsRefresh +
                ", samplTime=" + "" +
                ", mMemory=" + mMemory +
                '}';
    }
}
