package com.ixvoro.bodybuilder;

import android.content.Context;
import android.util.TypedValue;

public class ThemeProvider {

  /**
   * @return the primary colour of the context's theme.
   */
  public static int getThemeColor(Context context) {
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
    return value.data;
  }
}
