/*
 * Stand-in for the ad network. No ad network is reached here, so no ad is loaded: the ad
 * container stays empty and is hidden.
 */
package com.ixvoro.bodybuilder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBanner {

  public static void show(Activity activity, LinearLayout container) {
    container.setVisibility(View.GONE);
  }
}
