/*
 * Holds one theme-list entry: identity, display text, state flags, preview file location and size,
 * and a sort index, all reached through getters and setters. equals compares only id using
 * TextUtils.equals, so two items with null ids are equal and every other field is ignored;
 * BaseThemeAdapter.updateItems relies on this comparison. The type value tells ordinary theme
 * entries apart from the settings entry, and ThemeListAdapter uses it both as the view type and to
 * route clicks.
 */
package com.transsion.xlauncher.themewidget;

import android.text.TextUtils;

public class ThemeItem {
  private String id;
  private int type;
  private String title;
  private String name;
  /**
   * Starts false; only setPending changes it.
   */
  private boolean pending = false;
  private boolean isDefault;
  private String previewPath;
  /**
   * Filled in by the preview dialog's handler from the loaded preview's pixel size.
   */
  private int previewWidth;
  private int previewHeight;
  private boolean builtIn;
  private boolean inUse;
  private int sortIndex;

  public int getPreviewHeight() {
    return previewHeight;
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public String getPreviewPath() {
    return previewPath;
  }

  public int getSortIndex() {
    return sortIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ThemeItem)) {
      return false;
    }
    ThemeItem item = (ThemeItem) o;
    // Only the id decides equality; for example, two items with id "a" but different titles are
    // equal.
    return TextUtils.equals(id, item.id);
  }

  /**
   * THEME (1) entries show a preview and open the detail view; SETTINGS (2) entries show the
   * "more" cell and open the settings screen.
   */
  public interface Type {
    int THEME = 1;
    int SETTINGS = 2;
  }

  public ThemeItem() {
    // The no-argument form always creates a THEME entry.
    type = Type.THEME;
  }

  public ThemeItem(int type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public boolean isPending() {
    return pending;
  }

  public boolean isBuiltIn() {
    return builtIn;
  }

  public boolean isInUse() {
    return inUse;
  }

  public void setPreviewHeight(int previewHeight) {
    this.previewHeight = previewHeight;
  }

  public void setPreviewWidth(int previewWidth) {
    this.previewWidth = previewWidth;
  }

  public void setDefault(boolean aDefault) {
    isDefault = aDefault;
  }

  public void setPreviewPath(String previewPath) {
    this.previewPath = previewPath;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }

  public void setBuiltIn(boolean builtIn) {
    this.builtIn = builtIn;
  }

  public void setSortIndex(int sortIndex) {
    this.sortIndex = sortIndex;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setInUse(boolean inUse) {
    this.inUse = inUse;
  }
}
