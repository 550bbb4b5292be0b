package com.android.launcher3.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Items grouped under named sections (folders of suggestions, widget categories), in the order
 * they were added to each section.
 */
public class FolderDataSet {
    public static final String SECTION_WIDGETS = "widgets";
    public static final String SECTION_SMART_ADVICE = "smart_advice";
    public static final String SECTION_SYSTEM_TOOLS = "system_tools";
    public static final String SECTION_SMART_SCENE = "smart_scene";

    private final HashMap<String, ArrayList<Object>> mSections = new HashMap<>();

    public synchronized void add(String section, Object item) {
        mSections.computeIfAbsent(section, k -> new ArrayList<>()).add(item);
    }

    public synchronized void clear() {
        mSections.clear();
    }

    /** A copy whose sections can change without changing this one. */
    public synchronized FolderDataSet copy() {
        FolderDataSet copy = new FolderDataSet();
        for (Map.Entry<String, ArrayList<Object>> e : mSections.entrySet()) {
            copy.mSections.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    public FolderDataSet getDataSet() {
        return this;
    }

    public synchronized HashMap<String, ArrayList<Object>> getItemMap() {
        return new HashMap<>(mSections);
    }

    public HashMap<String, ArrayList<Object>> getWidgetMap() {
        return getItemMap();
    }

    /** Every item of every section. */
    public synchronized ArrayList<Object> getItems() {
        ArrayList<Object> all = new ArrayList<>();
        for (ArrayList<Object> items : mSections.values()) {
            all.addAll(items);
        }
        return all;
    }

    private synchronized ArrayList<Object> section(String name) {
        ArrayList<Object> items = mSections.get(name);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public ArrayList<Object> getAllWidgets() {
        return section(SECTION_WIDGETS);
    }

    public ArrayList<Object> getSmartAdviceItems() {
        return section(SECTION_SMART_ADVICE);
    }

    public ArrayList<Object> getSystemToolItems() {
        return section(SECTION_SYSTEM_TOOLS);
    }

    public ArrayList<Object> getSmartSceneWidgets() {
        return section(SECTION_SMART_SCENE);
    }
}
