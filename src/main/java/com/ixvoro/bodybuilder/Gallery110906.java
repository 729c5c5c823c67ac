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

/**
 * Shows the photos in this gallery.
 */
public class Gallery110906 extends AndromoActivity {
    /**
     * This helper is static, so one instance is shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * The adapter that bridges the photo sources to display items in the view.
     */
    GalleryAdapter galleryAdapter;

    /**
     * The view that displays the photos.
     */
    protected RecyclerView recyclerView;

    /**
     * The view layout manager for the recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * code used when sending a request for permission to set the wallpaper
     */
    int permissionRequestCode;

    private int pendingPosition;

    /**
     * The theme's color, read once in onCreate
     */
    int themeColor = -1;

    private int selectedIndex = -1;

    /**
     * Indicates whether setting this photo as wallpaper is enabled.
     */
    private boolean wallpaperEnabled = !DeviceCapability.isWallpaperBlocked();

    /**
     * Indicates whether sharing a photo is enabled.
     */
    private boolean shareEnabled = true;

    /**
     * Indicates that setting a wallpaper directly is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * The receiver for wallpaper change notifications. This is used to display a message to the
     * user if setting a wallpaper succeeds.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * The width of each thumbnail in the grid.
     */
    private int thumbnailWidth = 0;

    /**
     * The number of columns of thumbnails in the grid.
     */
    private int columnCount = 0;

    /**
     * The layout of the list: 0 for a linear list, 1 for a grid.
     */
    private int layoutType = 1;

    /**
     * The adapter for the recycler view that displays thumbnails of content.
     */
    public final class GalleryAdapter
            extends RecyclerView.Adapter {
        /**
         * The object used to load images.
         */
        private ImageCache imageCache = null;

        private final LayoutInflater inflater;

        private Context context;

        /**
         * Resource ID of the array of thumbnail file names.
         */
        int photoArrayId;
        Resources resources;
        String[] photoNames;
        /**
         * Initializes a gallery adapter, including its data.
         */
        public GalleryAdapter(Context context) {
            // Save the context it is used with the inflater.
            this.context = context;
            // Get the inflater.
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            // The thumbnail names come from this index array, but wallpaper and share look up the
            // same position in Gallery110906_photo_files. The two arrays must stay parallel in
            // order and length.
            photoArrayId = R.array.Gallery110906_photo_index_files;
            resources = getResources();
            photoNames = resources.getStringArray(photoArrayId);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        /**
         * Binds the thumbnail of the photo at the given position.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // This path is already correctly prefixed for an asset
                    String photoFilePath = "Gallery110906/gallery_691905_675698_110906/"
                            + photoNames[position];
                    // Get a callback that is invoked if and when the bitmap is loaded, and set the
                    // object tag on the thumbnail so the thumbnail can tell the callback which
                    // bitmap to load.
                    ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail,
                            photoFilePath);
                    // Tag the view with the path it now expects before loading. The callback is
                    // created with the same path, and a recycled holder gets its tag replaced on
                    // the next bind.
                    viewHolder.thumbnail.setTag(photoFilePath);
                    // Attempt to find a bitmap and set it into the view.
                    BitmapDrawable bitmap = imageCache.getBitmapDrawable(photoFilePath, callback);
                    if (bitmap != null) {
                        // Immediate success, set the loaded bitmap into the view and clear the
                        // pending tag.
                        viewHolder.thumbnail.setImageDrawable(bitmap);
                        // A synchronous hit leaves nothing pending, so the tag is cleared.
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * An item is represented with a visual view.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder
                (ViewGroup viewGroup, int viewType) {

            // create a new view
            View view = LayoutInflater.
                    from(viewGroup.getContext()).inflate(R.layout.index_grid_entry,
                    viewGroup, false);
            ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(view);
            return viewHolder;
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The context menu is attached only when at least one of its options is enabled.
                // Otherwise a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, with both sides equal to the width computed in
                    // onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            thumbnailWidth, thumbnailWidth);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                int photoIndex = getAdapterPosition();
                try {
                    // The detail activity is looked up by name.
                    Class detailClass = Class.forName("com.ixvoro.bodybuilder.Gallery110906_Content");
                    Intent intent = new Intent(Gallery110906.this, detailClass);
                    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
                    // a new one on each tap.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", photoIndex);
                    ActivityLauncher.launch(Gallery110906.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // Ignore the parameters and add some standard options.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The photo index goes in as the item id, and the group id selects the action
                    // in onContextItemSelected.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Copies a photo out of the assets to storage accessible using the
     * media provider hierarchy.
     *
     * @param photoIndex The index of the photo to copy.
     * @param isWallpaper Whether the photo is being copied for use as a wallpaper.
     * @return A URI referencing the new storage item, or null if no destination could be
     * determined. Where the copy fails, no file is left at it.
     */
    private Uri copyPhotoToStorage(int photoIndex, boolean isWallpaper) {
        String photoFilePath = getPhotoAssetPath(photoIndex);
        Uri addedImage = null;
        // Determine the destination of the copied file. First, get the name of the file.
        if (photoFilePath != "") {
            Uri parsedUri = Uri.parse(photoFilePath);
            if (parsedUri != null) {
                String lastSegment = parsedUri.getLastPathSegment();
                // The extension keeps its leading period, so "a.jpg" gives ".jpg".
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));

                String savedPhotoName;
                String savedPhotoExtension;
                if (isWallpaper) {
                    savedPhotoName = "wallpaper";
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        savedPhotoExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        savedPhotoExtension = ".jpg";
                    }
                } else {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        // Keep the asset's file name and add the extension derived from it.
                        // The period is included in the extension.
                        savedPhotoName = lastSegment;
                        savedPhotoExtension = extension;
                    } else {
                        savedPhotoName = "image";
                        savedPhotoExtension = ".jpg";
                    }
                }


                // Create the directory the photo will be saved in.
                File dir;
                // getExternalStoragePublicDirectory exists from FROYO (API 8) on. Older releases
                // build the same Pictures subfolder by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +"BODYBUILDER WALLPAPER");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "BODYBUILDER WALLPAPER");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }


                // Now get the name of the path to the new file in an accessible location, so it
                // can be read by the provider. The name should not already exist.
                String path = uniqueFilePath(dir.getAbsolutePath(), savedPhotoName, savedPhotoExtension);
                File copiedFile = null;
                if (path != null) {
                    // Parsing the file URI and taking its path gives back the absolute file path.
                    // The same URI is what gets returned and passed to the media scanner.
                    Uri uri = Uri.parse(path);
                    if (uri != null) {
                        copiedFile = new File(uri.getPath());
                        addedImage = uri;
                    }
                }
                // If the name could be obtained by now, attempt to copy the input stream to the
                // file in storage.
                if (copiedFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(photoFilePath), copiedFile);
                        // Make sure the media provider knows about the newly added content.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan broadcast carries the file URI so that the media provider
                        // indexes the new file and other apps can see it.
                        mediaScanIntent.setData(addedImage);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        copiedFile.delete();
                    }
                }
            }
        }
        return addedImage;
    }

    private String getPhotoAssetPath(int photoIndex) {
        String photoName = "";
        String photoNames[] = getResources().getStringArray(R.array.Gallery110906_photo_files);
        // An empty entry yields "", and every caller treats "" as "no photo" and skips the action.
        if (!"".equals(photoNames[photoIndex])) {
            photoName = "Gallery110906/gallery_691905_675698_110906/" + photoNames[photoIndex];
        }
        return photoName;
    }

    /**
     * Finds the first available path for a set of file naming parameters.
     *
     * @param dir      The directory in which to place the file.
     * @param baseName The base name for the file.
     * @param ext      The file extension.
     * @return A file URI string for a name that does not exist yet.
     */
    private static String uniqueFilePath(String dir, String baseName, String ext) {
        String path;
        String pathFragment = baseName + ext;
        File file = new File(dir, pathFragment);
        int uniqueValue = 0;
        // This loop ends only when a name does not exist yet. The check and the later write are
        // separate steps, so the name is only free as of this check.
        while (file.exists()) {
            uniqueValue++;
            pathFragment = baseName + uniqueValue + ext;
            file = new File(dir, pathFragment);
        }
        // The result is a file URI string. The counter goes between the base name and the
        // extension: "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg", and so on, until an
        // unused name turns up.
        path = "file://" + dir + File.separator + pathFragment;
        return path;
    }

    /**
     * Copies an asset to a file.
     *
     * @param input    The asset descriptor to read from.
     * @param destFile The destination file.
     */
    private static void copyStream(AssetFileDescriptor input, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copy in 8 KB chunks. The finally block closes the input before the output, and an
            // IOException from closing is rethrown to the caller.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Attempts to set the given photo as wallpaper.
     *
     * @param photoIndex The index of the photo to set as wallpaper.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri addedImage = null;
        if (wallpaperEnabled) {
            // Before API 9, when no fallback is needed, the asset is streamed straight to the
            // wallpaper manager. Every other case copies it to storage and offers a "Set as"
            // chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
                setWallpaper(photoIndex);
            } else {
                String photoFilePath;
                if ((wallpaperEnabled)
                        && ((photoFilePath = getPhotoAssetPath(photoIndex)) != "")) {
                    // wallpaperEnabled is always true inside this branch, so the copy is always
                    // named "wallpaper" plus the asset's extension, with a number added when that
                    // name is taken.
                    Uri copiedImage = copyPhotoToStorage(photoIndex, wallpaperEnabled);
                    File imageFile = new File(copiedImage.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    // Define a query for that path.
                    ContentResolver resolver = this.getContentResolver();
                    final String[] imageColumns = {MediaStore.Images.Media._ID};
                    final String imageOrderBy = null;
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    // Look up the copied file by its path in the media store. An existing row is
                    // reused by its id, so a new row is added only when none is found.
                    final Cursor imageCursor = resolver.query(
                            uri,
                            imageColumns,
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, imageOrderBy);
                    // first look in the database for the image to see if it is there
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor
                                .getColumnIndex(MediaStore.Images.Media._ID));
                        addedImage = Uri.withAppendedPath(uri, String.valueOf(id));
                    } else {
                        // not in the database, and if we can see the file outside of the
                        // database we will insert it.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            // The file is inserted only if it exists on disk. If it does not,
                            // addedImage stays null and nothing further happens.
                            addedImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                }
                if (addedImage != null) {
                    // Create an intent for the created wallpaper file, and mark it as an attachment
                    // and indicate its MIME type.
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(addedImage, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Show a list of applications that might provide wallpaper editor capabilities
                    Intent chooserAttachIntent = Intent.createChooser(attachIntent,
                            getString(R.string.set_as_chooser_title));

                    // NEW_TASK lets the chosen app start in its own task rather than on top of
                    // this gallery.
                    chooserAttachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserAttachIntent);
                    } catch (ActivityNotFoundException ex) {
                        // This runs when no app can handle the attach intent. A fallback is shown
                        // if one is available; otherwise the wallpaper is set directly.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            try {
                                setWallpaper(photoIndex);
                            } catch (NullPointerException npe) {
                                // Setting the wallpaper directly is a best effort here.
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets the wallpaper directly through the wallpaper manager. Used for SDKs before 9, or when
     * the "Set as" chooser cannot be shown.
     *
     * @param photoIndex The index of the photo to use as wallpaper.
     */
    private void setWallpaper(int photoIndex) {
        InputStream photoInput = null;
        String photoFilePath;
        // Success is reported asynchronously by the wallpaper change receiver.
        if (wallpaperEnabled) {
            if ((photoFilePath = getPhotoAssetPath(photoIndex)) != "") {
                try {
                    // Set the flag before setStream so that the wallpaper-changed broadcast caused
                    // by this call is recognized. It is cleared again if opening or setting the
                    // stream fails.
                    wallpaperPending = true;
                    photoInput = getResources().getAssets().open(photoFilePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(photoInput);
                    } finally {
                        photoInput.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110906_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // let the system do what it wants when 'back' is pressed
    }

    /**
     * @see android.app.Activity#onContextItemSelected(MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;
        // Dispatch based on the selected index
        int selectedIndex = item.getItemId();

        // The item id is the photo index that onCreateContextMenu passed to menu.add.
        if (selectedIndex != RecyclerView.NO_POSITION) {

            // Group ids come from onCreateContextMenu: 1 sets the wallpaper and 3 shares the
            // photo. Group 2 is accepted and does nothing.
            switch (item.getGroupId()) {
                case 1:
                    // set as wallpaper
                    if (wallpaperEnabled) {
                        // This value must match the case 2 handled in onRequestPermissionsResult.
                        // The index is saved in a field because the permission result arrives
                        // later, in a separate callback.
                        permissionRequestCode = 2;
                        pendingPosition = selectedIndex;

                        // see if we have permission to save files
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener 	dialogClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                switch (i) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery110906.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;

                                                }
                                            }
                                        };

                                new AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            } else {

                                // No explanation needed, we can request the permission.
                                // The callback method gets the result of the request.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // permission is granted, so set as wallpaper directly
                            setAsWallpaper(selectedIndex);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // share the photo
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            // Reference the asset through the content provider.
                            Uri uri;
                            String photoFilePath;
                            if ((photoFilePath = getPhotoAssetPath(selectedIndex)) != "") {
                                // Assets are shared through the app's content provider rather than
                                // as files. The asset-relative path is appended after the provider
                                // authority.
                                uri = Uri
                                        .parse("content://com.ixvoro.bodybuilder.provider.FileAssetProvider/" +
                                                photoFilePath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                // An empty asset name means there is nothing to share, so no
                                // chooser is started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }

        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Register a receiver that detects wallpaper changes.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregister in onDestroy. If the two are moved to
        // different lifecycle callbacks, unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks the theme color as not read yet, so it is read only once for each
        // activity instance.
        if (themeColor == -1) {
            // initialize the theme color
            themeColor = ThemeProvider.getThemeColor(this);
        }

        // set the title for the toolbar
        setToolbarTitle(R.string.Gallery110906_activity_title);

        // Locate the list.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Integer division keeps the value whole. For
            // 1080x1920 it is min(360, 640) = 360; for 1000x1600 it is min(333, 533) = 333. Using
            // the smaller side keeps thumbnails the same size in either orientation.
            this.thumbnailWidth = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            // Round the column count up so the columns never leave a gap wider than a thumbnail.
            // For a 1000 px width with 333 px thumbnails, 1000 / 333 = 3, but 1000 / 333.0 =
            // 3.003, so the count becomes 4.
            this.columnCount = display.getWidth() / thumbnailWidth;
            double columnCountWithFractionalRemainder = (double) display.getWidth() / thumbnailWidth;
            if (columnCount < columnCountWithFractionalRemainder) {
                columnCount++;
            }
            // Spread the columns evenly over the display width.
            this.thumbnailWidth = display.getWidth() / columnCount;

            // Make sure that views inside the RecyclerView should not change size
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The column count computed above decides how many thumbnails fit in each grid
                    // row.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            // Set the RecyclerView's layout manager
            recyclerView.setLayoutManager(layoutManager);

            // Set the GalleryAdapter
            this.galleryAdapter = new GalleryAdapter(this);

            switch (layoutType) {
                case 1:
                    // Grid spacing applies only to the grid layout; the linear list gets no
                    // decoration.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this));
                    break;
            }

            recyclerView.setAdapter(galleryAdapter);
        }

        // Inflate the advertisement content.
        AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must stay matched with the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Use the index stored when the request was made, since the menu item is gone
                    // by the time the result arrives.
                    setAsWallpaper(pendingPosition);

                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * @see com.ixvoro.bodybuilder.AndromoActivity#setContentView()
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives change notices for wallpaper settings. This indicates when the wallpaper has been
     * set successfully.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * @see android.content.BroadcastReceiver#onReceive(Context, Intent)
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // If a change is pending and this occurred, show a pop-up.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
