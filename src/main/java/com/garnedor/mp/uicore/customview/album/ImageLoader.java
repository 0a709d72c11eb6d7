package com.garnedor.mp.uicore.customview.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews on a few worker threads, with a memory cache. Pending
 * loads are taken newest first (LIFO) or oldest first (FIFO); a view that has been rebound to
 * another path in the meantime is not overwritten.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private final Type type;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        pool = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * The first call fixes the thread count and queue order for the whole process.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
        synchronized (tasks) {
            tasks.add(() -> {
                Bitmap bm = cache.get(path);
                if (bm == null) {
                    bm = decode(path, width, height);
                    if (bm != null) {
                        cache.put(path, bm);
                    }
                }
                final Bitmap result = bm;
                uiHandler.post(() -> {
                    if (result != null && path.equals(imageView.getTag())) {
                        imageView.setImageBitmap(result);
                    }
                });
            });
        }
        pool.execute(() -> {
            Runnable task;
            synchronized (tasks) {
                task = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
            }
            if (task != null) {
                task.run();
            }
        });
    }

    /**
     * Decodes path scaled down by a power of two to about width x height; null if unreadable.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
