/*
 * Photo detail screen whose title, photo list, asset folder and Up target all come from
 * Gallery110907.
 */
package com.ixvoro.bodybuilder;

public class Gallery110907_Content extends GalleryContentActivity {

  public Gallery110907_Content() {
    super(Gallery110907.class);
  }
}
