/*
 * Photo detail screen whose title, photo list, asset folder and Up target all come from
 * Gallery110905.
 */
package com.ixvoro.bodybuilder;

public class Gallery110905_Content extends GalleryContentActivity {

  public Gallery110905_Content() {
    super(Gallery110905.class);
  }
}
