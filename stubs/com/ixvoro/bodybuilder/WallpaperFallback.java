/*
 * Stand-in for a device vendor's own wallpaper extension. This device has none: no chooser is
 * preferred, no extension is available, and launching one does nothing.
 */
package com.ixvoro.bodybuilder;

import android.app.Activity;

public class WallpaperFallback {

  public static boolean prefersChooser() {
    return false;
  }

  public static boolean isAvailable() {
    return false;
  }

  public static void launch(Activity activity) {
  }
}
