/*
 * Shows the bundled gallery images as a RecyclerView grid (or list) of square thumbnails, with a
 * context menu on each thumbnail to set that photo as wallpaper or share it. Tapping a thumbnail
 * opens the detail activity with the adapter position as the photo index. The wallpaper path runs
 * from onContextItemSelected through a storage-permission check (resumed in
 * onRequestPermissionsResult via pendingItemId) into setAsWallpaper. setAsWallpaper copies the
 * asset to the public Pictures folder, resolves a MediaStore Uri and offers an ATTACH_DATA
 * chooser, falling back to WallpaperManager.setStream. The wallpaperPending flag links a direct
 * setStream call to the WallpaperReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ixvoro.bodybuilder;

import android.Manifest;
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

public class Gallery110907 extends AndromoActivity {
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /** The adapter providing the thumbnails */
    ThumbnailAdapter adapter;
    /** Preferred background color for the activity window, as defined in the style colors */
    int windowColor = -1;
    /** The id of the item currently selected in the context menu */
    private int selectedIndex = -1;
    /** Whether the <b>Set as Wallpaper</b> menu item shall be enabled on this activity class, overridable in subclasses */
    private boolean wallpaperEnabled = !DeviceCapability.isWallpaperBlocked();
    /** Whether the <b>share</b> menu item shall be enabled on this activity class, overridable in subclasses */
    private boolean shareEnabled = true;
    /** Flag indicating whether we should show toast as wallpaper is available */
    private boolean wallpaperPending = false;
    /** The wallpaper receiver receiving the {@link WallpaperManager#ACTION_WALLPAPER_CHANGED} intent */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**Layout type variables*/
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Side length in pixels of each square thumbnail; stays 0 until onCreate computes it from the
     * display, and ThumbnailHolder reads it when each item view is created.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns, derived in onCreate together with thumbnailSize so that the columns
     * span the display width.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /*Copies the index-th photo to the public pictures directory and returns its Uri
    * @param index A <code>int</code> of the index of the photo
    * @return the Uri of the exported image*/
    private Uri exportImageUri(int index, boolean isForWallpaper) {
        Uri outUri = null;
        final String photo_path = getPhotoPath(index);
        if (photo_path == "") {
            return null;
        }
        Uri inUri = Uri.parse(photo_path);
        if (inUri == null) {
            return outUri;
        }
        String fileName = inUri.getLastPathSegment();
        // The extension keeps the dot, e.g. "curl.jpg" gives ".jpg".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper exports reuse the fixed base name "wallpaper" with the source extension, so
        // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
        if (isForWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
        }
        File path = null;
        // From API 8 the public Pictures directory comes from the platform; older builds assemble
        // the same Pictures/BODYBUILDER WALLPAPER path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "BODYBUILDER WALLPAPER");
        } else {
            path = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures"
                    + File.separator + "BODYBUILDER WALLPAPER");
        }
        // Creates the folder and any missing parents on the first export.
        if (!path.exists()) {
            path.mkdirs();
        }
        String root = path.getAbsolutePath();
        if (root != null) {
            root = uniqueFileUri(root, fileName, fileExtension);
        }
        if (root != null) {
            outUri = Uri.parse(root);
            File file = null;
            if (outUri != null) {
                file = new File(outUri.getPath());
            }
            if (file != null) {
                try {
                    // AssetManager.openFd only succeeds for assets stored uncompressed in the
                    // package; otherwise it throws IOException, which is logged here. The Uri is
                    // still returned and any partial copy deleted, so callers check that the file
                    // exists.
                    copyAsset(getResources().getAssets().openFd(photo_path), file);
                    // refresh the media database
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                    // The media scan lets gallery apps and the later MediaStore query in
                    // setAsWallpaper see the new file.
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes a partial copy, so targetFile.exists() in setAsWallpaper is false
                    // after a failed export.
                    file.delete();
                }
            }
        }
        return outUri;
    }

    /**
    * Returns the path to the <code>index-th</code> photo.
    * @param index A <code>int</code> telling the activity which one to return.
    * @return The path to the file to be loaded
     */
    private String getPhotoPath(int index) {
        // Returns "" when the array entry is empty, otherwise the asset path under the gallery
        // folder. The index must lie within the array. Adapter positions are used as this index,
        // so this array is read in the same order as the thumbnail array.
        String photo_path = "";
        final Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery110907_photo_files);
        if (photos[index] != "") {
            photo_path = "Gallery110907/gallery_691905_675698_110907/" + photos[index];
        }
        return photo_path;
    }

    /**
    * Tests filenames with an incrementing
    * number appended to the filename body until one does not exist.
    * @return new file uri
     */
    private static String uniqueFileUri(String path, String filebody, String fileext) {
        // Tries the plain name first, then numbers from 1. For example, if wallpaper.jpg and
        // wallpaper1.jpg both exist, it returns ".../wallpaper2.jpg". The name is only checked
        // here; the file itself is created later by copyAsset.
        String filename = filebody + fileext;
        File f = new File(path, filename);
        for (int i = 0; f.exists(); i++) {
            filename = filebody + (i + 1) + fileext;
            f = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks and rethrows any IOException, so
     * exportImageUri can delete the incomplete file.
     */
    private static void copyAsset(final AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // Closing inside the try lets a failure while flushing the buffered output reach the
            // catch below; the finally closes whatever an earlier exception left open.
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Request code for the storage permission; it is set to 2 before requesting, matching case 2
     * in onRequestPermissionsResult, and the rationale dialog's listener reads it.
     */
    int permissionRequestCode;
    /**
     * Photo index kept across the asynchronous permission request, so setAsWallpaper can run once
     * the grant arrives.
     */
    private int pendingItemId;

    /**
    * Sets the image at the given index as wallpaper, through the system's chooser where available.
    *
    * @see android.app.WallpaperManager#setStream(java.io.InputStream)
     */
    private void setAsWallpaper(int itemId) {
        // On API 9 and later, or when WallpaperFallback.prefersChooser() holds, the image is
        // exported and offered to other apps through a chooser. Older platforms call
        // WallpaperManager directly from the asset stream.
        Uri targetUri = null;
        if (wallpaperEnabled) {
            final String photo_path;
            photo_path = getPhotoPath(itemId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
                if (wallpaperEnabled) {
                    if (photo_path == "") {
                        return;
                    }
                    Uri localURI = exportImageUri(itemId, wallpaperEnabled);

                    Intent intent = null;
                    File targetFile = new File(localURI.getPath());
                    String filePath = targetFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks up an existing MediaStore row by absolute file path. The scan
                    // broadcast sent during export is asynchronous, so when no row is found yet
                    // but the file exists, a row is inserted directly to obtain a content Uri.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (targetFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (targetUri != null) {
                        // ATTACH_DATA with an image type lets the user pick any app that can use
                        // the picture, such as a wallpaper setter. It is wrapped in a chooser and
                        // started with FLAG_ACTIVITY_NEW_TASK.
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(targetUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            // Reached when no activity handles the chooser intent:
                            // WallpaperFallback is used if available, otherwise the asset is
                            // streamed into WallpaperManager.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    if (photo_path != "") {
                                        try {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // broadcast produces the success toast; it is cleared
                                            // on failure so only the failure toast appears.
                                            wallpaperPending = true;
                                            final InputStream inputStream = getResources().getAssets().open(photo_path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery110907.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (final NullPointerException ignore) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Old platform without chooser support -> set the wallpaper through WallpaperManager directly
                if (photo_path != "") {
                    // Same direct WallpaperManager path as the fallback above, used when the
                    // chooser route is not taken.
                    try {
                        wallpaperPending = true;

                        final InputStream inputStream = getResources().getAssets().open(photo_path);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery110907.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110907_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names are read from a resource array rather than hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The menu item id carries the adapter position set in onCreateContextMenu, and the group
        // id selects the action: 1 means wallpaper, 3 means share, and 2 does nothing.
        boolean returnValue = true;
        final int itemId = menuItem.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // The request code and item are stored before any permission dialog,
                        // because the result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        // Write access is checked because the wallpaper route copies the photo
                        // into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Both dialog buttons share one listener, and only BUTTON_POSITIVE
                                // requests the permission again; cancelling leaves the pending
                                // item unused.
                                String permissionRationale = getString(R.string.file_save_permission_request);

                                // Show an explanation to the user; after confirming, the permission is requested again.
                                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery110907.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery110907.this)
                                        .setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, okListener)
                                        .setNegativeButton(android.R.string.cancel, okListener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set at once without
                            // going through onRequestPermissionsResult.
                            setAsWallpaper(itemId);
                        }
                    }
                    break;
                }
                case 2:
                    break;
                case 3: {
                    if (shareEnabled) {
                        final Intent chooserIntent;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photo_path = getPhotoPath(itemId);
                            if (photo_path != "") {
                                // The photo is shared through a content Uri built from the
                                // provider authority plus the asset path, not through an exported
                                // file, so this action asks for no storage permission.
                                photo_path = "content://com.ixvoro.bodybuilder.provider.FileAssetProvider/" + photo_path;
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photo_path));
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                chooserIntent = null;
                            }
                        } else {
                            chooserIntent = null;
                        }

                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                }
                default: {
                    // Items from other groups, such as any added by the base class, are handled by
                    // the superclass.
                    returnValue = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        } else {
            // RecyclerView.NO_POSITION (-1) arrives when the holder had no adapter position at
            // menu creation, so no photo action runs.
            returnValue = super.onContextItemSelected(menuItem);
        }
        return returnValue;
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the receiver only toasts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // Set window background color
        if (windowColor == -1) {
            // -1 marks the color as unset, so a value assigned before onCreate is kept.
            windowColor = ThemeProvider.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery110907_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); //get display info
            // Starts from a third of the shorter display side, then rounds the column count up and
            // divides the width evenly. For 1000x1500: min(333, 500) = 333; 1000/333 = 3 is less
            // than 3.003, so 4 columns; thumbnailSize = 1000/4 = 250. For 1080x1920 it stays at 3
            // columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3,
                    display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                ++columnCount;
            }
            thumbnailSize = display.getWidth()/columnCount;
            // The item count comes from a fixed resource array, so the view size does not change
            // with adapter contents.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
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
            adapter = new ThumbnailAdapter(this);
            if (layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBanner.show(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
    * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 2 matches the code used when requesting storage access for the wallpaper action.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the item remembered in onContextItemSelected, since the permission
                    // callback carries no photo index.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
    * {@inheritDoc}
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /*implementing the adapter with placing it inside the class*/

    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * Shared image cache obtained in the constructor; bitmaps come back either immediately or
         * later through an ImageLoadCallback.
         */
        private ImageCache imageCache = null;
        int fileArrayRes = R.array.Gallery110907_photo_index_files;
        /*A reference to the array of thumbnails */
        Resources res = getResources();
        /**
         * Read from the outer activity's resources when the adapter is constructed; its length is
         * the item count, and its entries are the thumbnail file names.
         */
        String[] thumbnailFiles = res.getStringArray(fileArrayRes);
        private Context mContext;
        private final LayoutInflater inflater;

        public ThumbnailAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);  // Obtain the cache instance
        }

        @Override
        public final int getItemCount() {
            return thumbnailFiles.length;
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * The image view
             */
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one menu entry would be
                // added, so an empty menu never appears.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the size computed in onCreate, which
                    // runs before the adapter is set and before any holder exists.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            /**
             * Handle a click on a thumbnail by opening the content activity at its position.
             */
            @Override
            public final void onClick(View v) {
                int position;
                /* Launch the activity to show the content according to position*/
                position = this.getAdapterPosition();

                Class<?> detailActivityClass;
                Intent intentDetail = null;
                try {
                    // The detail class is looked up by name; if it cannot be found, the click does
                    // nothing.
                    detailActivityClass = Class.forName("com.ixvoro.bodybuilder.Gallery110907_Content");

                    intentDetail = new Intent(Gallery110907.this, detailActivityClass);
                    // Add FLAG_ACTIVITY_CLEAR_TOP so that pressing Back returns to the index
                    intentDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Add the position so we know which one to display
                    intentDetail.putExtra("index_position", position);

                    ActivityLauncher.launch(Gallery110907.this, intentDetail);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * Capture context menu creation.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group ids 1 and 3 match
                // the cases in onContextItemSelected.
                int index  = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index,0,R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This method gets called by the RecyclerView.LayoutManager when it wants new data
            // in an existing row to represent an item
            ThumbnailHolder thumbnailholder = ((ThumbnailHolder)holder);
            if(thumbnailholder != null) {
                final ImageView imageView = thumbnailholder.thumbnail;
                if (imageView != null) {
                    // get the file name of the image to show
                    String file_name = "Gallery110907/gallery_691905_675698_110907/" + thumbnailFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(imageView, file_name);
                    // The tag records which file this possibly recycled view is waiting for. It is
                    // cleared when the cache returns the bitmap immediately.
                    imageView.setTag(file_name);
                    BitmapDrawable cachedBitmap = imageCache.getBitmapDrawable(file_name, callback);
                    if (cachedBitmap != null) {
                        imageView.setImageDrawable(cachedBitmap);
                        imageView.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This method is called by the RecyclerView.LayoutManager when it decides to
            // create a new row that can be used to represent an item
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder wires its own click and context-menu listeners in its constructor.
            ThumbnailHolder vh = new ThumbnailHolder(v);
            return vh;
        }

    }

    /**
     * Our wallpaper receiver, receiving wallpaper changes; it pops up a {@link Toast toast} with wallpaper set successfully if the
     * {@link com.ixvoro.bodybuilder.Gallery110907#wallpaperPending wallpaperPending} field is set to <code>true</code>.
     *
     * @see Toast
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only after this activity set the wallpaper through setStream, then clears the
            // flag so wallpaper changes made elsewhere show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }
}
