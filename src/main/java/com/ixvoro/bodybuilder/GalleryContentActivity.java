/*
 * Shows one gallery photo full-size for the gallery class a subclass passes in. The class's simple
 * name picks the title string, the photo_files array and the asset folder, and its full name
 * becomes the one Up parent. onCreate lets AndromoActivity set the layout and the Up button first,
 * then asks ImageCache for the photo. A cached drawable is shown at once; otherwise
 * ImageLoadCallback shows it later on the main thread, if the view's tag still names the same
 * path.
 */
package com.ixvoro.bodybuilder;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen of a gallery: shows the photo of the gallery's photo_files array at the
 * intent's index_position, under the gallery's title, with Up back to the gallery. The gallery's
 * resources and assets are found by its name.
 */
public abstract class GalleryContentActivity extends AndromoActivity {

  private final Class<? extends AndromoActivity> galleryClass;

  protected GalleryContentActivity(Class<? extends AndromoActivity> galleryClass) {
    this.galleryClass = galleryClass;
  }

  @Override
  public void onCreate(Bundle bundle) {
    // Must run first: the base class sets the photo_detail layout here, and without it
    // findViewById below finds no photo view.
    super.onCreate(bundle);
    String galleryName = galleryClass.getSimpleName();
    Resources resources = getResources();
    setToolbarTitle(resources.getIdentifier(galleryName + "_activity_title", "string", getPackageName()));
    String[] photoFiles = resources.getStringArray(
            resources.getIdentifier(galleryName + "_photo_files", "array", getPackageName()));
    // For Gallery110905, substring(7) of the name gives 110905, so index 2 yields
    // Gallery110905/gallery_691905_675698_110905/ followed by the third photo_files entry; with no
    // index_position extra the first photo is shown.
    String photoPath = galleryName + "/gallery_691905_675698_" + galleryName.substring("Gallery".length())
            + "/" + photoFiles[getIntent().getIntExtra("index_position", 0)];

    ImageView photo = (ImageView) findViewById(R.id.photo);
    // The tag is set before the request so the callback can match it, and it is cleared below when
    // the drawable comes from the cache at once.
    photo.setTag(photoPath);
    BitmapDrawable drawable = ImageCache.getInstance(this).getBitmapDrawable(photoPath,
            new ImageLoadCallback(photo, photoPath));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_detail);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Detail";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getTitle().toString();
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return AndromoActivity.NavigationHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return new String[]{galleryClass.getName()};
  }
}
