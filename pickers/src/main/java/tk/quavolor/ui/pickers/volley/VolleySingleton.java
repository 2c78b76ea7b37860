package tk.quavolor.ui.pickers.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton
{
  private static VolleySingleton instance = null;

  private ImageLoader imageLoader;

  private RequestQueue requestQueue;

  private LruCache<String, Bitmap> lruCache;

  /**
   * The cache's limit in bytes of bitmap data (sizeOf counts each bitmap's bytes).
   */
  private static int lruCacheSize = 4 * 1024 * 1024;

  private VolleySingleton(final Context context)
  {
    lruCache = new LruCache<String, Bitmap>(lruCacheSize)
    {
      @Override
      protected int sizeOf(String url, Bitmap bitmap)
      {
        return bitmap.getByteCount();
      }
    };

    requestQueue = Volley.newRequestQueue(context);
    imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache()
    {
      @Override
      public Bitmap getBitmap(String url)
      {
        return lruCache.get(url);
      }

      @Override
      public void putBitmap(@NonNull String url, Bitmap bitmap)
      {
        lruCache.put(url, bitmap);
      }
    });
  }

  /**
   * Returns null until setInstance has been called.
   */
  public static VolleySingleton get()
  {
    return instance;
  }

  public static void setInstance(Context context)
  {
    // Later calls are ignored, so the first context is kept.
    if (instance == null)
      instance = new VolleySingleton(context);
  }

  public ImageLoader getImageLoader()
  {
    return imageLoader;
  }

  public RequestQueue getRequestQueue()
  {
    return requestQueue;
  }

  public void clearCache()
  {
    lruCache.evictAll();
  }

  /**
   * The key must match the cache key ImageLoader used.
   */
  public void clearCacheOfUrl(String url)
  {
    lruCache.remove(url);
  }

  // Recreates the singleton so the new cache size takes effect.
  public void setLruCacheSize(Context context, int lruCacheSize)
  {
    // A non-positive size keeps the previous size but still recreates the singleton.
    if (lruCacheSize > 0)
      VolleySingleton.lruCacheSize = lruCacheSize;
    // Without this reset, setInstance would return early and keep the old cache. The old queue's
    // dispatcher threads are stopped with it.
    if (instance != null)
      instance.requestQueue.stop();
    instance = null;
    setInstance(context);
  }
}
