package com.ixvoro.bodybuilder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets in the background and keeps them in memory, up to an eighth of
 * the heap.
 */
public class ImageCache {

  private static ImageCache instance = null;

  private final Context context;
  private final Executor executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final LruCache<String, BitmapDrawable> cache =
          new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
    @Override
    protected int sizeOf(String assetPath, BitmapDrawable drawable) {
      return drawable.getBitmap().getByteCount();
    }
  };

  private ImageCache(Context context) {
    this.context = context;
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * @return the cached drawable of the asset at once; else null, and the asset is loaded in the
   * background and handed to the callback on the main thread.
   */
  public BitmapDrawable getBitmapDrawable(final String assetPath, final ImageLoadCallback callback) {
    BitmapDrawable drawable = cache.get(assetPath);
    if (drawable == null) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          load(assetPath, callback);
        }
      });
    }
    return drawable;
  }

  private void load(String assetPath, final ImageLoadCallback callback) {
    InputStream in = null;
    try {
      in = context.getAssets().open(assetPath);
      final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
              BitmapFactory.decodeStream(in));
      cache.put(assetPath, drawable);
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onImageLoaded(drawable);
        }
      });
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (in != null)
          in.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
