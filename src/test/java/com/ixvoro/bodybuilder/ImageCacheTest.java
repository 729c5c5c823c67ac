/*
 * Checks ImageCache and ImageLoadCallback directly on one thumbnail asset: a finished load is
 * served from memory, and a late callback leaves a view that was rebound to another path
 * untouched.
 */
package com.ixvoro.bodybuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

  private static final String PATH = "Gallery110905/gallery_691905_675698_110905/thumb_1.jpg";

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void aLoadedImageComesBackAtOnceFromTheCache() throws Exception {
    ImageView view = new ImageView(app);
    view.setTag(PATH);
    BitmapDrawable loaded = ImageCache.getInstance(app).getBitmapDrawable(PATH, new ImageLoadCallback(view, PATH));
    // A null result means a background load was queued, so the test waits for the callback; a
    // cached image comes back at once and nothing is waited for.
    if (loaded == null) {
      GalleryTest.awaitImage(view);
      loaded = (BitmapDrawable) view.getDrawable();
    }
    // A cached image is handed back at once, so no callback is needed.
    assertSame(loaded, ImageCache.getInstance(app).getBitmapDrawable(PATH, null));
  }

  @Test
  public void aLoadThatEndsAfterItsViewWasReboundLeavesTheViewAlone() {
    String otherPath = "Gallery110905/gallery_691905_675698_110905/thumb_2.jpg";
    ImageView view = new ImageView(app);
    // The tag names another path, so the callback for PATH must neither set the image nor clear
    // the tag.
    view.setTag(otherPath);
    new ImageLoadCallback(view, PATH).onImageLoaded(
        new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    assertNull(view.getDrawable());
    assertEquals(otherPath, view.getTag());
  }
}
