/*
 * Photo detail screen whose title, photo list, asset folder and Up target all come from
 * Gallery110909.
 */
package com.ixvoro.bodybuilder;

public class Gallery110909_Content extends GalleryContentActivity {

  public Gallery110909_Content() {
    super(Gallery110909.class);
  }
}
