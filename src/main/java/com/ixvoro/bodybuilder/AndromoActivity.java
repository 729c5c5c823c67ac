package com.ixvoro.bodybuilder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * The base of the app's screens. It sets the screen's content view first, and shows Up in the
 * action bar where the screen's parent can be reached.
 */
public abstract class AndromoActivity extends Activity {

  /**
   * Finds out whether a screen's parent, named in its parent class names array, can be reached.
   */
  public static class NavigationHelper {

    /**
     * @return true where a class named in the activity's parent class names array can be loaded
     * and is not the activity's own class.
     */
    public static boolean isParentReachable(AndromoActivity activity, String style) {
      for (String className : activity.getParentClassNamesArray()) {
        try {
          if (Class.forName(className) != activity.getClass()) {
            return true;
          }
        }
        catch (ClassNotFoundException e) {
          // Not part of this app, so it can't be reached.
        }
      }
      return false;
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView();
    ActionBar actionBar = getActionBar();
    if (actionBar != null && isParentReachable()) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      Intent upIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
      upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(upIntent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleId) {
    setTitle(titleId);
  }

  protected abstract void setContentView();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();
}
