/*
 * Starts the given intent from the given activity, doing nothing else.
 */
package com.ixvoro.bodybuilder;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
