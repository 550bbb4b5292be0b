package com.transsion.xlauncher.folder;

/**
 * Holds all the data for a grid cell position.
 * */
public class CellInfo {
    /**
     * Grid position of one item; toString exists for log output.
     */
    public int category;
    public long screenId;
    public int cellX;
    public int cellY;

    @Override
    public String toString() {
        return "category:" + category + ",screenId:" + screenId + ",cellX:" + cellX +
                ",cellY:" + cellY;
    }
}
