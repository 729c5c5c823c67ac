/*
 * Finds every launcher activity of the app's package, builds each through Robolectric, waits for
 * its thumbnails, draws its window into a PNG and prints one summary line. Native graphics mode
 * lets the decor view draw real pixels into the bitmap. Thumbnails load on ImageCache's background
 * thread, so the loop sleeps and idles the main looper until each adapter item shows a drawable or
 * ten seconds pass.
 */
package com.ixvoro.bodybuilder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: each launcher entry of the manifest, as a
 * launcher starts it. Prints each gallery's title and thumbnail count, and saves its screen as
 * target/screens/&lt;gallery&gt;.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    File screens = new File("target/screens");
    // Creates target/screens under the working directory when it is missing.
    screens.mkdirs();
    for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0)) {
      // Each entry gets its own copy of the launcher intent, aimed at that one activity.
      Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName,
          entry.activityInfo.name);
      Class<? extends Activity> gallery =
          Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(gallery, intent).setup().get();
      RecyclerView recycler = activity.findViewById(R.id.recycler);
      int shown = 0;
      // shown is recounted from zero on each pass and counts only laid-out children, so when more
      // items exist than fit on screen it never reaches the item count, the full ten seconds pass,
      // and the printed count falls short.
      for (long end = System.currentTimeMillis() + 10000;
          shown < recycler.getAdapter().getItemCount() && System.currentTimeMillis() < end; ) {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
          if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
            shown++;
          }
        }
      }
      View screen = activity.getWindow().getDecorView();
      // The bitmap takes the decor view's laid-out size; a zero width or height would make
      // createBitmap throw.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      File png = new File(screens, gallery.getSimpleName() + ".png");
      try (OutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println(gallery.getSimpleName() + ": \"" + activity.getTitle() + "\", "
          + shown + " thumbnails shown, screen saved as " + png);
    }
  }
}
