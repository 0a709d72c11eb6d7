/*
 * Keeps a process-wide, size-bounded in-memory cache of Drawables keyed by string, evicting the
 * least recently used entries once the byte budget is exceeded. One lazily created instance is
 * shared by all callers, and each remove and clean method forwards to the underlying LruCache.
 */
package com.garnedor.mp.uicore.customview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.bumptech.glide.RequestManager;

/**
 * 缓存的处理类
 */
public class ImageLoadManager {
    private static ImageLoadManager mInstance;
    private LruCache<String, Drawable> mMemoryCache;

    /**
     * 将缓存记录数量赋值为缓存的容器
     */
    private ImageLoadManager() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is a sixteenth of the maximum heap in bytes, e.g. a 256 MiB heap gives 16
        // MiB, room for about 1165 default 60×60 ARGB_8888 avatars of 14,400 bytes each.
        int cacheSize = maxMemory / 16;
        //赋值
        mMemoryCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable drawable) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    return bitmap == null ? 0 : bitmap.getByteCount();
                }

                // Non-bitmap drawables fall back to LruCache's default size of 1, so they barely
                // count against the byte budget.
                return super.sizeOf(key, drawable);
            }
        };
    }

    public static ImageLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoadManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 设置内存缓存
     *
     * @param key
     * @param drawable
     */
    public void addDrawableToMemoryCache(String key, Drawable drawable) {
        // An existing entry is never replaced, so a second drawable under the same key is dropped;
        // the lookup also marks the entry as recently used.
        if (getDrawableFromMemCache(key) == null) {
            //当前的内存缓存中不存在且片元不为null的情况
            if (drawable != null) {
                mMemoryCache.put(key, drawable);
            }
        }
    }

    /**
     * 获取缓存中的片元
     *
     * @param key 索引名称
     * @return 返回包装的片元
     */
    public Drawable getDrawableFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 删除指定的缓存
     *
     * @param key key
     */
    public void removeCache(String key) {
        removeCacheFromMemory(key);
    }

    /**
     * 删除内存指定的缓存
     *
     * @param key 键值
     */
    public void removeCacheFromMemory(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * 返回缓存的大小
     *
     * @return
     */
    public long memoryCacheSize() {
        // Reports the summed sizeOf values, which are bytes for bitmap drawables, not the number
        // of entries.
        return mMemoryCache.size();
    }
    /**
     * 清除缓存
     */
    public void cleanCache() {
        cleanMemoryCCache();
    }

    /**
     * 清除内存缓存
     */
    public void cleanMemoryCCache() {
        mMemoryCache.evictAll();
    }
}
