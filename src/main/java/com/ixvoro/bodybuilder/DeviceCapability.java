package com.ixvoro.bodybuilder;

import android.os.Build;

public class DeviceCapability {

  /**
   * @return true where the platform has no WallpaperManager, which came with Eclair (API 5).
   */
  public static boolean isWallpaperBlocked() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }
}
