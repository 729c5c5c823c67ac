/*
 * Runs each of the four galleries through what a user does, with one parameterised run per gallery
 * name under Robolectric. Every test starts the gallery from its launcher intent through start(),
 * then drives the grid's items with clicks, context-menu items picked by group, and permission
 * results. The helpers derive resource ids and asset paths from the gallery name by the same rule
 * as GalleryContentActivity, so expected bytes come straight from the assets. Images load on
 * ImageCache's background thread, so awaitImage sleeps and idles the main looper until a callback
 * lands.
 */
package com.ixvoro.bodybuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each gallery screen, as a user uses it, over all four galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

  /**
   * Group id of the set-as-wallpaper item in a thumbnail's context menu; contextItem finds items
   * by group, not by title.
   */
  private static final int WALLPAPER = 1;
  /**
   * Group id of the share item, found the same way.
   */
  private static final int SHARE = 3;
  private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * The {0} pattern puts the gallery's name into each test's display name.
   */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> galleries() {
    return Arrays.asList(new Object[][] {{"Gallery110905"}, {"Gallery110906"}, {"Gallery110907"},
        {"Gallery110909"}});
  }

  private final String name;
  private final Application app = RuntimeEnvironment.getApplication();

  public GalleryTest(String name) {
    this.name = name;
  }

  @Before
  public void useTheMediaProviderStandIn() {
    // Registered before every test, so queries and inserts on MediaStore image URIs reach
    // MediaProviderStandIn's in-memory table, which finds rows by their _data path.
    Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
  }

  @Test
  public void startsFromItsLauncherEntryAndShowsEveryThumbnail() throws Exception {
    Activity gallery = start();
    assertEquals(app.getString(id("_activity_title", "string")), gallery.getTitle().toString());
    assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    String[] thumbnails = app.getResources().getStringArray(id("_photo_index_files", "array"));
    // A child count equal to the array length means every thumbnail is laid out at once, not only
    // those scrolled into view.
    assertEquals(thumbnails.length, recycler.getChildCount());
    for (int i = 0; i < thumbnails.length; i++) {
      ImageView thumbnail = thumbnail(gallery, i);
      awaitImage(thumbnail);
      // Once loaded, the image is in the cache, so this call returns it without queueing a load;
      // assertSame proves the view shows that very cached instance.
      assertSame(ImageCache.getInstance(app).getBitmapDrawable(asset("_photo_index_files", i), null),
          thumbnail.getDrawable());
    }
  }

  @Test
  public void setAsWallpaperCopiesEachPhotoAndOffersItToSetAs() throws Exception {
    // Granting up front skips the permission request, so each selection copies and opens the
    // chooser at once.
    shadowOf(app).grantPermissions(STORAGE);
    // Android 11 and up index a file in Pictures as it is created, so the second copy's row is
    // there to be found; the first one's is inserted.
    ContentValues indexed = new ContentValues();
    // copy() only builds the path; no file is written here, only a media row naming
    // wallpaper1.jpg.
    indexed.put(MediaStore.Images.Media.DATA, copy("wallpaper1.jpg").getAbsolutePath());
    app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexed);
    Activity gallery = start();
    // The first selection is expected to write wallpaper.jpg and the second wallpaper1.jpg, since
    // the first name is then taken.
    for (int i = 0; i < 2; i++) {
      assertTrue(gallery.onContextItemSelected(contextItem(gallery, i, WALLPAPER)));
      assertWallpaperOffered(gallery, i, i == 0 ? "wallpaper.jpg" : "wallpaper1.jpg");
    }
  }

  @Test
  public void withoutPermissionItIsRequestedAndAGrantGoesOnWithThatPhoto() throws Exception {
    Activity gallery = start();
    // Without a grant, choosing set-as-wallpaper on photo 1 must request the storage permission
    // with request code 2 instead of copying.
    gallery.onContextItemSelected(contextItem(gallery, 1, WALLPAPER));
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
    // Empties the started-activity queue so the assertNull below sees only what the results start.
    shadowOf(gallery).clearNextStartedActivities();

    // An empty result array, as after an interrupted request, and an explicit denial must both
    // start nothing and write no copy.
    gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
    gallery.onRequestPermissionsResult(2, new String[] {STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(gallery).getNextStartedActivity());
    assertFalse(copy("wallpaper.jpg").exists());

    // The grant must resume with the photo chosen before, index 1, not with the first photo.
    gallery.onRequestPermissionsResult(2, new String[] {STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertWallpaperOffered(gallery, 1, "wallpaper.jpg");
  }

  @Test
  public void aRationaleDialogAsksFirstAndOnlyItsPositiveButtonRequests() throws Exception {
    // With a rationale due, a selection must first show an explanation dialog instead of
    // requesting.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    Activity gallery = start();
    // Negative first: it must close the dialog with no request, so the second pass still sees none
    // and the dialog shows again; only the positive click leads to the request checked after the
    // loop.
    for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
      gallery.onContextItemSelected(contextItem(gallery, 0, WALLPAPER));
      assertNull(shadowOf(gallery).getLastRequestedPermission());
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(app.getString(R.string.file_save_permission_request),
          shadowOf(dialog).getMessage().toString());
      dialog.getButton(button).performClick();
      // Runs the click's posted work before the next check.
      shadowOf(Looper.getMainLooper()).idle();
    }
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
  }

  @Test
  public void withNoSetAsAppTheWallpaperIsSetDirectlyWithOneToast() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent that
    // no activity resolves, so the set-as chooser cannot start and the gallery is expected to set
    // the wallpaper itself.
    shadowOf(app).checkActivities(true);
    Activity gallery = start();
    gallery.onContextItemSelected(contextItem(gallery, 0, WALLPAPER));
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    // No toast yet: the success message is expected only once a wallpaper-changed broadcast
    // arrives.
    assertEquals(0, ShadowToast.shownToastCount());

    // Two broadcasts but one toast: only the first change after the selection may be reported.
    for (int i = 0; i < 2; i++) {
      app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareOffersEachPhotoThroughTheAssetProvider() throws Exception {
    Activity gallery = start();
    for (int i = 0; i < 2; i++) {
      assertTrue(gallery.onContextItemSelected(contextItem(gallery, i, SHARE)));
      Intent share = chosen(gallery, R.string.share_using, Intent.ACTION_SEND, "image/jpeg");
      Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
      // Bytes equal to the photo's asset show that the stream URI resolves to that very photo.
      try (InputStream in = app.getContentResolver().openInputStream(stream)) {
        assertArrayEquals(assetBytes(asset("_photo_files", i)), in.readAllBytes());
      }
    }
  }

  @Test
  public void aTapOpensThePhotoAndUpGoesBackToTheGallery() throws Exception {
    Activity gallery = start();
    for (int i = 0; i < 2; i++) {
      // A tap must start the gallery's _Content screen, with the tapped position as
      // index_position.
      item(gallery, i).performClick();
      Intent detail = shadowOf(gallery).getNextStartedActivity();
      assertEquals("com.ixvoro.bodybuilder." + name + "_Content", detail.getComponent().getClassName());
      assertEquals(i, detail.getIntExtra("index_position", -1));

      // Built from the very intent the gallery started, so GalleryContentActivity reads the same
      // index_position.
      Activity content = Robolectric.buildActivity(
          Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail)
          .setup().get();
      // Both screens take their title from the same <gallery>_activity_title string.
      assertEquals(gallery.getTitle(), content.getTitle());
      ImageView photo = content.findViewById(R.id.photo);
      awaitImage(photo);
      assertSame(ImageCache.getInstance(app).getBitmapDrawable(asset("_photo_files", i), null),
          photo.getDrawable());

      // Up must start the gallery class named by getParentClassNamesArray and finish the detail
      // screen.
      assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
      Intent up = shadowOf(content).getNextStartedActivity();
      assertEquals("com.ixvoro.bodybuilder." + name, up.getComponent().getClassName());
      assertTrue(content.isFinishing());
    }
  }

  /**
   * Resolving the launcher intent first proves the manifest lists this gallery as a launcher
   * entry; the activity is then built from that same intent and run through setup() up to visible.
   */
  private Activity start() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, "com.ixvoro.bodybuilder." + name);
    assertNotNull(app.getPackageManager().resolveActivity(launcher, 0));
    return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
        .asSubclass(Activity.class), launcher).setup().get();
  }

  private View item(Activity gallery, int position) {
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    // Only positions already laid out have a holder; any other position makes this throw
    // NullPointerException.
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  private ImageView thumbnail(Activity gallery, int position) {
    return item(gallery, position).findViewById(R.id.thumbnail);
  }

  /** The item of the given group in the context menu that a long press on the thumbnail builds. */
  private MenuItem contextItem(Activity gallery, int position, int group) {
    // Fills a fresh menu the way a long press would, through the item view's own context-menu
    // creation.
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    item(gallery, position).createContextMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    // Fails the test when the gallery adds no item of that group.
    throw new AssertionError("no menu item of group " + group);
  }

  /**
   * Checks the three steps of set-as: the copy holds the asset's bytes, the last broadcast asks
   * the media scanner to scan that copy, and the chooser's ACTION_ATTACH_DATA intent points at the
   * media row whose _data is the copy's path.
   */
  private void assertWallpaperOffered(Activity gallery, int photo, String fileName) throws IOException {
    File copy = copy(fileName);
    assertArrayEquals(assetBytes(asset("_photo_files", photo)), Files.readAllBytes(copy.toPath()));
    List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
    // Only the latest broadcast is checked, so the scan must be the last thing broadcast.
    Intent scan = broadcasts.get(broadcasts.size() - 1);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

    Intent attach = chosen(gallery, R.string.set_as_chooser_title, Intent.ACTION_ATTACH_DATA, "image/*");
    try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
        new String[] {copy.getAbsolutePath()}, null)) {
      // Exactly one row: where the test already inserted one, the gallery must reuse it rather
      // than add a second.
      assertEquals(1, row.getCount());
      assertTrue(row.moveToFirst());
      assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0)),
          attach.getData());
    }
  }

  /** The intent in the chooser that the gallery started last, checked with the chooser's title. */
  private Intent chosen(Activity gallery, int titleId, String action, String type) {
    // getNextStartedActivity removes the intent it returns, so each call sees a newer start.
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(app.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(action, chosen.getAction());
    assertEquals(type, chosen.getType());
    return chosen;
  }

  /**
   * Only builds the path under public Pictures; nothing is created, so exists() tells whether the
   * gallery wrote the copy.
   */
  private File copy(String fileName) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "BODYBUILDER WALLPAPER/" + fileName);
  }

  /**
   * For Gallery110905 and _activity_title this looks up the string Gallery110905_activity_title;
   * it returns 0 when no such resource exists.
   */
  private int id(String suffix, String type) {
    return app.getResources().getIdentifier(name + suffix, type, app.getPackageName());
  }

  /**
   * Same path rule as GalleryContentActivity: for Gallery110905 it yields
   * Gallery110905/gallery_691905_675698_110905/ followed by the array's entry at index.
   */
  private String asset(String arraySuffix, int index) {
    return name + "/gallery_691905_675698_" + name.substring("Gallery".length()) + "/"
        + app.getResources().getStringArray(id(arraySuffix, "array"))[index];
  }

  private byte[] assetBytes(String path) throws IOException {
    try (InputStream in = app.getAssets().open(path)) {
      return in.readAllBytes();
    }
  }

  /** Waits until the image view shows the image that it was bound to. */
  static void awaitImage(ImageView view) throws InterruptedException {
    // Polls every 10 ms for up to 10 seconds, idling the main looper so that the load's posted
    // callback can run; a cleared tag then shows the image reached the view through the cache or
    // the matching callback.
    for (long end = System.currentTimeMillis() + 10000;
        view.getDrawable() == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(view.getDrawable());
    assertNull(view.getTag());
  }
}
