package com.ixvoro.bodybuilder;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets an image loaded in the background into its view, unless the view was bound to another
 * image meanwhile. The view's tag tells which image it is waiting for.
 */
public class ImageLoadCallback {

  private final ImageView imageView;
  private final String path;

  public ImageLoadCallback(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
  }

  public void onImageLoaded(BitmapDrawable drawable) {
    if (path.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}
