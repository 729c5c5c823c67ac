/*
 * Photo detail screen whose title, photo list, asset folder and Up target all come from
 * Gallery110906.
 */
package com.ixvoro.bodybuilder;

public class Gallery110906_Content extends GalleryContentActivity {

  public Gallery110906_Content() {
    super(Gallery110906.class);
  }
}
