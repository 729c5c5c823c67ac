/*
 * Shows a grid of bundled asset photos; the user can open one in a detail screen, or long-press it
 * to share it or set it as wallpaper. The adapter builds its items from one string array and loads
 * thumbnails through a shared image cache, at a size computed from the screen in onCreate. The
 * wallpaper and share actions map the same list position through a second array, getPhotoPath, to
 * find the asset. Setting a wallpaper may first need the storage write permission, so the chosen
 * position waits in pendingItemId until the permission result arrives. A receiver registered in
 * onCreate and removed in onDestroy shows a success message after a wallpaper change, but only
 * while wallpaperPending is set.
 */
package com.ixvoro.bodybuilder;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery110905 extends AndromoActivity {

  /**
   * Shared by every instance of this screen; used only to decide whether the parent screen can be
   * reached.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  protected RecyclerView recyclerView = null;
  protected RecyclerView.LayoutManager layoutManager = null;
  PhotoAdapter adapter;
  /**
   * Set to 2 before a permission request; the rationale dialog passes it as the request code, and
   * onRequestPermissionsResult acts on code 2.
   */
  int pendingRequestCode;

  /**
   * Set true just before the wallpaper is set directly and cleared on failure or after the success
   * message, so the chooser path never shows that message.
   */
  private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

  /**
   * Adapter position of the photo the wallpaper was asked for, kept until the permission result
   * arrives.
   */
  private int pendingItemId;

  /**
   * -1 means the colour has not been read yet; onCreate fills it once.
   */
  int themeColor = -1;

  private int selectedIndex = -1;

  /**
   * When false, no wallpaper menu entry is added and setAsWallpaper does nothing.
   */
  private boolean wallpaperEnabled = !DeviceCapability.isWallpaperBlocked();

  private boolean shareEnabled = true;

  /**
   * Both are computed in onCreate from the display size; thumbnailSize also sizes each holder's
   * image view.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
   */
  private int layoutStyle = 1;

  private Uri saveImageToGallery(int itemIndex, boolean asWallpaper) {
    String photoPath = getPhotoPath(itemIndex);
    String fileName = "";
    String extension = "";

    if (photoPath != "") {
      Uri photoUri = Uri.parse(photoPath);

      if (photoUri != null) {

        String photoFileName = photoUri.getLastPathSegment();
        // The extension keeps its dot, so "beach.png" gives ".png".
        extension = photoFileName.substring(photoFileName.lastIndexOf("."));

        // A wallpaper copy is named "wallpaper" plus the asset's extension, so "beach.png" becomes
        // "wallpaper.png", or "wallpaper1.png" if that name is taken.
        if (asWallpaper) {
          if (photoFileName == null || "".equals(photoFileName) ) {
            fileName = "wallpaper";
            extension = ".jpg";
          }
          else {
            extension = photoFileName.substring(photoFileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        }
        else {
          if (photoFileName == null || "".equals(photoFileName) ) {
            fileName = "image";
            extension = ".jpg";
          }
          else {
            fileName = photoFileName;
          }
        }

        File photoDir = null;
        // From Froyo on, the platform supplies the public pictures folder; earlier builds build
        // the same path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          photoDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "BODYBUILDER WALLPAPER");
        }
        else {
          photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "BODYBUILDER WALLPAPER");
        }

        // The folder is created on first use so the copy has somewhere to go.
        if (! photoDir.exists()) {
          photoDir.mkdirs();
        }
        String photoDirPath = photoDir.getAbsolutePath();
        String photoFileUrl = null;
        if (photoDirPath != null) {
          // Picks a name no existing file in the folder already uses.
          photoFileUrl = uniqueFileUrl(photoDirPath, fileName, extension);
        }
        Uri fileUri = null;
        File file = null;
        if (photoFileUrl != null) {
          fileUri = Uri.parse(photoFileUrl);
          if (fileUri != null) {
            file = new File(fileUri.getPath());
          }
        }
        if (file != null) {
          try {
            AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
            copyAssetToFile(assetFd, file);
            // The scan broadcast asks the media scanner to index the new file. This is skipped
            // when copying throws, and the partial copy is deleted.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            sendBroadcast(mediaScanIntent);
          }
          catch (IOException e) {
            e.printStackTrace();
            file.delete();
          }
        }

        // The file URI is returned either way; after a failed copy no file is left at it.
        return fileUri;
      }
    }

    return null;
  }

  /**
   * Maps a list position to an asset path inside the gallery folder, using the photo_files array;
   * an empty entry yields "". A position outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int itemIndex) {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery110905_photo_files);

    if (photoFiles[itemIndex] != "") {
      return "Gallery110905/gallery_691905_675698_110905/" + photoFiles[itemIndex];
    }

    return "";
  }

  private static String uniqueFileUrl(String directory, String fileName, String ext) {
    String filePath = fileName + ext;
    File newFile = new File(directory, filePath);
    int n = 0;
    while (newFile.exists()) {
      filePath = fileName +(++n) + ext;
      newFile = new File(directory,filePath);
    }
    return "file://" + directory + File.separator +filePath;
  }

  /**
   * Streams the asset into the file in 8 KB chunks, closes both streams in the finally block, and
   * rethrows any IOException so the caller can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
          throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buffer = new byte[8192];
      int count;
      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));
      // read returns -1 at end of stream; only count bytes are written because the last chunk is
      // usually shorter than the buffer.
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Sets the wallpaper in one of two ways. Before Gingerbread, unless the fallback prefers a
   * chooser, the asset is streamed straight to the wallpaper manager. Otherwise it is copied to
   * public storage and offered to other apps through a chooser.
   */
  private void setAsWallpaper(int itemIndex) {
    String photoPath = "";
    if (wallpaperEnabled) {
      if ((Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
        photoPath = getPhotoPath(itemIndex);
        if (photoPath != "") {
          try {
            // The flag is raised before setStream so the wallpaper changed broadcast that follows
            // shows the success message.
            this.wallpaperPending = true;
            InputStream input = getResources().getAssets().open(photoPath);
            try {
              WallpaperManager.getInstance(this).setStream(input);
            }
            finally {
              // The asset stream is closed even when setStream throws.
              input.close();
            }
            
            getActivityTitleForAnalytics();
            
          }
          catch (IOException e) {
            // Clearing the flag on failure keeps a later wallpaper change from showing a success
            // message.
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            
          }
        }
      } 
      else if (wallpaperEnabled) {
        photoPath = getPhotoPath(itemIndex);
        // copy the image to public storage and offer it to a wallpaper app
        if (photoPath != "") {
          // Other apps cannot read the bundled asset, so it is copied to a public file first and
          // then referred to through the media store.
          Uri photoFileUri = saveImageToGallery(itemIndex, wallpaperEnabled);
          Uri photoUri = null;
          File photoFile = new File(photoFileUri.getPath());
          String photoFilePath = photoFile.getAbsolutePath();
          ContentResolver contentResolver = getContentResolver();
          // Looks for a media store row whose DATA column equals the file path; if found, its id
          // builds a content URI, e.g. id 42 gives .../images/media/42.
          Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
            MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                  new String[]{photoFilePath}, null);
          if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          }
          else {
            // The scan broadcast runs asynchronously, so the row may not exist yet; in that case a
            // row pointing at the file is inserted directly.
            if (photoFile.exists()) {
              ContentValues cv = new ContentValues();
              cv.put(MediaStore.Images.Media.DATA, photoFilePath);
              photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            }
          }
          if (cursor != null) {
            cursor.close();
          }

          if (photoUri != null) {
            // ACTION_ATTACH_DATA with a chooser lets the user pick which app applies the image.
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(photoUri,"image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is added so the chosen app starts in a task of its own.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            
            try {
              startActivity(chooserIntent);
            }
            catch (ActivityNotFoundException e) {
              // no app handles the request, so start the fall-back or set the wallpaper directly
              if (WallpaperFallback.isAvailable()) {
                WallpaperFallback.launch(this);
              }
              else {
                try {
                  // The same direct stream path as the pre-Gingerbread branch, used when no app
                  // takes the request and no fallback exists.
                  if (photoPath != "") {
                    try {
                      this.wallpaperPending = true;
                      InputStream input = getResources().getAssets().open(photoPath);
                      try {
                        WallpaperManager.getInstance(this).setStream(input);
                      }
                      finally {
                        input.close();
                      }
                      
                      getActivityTitleForAnalytics();
                      
                    }
                    catch (IOException f) {
                      this.wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      
                    }
                  }
                }
                catch (NullPointerException f) {}
              }
            }
          }
        }
      }
    }
  }

  /**
   * Registered for ACTION_WALLPAPER_CHANGED; it reacts only while the activity's pending flag is
   * set, then clears it so each direct set shows at most one message.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if(Gallery110905.this.wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery110905.this.wallpaperPending = false;
      }
    }
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery110905_activity_title);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  /**
   * Delegates to the shared helper with the "material" style name.
   */
  @Override
  protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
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
    // Class names of the screens that can be this screen's parent, read from a resource array.
    return getResources().getStringArray(R.array.activity_000_classes);
  }


  /**
   * The item id carries the adapter position and the group id carries the action: 1 sets the
   * wallpaper, 3 shares, and 2 is consumed without doing anything. NO_POSITION goes to the
   * superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int imageId = item.getItemId();
    if (imageId == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 1:
        // Set as wallpaper
        if (wallpaperEnabled) {
          // The request code and position are stored first because the permission answer arrives
          // later, in onRequestPermissionsResult.
          this.pendingRequestCode = 2;
          this.pendingItemId = imageId;
          if (ContextCompat.checkSelfPermission(this,
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              // Only the positive button requests the permission; cancel leaves the stored
              // position unused until the next request.
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery110905.this,
                              new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                              Gallery110905.this.pendingRequestCode);
                      break;
                    default:
                      break;
                  }
                }
              };
              new AlertDialog.Builder(this)
                      .setMessage(message)
                      .setPositiveButton(android.R.string.ok, listener)
                      .setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
              // No explanation needed, we can request the permission.
              ActivityCompat.requestPermissions(this,
                      new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      2);
            }
          }
          else {
            // The permission is already granted, so the wallpaper is set at once.
            setAsWallpaper(pendingItemId);
          }
        }
        return true;
      case 2:
        return true;
      case 3:
        // Share
        if (shareEnabled) {
          Intent shareIntent = null;
          if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // The share URI is the content provider's base URI with the asset path appended. The
            // type is always image/jpeg, whatever the file extension.
            String imagePath = getPhotoPath(imageId);
            if (imagePath != "") {
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixvoro.bodybuilder.provider.FileAssetProvider/"
                  + imagePath));
              shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }
          }
          // An item with no asset path leaves shareIntent null, and nothing is started.
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        return true;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * Thumbnail sizing example for 1000x1920: min(333, 640) = 333; 1000/333 = 3 columns, but 3 <
   * 3.003, so there are 4 columns; the size becomes 1000/4 = 250. For 1080x1920 it gives 3 columns
   * of 360. Columns round up and thumbnails shrink so each row fills the width.
   */
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with the unregister call in onDestroy; every registration needs exactly one matching
    // unregister.
    this.registerReceiver(wallpaperChangedReceiver, filter);
    if (themeColor == -1) {
      themeColor = ThemeProvider.getThemeColor(this);
    }
    setToolbarTitle(R.string.Gallery110905_activity_title);
    recyclerView = (RecyclerView)findViewById(R.id.recycler);
    if(recyclerView != null){
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
      columnCount = display.getWidth()/thumbnailSize;
      if (columnCount < (double) display.getWidth()/thumbnailSize) {
        columnCount = columnCount + 1;
      }
      thumbnailSize = display.getWidth()/columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutStyle){
        case 0 :
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this);
      if (layoutStyle == 1){
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }
    LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
    // Places the ad banner in the layout's ad container below the grid.
    AdBanner.show(this, contentAdLayout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
    // depends on the registration in onCreate.
    this.unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // Code 2 is the wallpaper request; when the first result is granted, the wallpaper is set for
    // the stored position.
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(this.pendingItemId);
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
    setContentView(R.layout.photo_index_main);
  }

  /**
   * One grid item per entry in the photo_index_files array; thumbnails come from the shared
   * ImageCache, keyed by their asset path.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private Context context;

    // Thumbnail cache
    private ImageCache imageLoader = null;
    int photoArrayId = R.array.Gallery110905_photo_index_files;
    Resources resources = getResources();
    /**
     * Field initializers run when the adapter is constructed, so the array is read once for the
     * adapter's lifetime.
     */
    String[] photoFiles = resources.getStringArray(photoArrayId);

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ImageCache.getInstance(context);
    }

    @Override
    public int getItemCount(){
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      PhotoViewHolder myHolder = (PhotoViewHolder)holder;

      if (myHolder != null && myHolder.thumbnail != null) {
        // The view is tagged with the asset it should show before the cache is asked. A drawable
        // returned at once is set straight away and the tag cleared; otherwise the callback
        // receives the view and name.
        String imageName = "Gallery110905/gallery_691905_675698_110905/" + photoFiles[position];

        ImageLoadCallback loadCallback = new ImageLoadCallback(myHolder.thumbnail, imageName);
        myHolder.thumbnail.setTag(imageName);
        BitmapDrawable drawable = imageLoader.getBitmapDrawable(imageName, loadCallback);

        if (drawable != null) {
          myHolder.thumbnail.setImageDrawable(drawable);
          myHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each entry is inflated from index_grid_entry without attaching it to the parent; the
      // RecyclerView attaches it.
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);
      PhotoViewHolder holder = new PhotoViewHolder(view);

      return holder;
    }

    /**
     * A tap opens the detail screen for the photo, and a long press builds the wallpaper and share
     * menu.
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener{

      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The context menu listener is set only when at least one menu action is enabled.
        if(wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        if(thumbnail != null)
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
      }
      @Override
      public void onClick(View view) {
        // The position is passed on unchanged as the index_position extra.
        int imageIndex = getAdapterPosition();
        try {
          // The detail class is looked up by name; if it is absent, the tap does nothing.
          // CLEAR_TOP closes any screens above an existing detail screen in the task.
          Class contentClass = Class.forName("com.ixvoro.bodybuilder.Gallery110905_Content");
          Intent detailIntent = new Intent(Gallery110905.this, contentClass);
          detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          detailIntent.putExtra("index_position", imageIndex);
          ActivityLauncher.launch(Gallery110905.this, detailIntent);
        }
        catch (ClassNotFoundException e) {
          // Do nothing
        }
      }
      @Override
      public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The position is stored as each item's id and the action as its group id, which
        // onContextItemSelected reads back.
        int photoPosition = getAdapterPosition();
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          contextMenu.add(1, photoPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          contextMenu.add(3, photoPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

}
