/*
 * Base for dynamic icons that are built from a context or copied from another dynamic drawable,
 * with no extra state of its own.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.content.Context;

public class ContextDynamicDrawable extends BaseDynamicDrawable {
  ContextDynamicDrawable(Context context) {
    this.context = context;
  }

  ContextDynamicDrawable(BaseDynamicDrawable d) {
    super(d);
  }
}
