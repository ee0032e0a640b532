/*
 * Keeps two records for each ImageView: the latest requested source and the drawable from its last
 * finished load. It resolves the source on a background thread and posts the bitmap back to the
 * main thread. load sends empty sources to a reset, local paths to a single-thread decode
 * executor, and urls to the memory LruCache and then to an OkHttp call. Both background paths end
 * in deliver, which drops the result unless the view still wants that source, and then in show,
 * which records the drawable that was set.
 */
package com.brideria.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.brideria.app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads thumbnails into image views off the main thread. A source is either an http(s) url, fetched
 * with OkHttp through its own disk cache, or a local file path (ImageUrlUtil gives the current
 * user's saved profile picture as a path). The bitmap is set only if the view still wants that
 * source, so a recycled list cell never shows a previous user's picture. Must be called on the
 * main thread.
 */
public class ImageLoader {
    private static final String LOG_TAG = ImageLoader.class.getSimpleName();
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10 MiB

    /**
     * Created lazily by getInstance. One instance serves every caller in the process.
     */
    private static ImageLoader sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one thread, local decodes run one at a time in request order.
     */
    private final ExecutorService mFileExecutor = Executors.newSingleThreadExecutor();
    // The source each view currently wants. Only touched on the main thread; views are held weakly.
    private final Map<ImageView, String> mWantedSources = new WeakHashMap<>();
    // The drawable each view got from its last finished load, to tell it from a caller's placeholder.
    private final Map<ImageView, Drawable> mLoadedDrawables = new WeakHashMap<>();
    // Decoded network thumbnails, sized in kilobytes to an eighth of the heap.
    private final LruCache<String, Bitmap> mMemoryCache;
    private OkHttpClient mOkHttpClient;

    private ImageLoader() {
        // Example: a 256 MiB heap gives 268435456 / 1024 / 8 = 32768 KB, so about 32 MiB of
        // bitmaps.
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Example: a 200x200 ARGB_8888 bitmap is 160000 bytes, which counts as 156 KB, the
                // same unit as the capacity.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized, so two first calls from different threads cannot create two instances.
     */
    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * Without a placeholder the view keeps what the caller put there (e.g. a colour), except a
     * picture from an earlier load, which is cleared so a recycled cell does not show it.
     */
    public void loadImage(Context context, ImageView imageView, String url) {
        // Example: a cell that showed user A's loaded bitmap and is now bound to user B's url is
        // cleared. A caller's colour is left in place, and so is A's bitmap when A's url is
        // requested again.
        if (imageView != null && imageView.getDrawable() != null
                && imageView.getDrawable() == mLoadedDrawables.get(imageView)
                && !TextUtils.equals(url, mWantedSources.get(imageView))) {
            imageView.setImageDrawable(null);
        }
        load(context, imageView, null, false, url);
    }

    /**
     * The placeholder shows until the bitmap arrives (a null one clears the view). An empty url
     * leaves the placeholder and cancels any earlier request for the view.
     */
    public void loadImage(Context context, ImageView imageView, Drawable placeholder, String url) {
        load(context, imageView, placeholder, true, url);
    }

    private void load(Context context, final ImageView imageView, Drawable placeholder, boolean showPlaceholder, final String url) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Removing the wanted source makes any pending deliver for this view drop its bitmap.
            mWantedSources.remove(imageView);
            if (showPlaceholder) {
                imageView.setImageDrawable(placeholder);
            }
            return;
        }

        // The source is recorded before any branch, so the latest call for a view always wins over
        // earlier loads still in flight.
        mWantedSources.put(imageView, url);

        if (isLocalFile(url)) {
            // Not cached in memory: the profile picture is rewritten under the same path on retake.
            if (showPlaceholder) {
                imageView.setImageDrawable(placeholder);
            }
            mFileExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
                    // A missing file or undecodable data gives null, which deliver drops, so the
                    // view keeps its placeholder.
                    Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
                    deliver(imageView, url, bitmap);
                }
            });
            return;
        }

        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            // A memory hit is shown at once on the calling thread, and the placeholder is skipped.
            show(imageView, cached);
            return;
        }

        if (showPlaceholder) {
            imageView.setImageDrawable(placeholder);
        }
        Request request = new Request.Builder().url(url).get().build();
        getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed fetch only logs, so the view keeps its placeholder or earlier content.
                Log.d(LOG_TAG, "loading " + url + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread, so the decode stays off the main thread.
                Bitmap bitmap = null;
                ResponseBody body = response.body();
                try {
                    if (response.isSuccessful() && body != null) {
                        InputStream inputStream = body.byteStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } else {
                        Log.d(LOG_TAG, "loading " + url + " returned " + response.code());
                    }
                } finally {
                    // The response is closed on every path, including when decoding throws, which
                    // frees its body and connection.
                    response.close();
                }
                if (bitmap != null) {
                    // The bitmap is cached by url even when the view no longer wants it, so a
                    // later request for that url hits memory. LruCache synchronizes its own
                    // access, so this put from an OkHttp thread is allowed.
                    mMemoryCache.put(url, bitmap);
                    deliver(imageView, url, bitmap);
                }
            }
        });
    }

    private void deliver(final ImageView imageView, final String url, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been rebound to another source while this one loaded.
                if (url.equals(mWantedSources.get(imageView))) {
                    show(imageView, bitmap);
                }
            }
        });
    }

    private void show(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Records the drawable the view built from the bitmap. loadImage later compares it by
        // identity to tell a loaded picture from a caller's drawable.
        mLoadedDrawables.put(imageView, imageView.getDrawable());
    }

    private static boolean isLocalFile(String url) {
        // Anything else, including http and https urls, takes the network path.
        return url.startsWith("/") || url.startsWith("file://");
    }

    /**
     * The client is built once, on the first network load, with a disk cache from FileUtils named
     * imageCache and sized by DISK_CACHE_SIZE. Contexts passed after that are not used.
     */
    private synchronized OkHttpClient getOkHttpClient(Context context) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .cache(FileUtils.getCache(context.getApplicationContext(), DISK_CACHE_SIZE, "imageCache"))
                    .build();
        }
        return mOkHttpClient;
    }
}
