package com.cylazo.superoffer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.RequestSender;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL (through RequestSender.mapUrl) or a local file path into an ImageView. The
 * download and decoding run on a background thread, the bitmap is set on the main thread, and
 * decoded bitmaps are kept in a small memory cache.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * The budget is maxMemory() / 8 in bytes, so sizeOf must count bytes too; a 256 MB heap gives
     * a 32 MB cache.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three loads run at once; further requests wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The last source asked for each view, so a recycled row shows only its own image. */
    private final Map<ImageView, String> requested = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The view is emptied first, then shows the image once it is loaded.
     */
    public void displayImage(Context context, String url, ImageView imageView) {
        display(url, imageView, 0);
    }

    /**
     * Shows the default user picture until the avatar is loaded, and keeps it if loading fails.
     */
    public void displayAvatar(Context context, String url, ImageView imageView) {
        display(url, imageView, R.drawable.offer_default_user);
    }

    private void display(final String url, final ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // Dropping the old request first stops a slower load for an earlier source from landing in
        // this view, even when the new url is empty or cached.
        requested.remove(imageView);
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        requested.put(imageView, url);
        executor.execute(() -> {
            final Bitmap bitmap = load(url);
            handler.post(() -> {
                // A failed load is not cached, so the next display tries again, and the
                // placeholder or empty view stays.
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on, so the next request for this url skips
                // the download.
                memoryCache.put(url, bitmap);
                // The view may have been given another source while this one loaded; only the
                // latest request is shown.
                if (url.equals(requested.get(imageView))) {
                    requested.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap load(String url) {
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        HttpURLConnection connection = null;
        try {
            // The cache key stays the unmapped url; only the connection uses the mapped one.
            connection = (HttpURLConnection) new URL(RequestSender.instance.mapUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
