/*
 * Shows a gallery of bundled asset photos as a grid or list of square thumbnails, and lets the
 * user open a photo, share it or set it as wallpaper. onCreate sizes the thumbnails from the
 * screen, wires ThumbnailAdapter into the RecyclerView and registers a wallpaper-change receiver
 * that onDestroy unregisters. A tap opens a content activity by position, while a long-press
 * builds a context menu whose group id picks the action and whose item id carries the adapter
 * position. Setting a wallpaper may first go through a storage-permission request, then either
 * streams the asset straight into WallpaperManager or copies it to public Pictures and offers it
 * through an ATTACH_DATA chooser.
 */
package com.ixvoro.bodybuilder;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery110909 extends AndromoActivity {

	/*
	 * Locals
	 */
	protected RecyclerView recyclerView;
	/**
	 * Created in onCreate only when the layout has a recycler view; until then it stays null.
	 */
	ThumbnailAdapter adapter;
	/**
	 * -1 means no theme color read yet; onCreate then asks ThemeProvider once.
	 */
	int themeColor = -1;
	private int selectedIndex = -1;
	/**
	 * Set to 2 before each wallpaper request, so the rationale dialog's request comes back to the
	 * wallpaper case of onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo waiting for permission, kept so onRequestPermissionsResult can
	 * finish the same wallpaper request.
	 */
	private int pendingItemId;

	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	/**
	 * Read once per instance; it gates the context-menu entry, the menu handler and
	 * setAsWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceCapability.isWallpaperBlocked();
	private boolean canShare = true;

	/**
	 * True only while this activity is setting a wallpaper itself, so the receiver toasts for its
	 * own changes and not for others.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Both stay 0 until onCreate finds the recycler view; view holders read thumbnailSize when
	 * they are built.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;

	// List layout: 0, Grid layout: 1
	private int layoutMode = 1;

	/*
	 * Activity overridden methods
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Group id chooses the action (1 wallpaper, 3 share) and item id is the adapter position
		// stored when the menu was built.
		boolean handled = true;
		int itemId = item.getItemId();
		// NO_POSITION (-1) means the holder had no position, so the item is left to the base
		// class.
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					permissionRequestCode = 2;
					pendingItemId = itemId;
					// WRITE_EXTERNAL_STORAGE is checked because the chooser path copies the image
					// into public Pictures before offering it.
					if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, the request waits for the OK button; Cancel
						// does nothing, so no wallpaper is set.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								permission.WRITE_EXTERNAL_STORAGE)) {
							String requestText = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery110909.this,
												new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									default:
										/* Nothing. */
										break;
									}
								}
							};
							new AlertDialog.Builder(this)
							.setMessage(requestText)
							.setPositiveButton(android.R.string.ok, dialogButtonListener)
							.setNegativeButton(android.R.string.cancel, dialogButtonListener)
							.create()
							.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// With permission already granted, the wallpaper is set at once without a
						// request round trip.
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				/* share content */
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						// The asset path is appended to the file-asset provider's content
						// authority, so the receiving app reads the image straight from the APK.
						String assetFilename = getAssetPath(itemId);
						if (assetFilename != "") {
							Uri uri = Uri.parse("content://com.ixvoro.bodybuilder.provider.FileAssetProvider/"
									+ assetFilename);
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

							// Wrapping in a chooser makes the system ask which app to share with
							// each time.
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else { // -1
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		/* Ensure base class is initialized first. */
		super.onCreate(savedInstanceState);

		/*
		 * Set up an intent filter.
		 */
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity
		// lifetime.
		registerReceiver(wallpaperReceiver, filter);

		if (themeColor == -1) {
			themeColor = ThemeProvider.getThemeColor(this);
		}

		setToolbarTitle(R.string.Gallery110909_activity_title);

		/*
		 * Compute thumbnail size and column count from the screen size.
		 */
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Example: a 1000x1920 display gives min(333, 640) = 333, then 1000 / 333 = 3 columns.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			spanCount = display.getWidth() / thumbnailSize;

			// Rounds the column count up: 3 < 1000/333.0 ≈ 3.003, so spanCount becomes 4 and
			// thumbnailSize becomes 1000 / 4 = 250, filling the width exactly.
			if (spanCount < (double)display.getWidth()/thumbnailSize) {
				spanCount++;
			}

			// Set both width and height to the calculated value so that thumbnails are square.
			thumbnailSize = display.getWidth() / spanCount;

			// The list's own size does not change with its contents, so RecyclerView can skip
			// re-measuring itself on item changes.
			recyclerView.setHasFixedSize(true);

			// Set layout manager.
			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this,spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Initialize adapter.
			adapter = new ThumbnailAdapter(this);

			// Set item decoration only in grid layout manager.
			if (layoutMode == 1) {
				// Spacing decoration is added only for the grid; the list layout has none.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

		// The ad container must be a LinearLayout in photo_index_main for this cast to hold.
		AdBanner.show(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Code 2 is the wallpaper request; any other code goes to the base class.
		switch (requestCode) {
		case 2:
			/* Storage permission for setting the wallpaper. */
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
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

	/*
	 * AndromoActivity overridden methods
	 */

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery110909_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Class names of parent screens, read from a resource array for the base class's
		// navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The "material" argument is handed to the shared helper when it decides whether a parent
		// screen can be reached.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/*
	 * Inner classes
	 */

	public final class ThumbnailAdapter extends RecyclerView.Adapter {
		/**
		 * Holds one thumbnail view; handles taps to open a photo and long-presses to build the
		 * context menu.
		 */
		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View v) {
				super(v);
				v.setOnClickListener(this);
				// The context-menu listener is attached only if at least one action is allowed, so
				// otherwise a long-press shows no menu.
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Show thumbnails at calculated size to display the list of items in more than one column.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v) {
				// May be NO_POSITION (-1) if the holder was detached; that value is passed on as
				// the index.
				int itemId = getAdapterPosition();
				try {
					@SuppressWarnings("rawtypes")
					final Class clazz = Class.forName("com.ixvoro.bodybuilder.Gallery110909_Content");
					final Intent intent = new Intent(Gallery110909.this, clazz);
					// CLEAR_TOP reuses an existing content activity in the task instead of
					// stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", itemId);
					ActivityLauncher.launch(Gallery110909.this, intent);
				} catch (ClassNotFoundException e) {
					/* Nothing. */
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int itemId = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// Group ids 1 and 3 match the cases in onContextItemSelected; the item id is
					// this holder's adapter position.
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache imageLoader = null;

		private final LayoutInflater inflater;
		/**
		 * The thumbnail names come from the index array; getAssetPath reads full-size names from a
		 * second array by the same position, so both arrays must list photos in the same order.
		 */
		int photoFilesResId = R.array.Gallery110909_photo_index_files;
		Resources resources = Gallery110909.this.getResources();

		String[] photoFiles = resources.getStringArray(photoFilesResId);

		private Context context;

		public ThumbnailAdapter(final Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder h = (ThumbnailViewHolder)holder;

			if (h != null) {
				if (h.thumbnail != null) {
					// Thumbnails and full images share one asset folder; only the file name
					// differs by array.
					String photoName = "Gallery110909/gallery_691905_675698_110909/" + photoFiles[position];
					ImageLoadCallback cb = new ImageLoadCallback(h.thumbnail, photoName);
					// The tag marks which image this view is waiting for, since recycled views can
					// be rebound before a load finishes.
					h.thumbnail.setTag(photoName);

					// A non-null result is shown at once and the tag cleared; on null the view
					// keeps its tag and cb, built with the same view and name, goes with the
					// request.
					BitmapDrawable cachedBitmap = imageLoader.getBitmapDrawable(photoName, cb);
					if (cachedBitmap != null) {
						h.thumbnail.setImageDrawable(cachedBitmap);
						h.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(v);
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Clearing the flag after the toast makes later wallpaper changes from other apps stay
			// silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri exportAssetUri(int itemId, boolean forWallpaper) {
		String assetFileName = getAssetPath(itemId);
		File destination = null;
		Uri result = null;
		String filePath = null;
		String fileExtension = null;
		String fileName = null;
		AssetFileDescriptor assetFileDescriptor = null;

		if (assetFileName != "") {
			// Parsed only to take the last path segment, e.g. ".../flex.jpg" gives "flex.jpg" and
			// extension ".jpg".
			result = Uri.parse(assetFileName);
			if (result != null) {
				filePath = result.getLastPathSegment();
				fileExtension = filePath.substring(filePath.lastIndexOf("."));
				// For a wallpaper, the copy is always named "wallpaper" plus the asset's extension,
				// and uniqueFilePath adds a number to avoid overwriting.
				if (forWallpaper) {
					if (filePath != null && !"".equals(filePath)) {
						fileName = "wallpaper";
						fileExtension = filePath.substring(filePath.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (filePath != null && !"".equals(filePath)) {
						fileName = filePath;
					} else {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File path = null;
				// getExternalStoragePublicDirectory exists only from FROYO on; older devices build
				// the same Pictures path by hand.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					path = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BODYBUILDER WALLPAPER");
				} else {
					path = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "BODYBUILDER WALLPAPER");
				}

				// mkdirs creates any missing parent folders too.
				if (!path.exists()) {
					path.mkdirs();
				}

				filePath = path.getAbsolutePath();

				if (filePath != null) {
					// Gives a name that does not clash with an existing file, so earlier copies
					// are kept.
					filePath = uniqueFilePath(filePath, fileName, fileExtension);
				}
				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) {
						destination = new File(result.getPath());
					}
				} else {
					result = null;
				}

				if (destination != null) {
					try {
						// openFd works only for assets stored uncompressed in the APK; otherwise
						// it throws IOException and the copy is skipped.
						assetFileDescriptor = getResources().getAssets().openFd(assetFileName);
						copyStream(assetFileDescriptor, destination);

						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						// Without this scan the new file would not appear in the MediaStore, which
						// setAsWallpaper then queries.
						sendBroadcast(intent);

					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partial copy so no truncated image stays in Pictures.
						destination.delete();
					}
				}
			}
		}

		return result;
	}

	private String getAssetPath(int itemId) {
		// Reads the full-size file names, indexed by the same position as the thumbnail array.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery110909_photo_files);
		String assetFileName = (photoFiles[itemId] != "") ? 
				"Gallery110909/gallery_691905_675698_110909/" + photoFiles[itemId] : "";
		return assetFileName;
	}

	private static String uniqueFilePath(String basePath, String baseName, String extension) {
		File file;
		int n = 0;
		String newName = baseName+extension;
		do {
			file = new File(basePath, newName);
			if (file.exists()) {
				// Pre-increment, so the first numbered try is 1, not 0.
				newName = baseName+ ++n +extension;
			} else {
				break;
			}
		} while (true);

		return ("file://" + basePath + File.separator + newName);
	}

	private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream; n holds the byte count
			// of each chunk.
			byte[] buf = new byte[8192];
			/* Create input/output streams. */
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			/* Copy the content. */
			int n = 0;

			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging so exportAssetUri can delete the partial file.
			throw e;
		} finally {
			// Closing in finally releases both streams on success and on failure; closing out also
			// flushes its buffer.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void setAsWallpaper(int itemId) {
		if (canSetWallpaper) {
			String assetFileName;
			final Intent intent;
			Uri destinationFile;

			// Before GINGERBREAD, unless the fallback prefers a chooser, the asset is streamed
			// straight into WallpaperManager with no export or chooser.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser()) {
				if (canSetWallpaper) {
					assetFileName = getAssetPath(itemId);
					if (assetFileName != "") {
						/* Set the wallpaper directly from the asset stream. */
						try {
							// Set before setStream so the wallpaper-changed broadcast that follows
							// shows the success toast; reset on failure so a later change does
							// not.
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(assetFileName);
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							try {
								wallpaperManager.setStream(is);
							} finally {
								is.close();
							}
							getActivityTitleForAnalytics();
						} catch (IOException e1) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				if (canSetWallpaper) {
					assetFileName = getAssetPath(itemId);
					if (assetFileName != "") {
						/* Export the image to the Pictures folder and offer it through an ATTACH_DATA chooser. */
						destinationFile = exportAssetUri(itemId, canSetWallpaper);
						File dstFile = new File(destinationFile.getPath());
						String filePath = dstFile.getAbsolutePath();
						// Looks up the exported file's MediaStore row by its path in the DATA
						// column.
						String whereClause = MediaStore.Images.Media.DATA+"=? ";
						final String[] selectionArgs = { filePath };
						String[] projection = new String[] { MediaStore.Images.Media._ID };

						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, null);

						Uri result = null;

						// A found row gives a content URI such as .../images/media/42, which other
						// apps can open.
						if (c != null && c.moveToFirst()) {
							int index = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
							int imageId = c.getInt(index);

							result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else {
							// If the scanner has not indexed the file yet, a row is inserted by
							// hand so a content URI can still be given.
							if (dstFile.exists()) {
								ContentValues values = new ContentValues();
								/* File exists, but no media store entry was found for it. */
								values.put(MediaStore.Images.ImageColumns.DATA, filePath);

								/* Try to register the file now */
								result = Gallery110909.this.getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (c != null) {
							c.close();
						}

						// The chooser is built only when a content URI was found or inserted.
						if (result != null) {
							/*
							 * Create an Intent with action as ACTION_ATTACH_DATA.
							 */
							intent = new Intent(Intent.ACTION_ATTACH_DATA);
							/*
							 * Set data & type on intent.
							 */
							intent.setDataAndType(result, "image/*");
							// Some receiving apps read the type from this "mimeType" extra as well
							// as from the intent type.
							intent.putExtra("mimeType", "image/*");

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK starts the chosen app in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							/*
							 * Start activity using newly created chooser intent.
							 */
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// With no app to handle ATTACH_DATA, the fallback is used if
								// available; otherwise the asset is streamed into WallpaperManager
								// as in the older-device branch.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.launch(Gallery110909.this);
								} else {
									try {
										if (assetFileName != "") {
											/* Set the wallpaper directly from the asset stream. */
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(assetFileName);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery110909.this);
												try {
													wallpaperManager.setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(Gallery110909.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e2) {
										/* Nothing. */
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
