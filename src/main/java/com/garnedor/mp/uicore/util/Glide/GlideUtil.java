/*
 * Wraps Glide image loading for avatars, network images, GIFs and advertisement downloads, with
 * each static method building one or two request chains and handing them a target. The avatar and
 * large-image loaders register a ProgressListener under the image URL with ProgressInterceptor
 * before the request starts. Their RequestListener removes it again on success or failure, so the
 * URL string is the key that ties the two together. Load state and progress reach callers either
 * as Handler messages or as updates to a LoadingCircleView. Advertisement images are fetched on a
 * background thread and copied into the app cache directory under a name built from the ad id and
 * update time; getAscertisementUrl later rebuilds that same path.
 */
package com.garnedor.mp.uicore.util.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Holds no state of its own; the only thing its methods share is the URL-keyed listener registry
 * in ProgressInterceptor.
 */
public class GlideUtil {

    /**
     * Loads the avatar for mId at the given type, branching first on whether a name was given and
     * then on type: only "0" and "1" start a request, and any other type does nothing. With a null
     * name the fallback image is the error resource; with a name it is a drawable that
     * MakeRandomPhoto generates from that name and isFront. A non-null handler gets what=0 when a
     * type "0" load starts, what=2 with the integer progress in obj, what=1 when the image is
     * ready and what=-1 on failure.
     */
    public static void getHeadImage(final String mId, final String type, Context context, ImageView iv, final Handler handler, int error, String name, boolean isFront) {
        final String url = MPImageLoader.userIconUrl(mId, type);
        // The thumbnail always uses the type "1" URL; it is only requested in the two type "0"
        // branches.
        String urlThumb = MPImageLoader.userIconUrl(mId, "1");
        // Shared by every branch. Both callbacks unregister the progress listener for url and
        // return false, so Glide still sets the image or the error drawable itself.
        RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b) {
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
                ProgressInterceptor.removeListener(url);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean b, boolean b1) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                ProgressInterceptor.removeListener(url);
                return false;
            }
        };
        // The string stored under mId in the preferences named by UICoreConst.HANDERSPNAME becomes
        // the Glide cache signature. Storing a new value for a user therefore makes memory and
        // disk cache lookups miss and forces a fresh download. Null becomes an empty string so
        // that StringSignature always gets a string.
        String signature = PublicTool.getSharedPreferences(context, "", UICoreConst.HANDERSPNAME).getStringValue(mId);
        if (signature == null) {
            signature = "";
        }
        if (name == null) {
            if ("0".equals(type)) {
                // Registered before the request is built, because ProgressResponseBody looks up
                // the listener for a URL only once, when it wraps the response.
                ProgressInterceptor.addListener(url,
                        new ProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                if (handler != null) {
                                    // Progress is sent as a Message so that the handler's own
                                    // thread processes it, whatever thread the download reports
                                    // from.
                                    Message message = handler.obtainMessage();
                                    message.obj = progress;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                // The small type "1" image is fetched at high priority and kept out of the memory
                // cache, so it can show quickly while the full image loads at low priority. It
                // uses the same signature, so both requests are invalidated together.
                DrawableRequestBuilder<String> thumbnailRequest = Glide.with(context)
                        .load(urlThumb)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .signature(new StringSignature(signature))
                        .priority(Priority.HIGH);
                // dontAnimate stops the thumbnail-to-full swap from cross-fading; the custom
                // target only adds the what=0 message when the load starts.
                Glide.with(context)
                        .load(url)
                        .signature(new StringSignature(signature))
                        .listener(listener)
                        .priority(Priority.LOW)
                        .thumbnail(thumbnailRequest)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new GlideDrawableImageViewTarget(iv) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
            } else {
                // Small avatar: there is no thumbnail and no progress listener, and the error
                // resource also serves as the placeholder.
                if ("1".equals(type)) {
                    Glide.with(context)
                            .load(url)
                            .signature(new StringSignature(signature))
                            .listener(listener)
                            .placeholder(error)
                            .error(error)
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv);
                }
            }
        } else {
            // Matches the unnamed type "0" path, except that an error drawable generated from the
            // name is set.
            if ("0".equals(type)) {
                ProgressInterceptor.addListener(url,
                        new ProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                if (handler != null) {
                                    Message message = handler.obtainMessage();
                                    message.obj = progress;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                DrawableRequestBuilder<String> thumbnailRequest = Glide.with(context)
                        .load(urlThumb)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .signature(new StringSignature(signature))
                        .priority(Priority.HIGH);
                // The error drawable is a square as wide as the screen, with white text one third
                // of that width. If getScreenWidth returns 1080, it is 1080 by 1080 with text size
                // 360.
                Glide.with(context)
                        .load(url)
                        .signature(new StringSignature(signature))
                        .listener(listener)
                        .priority(Priority.LOW)
                        .thumbnail(thumbnailRequest)
                        .error(MakeRandomPhoto.getInstance().setWidth(DensityUtil.getScreenWidth(context)).setHeight(DensityUtil.getScreenWidth(context)).setTxtSize(DensityUtil.getScreenWidth(context) / 3).setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(isFront).makeRandomPhotoDrawable(name))
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new GlideDrawableImageViewTarget(iv) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
            } else {
                // Small named avatar: a generated 46dp square with 16dp text is built twice, once
                // as the placeholder and once as the error image.
                if ("1".equals(type)) {
                    Glide.with(context)
                            .load(url)
                            .signature(new StringSignature(signature))
                            .listener(listener)
                            .placeholder(MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px(context, 46)).setHeight(DensityUtil.dip2px(context, 46)).setTxtSize(DensityUtil.dip2px(context, 16)).setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(isFront).makeRandomPhotoDrawable(name))
                            .error(MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px(context, 46)).setHeight(DensityUtil.dip2px(context, 46)).setTxtSize(DensityUtil.dip2px(context, 16)).setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(isFront).makeRandomPhotoDrawable(name))
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv);
                }
            }
        }
    }

    /**
     * Plain network load with a white placeholder and a caller-chosen error resource.
     * DiskCacheStrategy.ALL keeps both the original and the resized result on disk.
     */
    public static void getNetImage(String urls, Context context, ImageView iv, int res) {
        Glide.with(context)
                .load(urls)
                .placeholder(R.mipmap.ic_bg_white)
                .error(res)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * Applies CenterCrop first and then GlideRoundImage with 5, in that order. The transformed
     * result is disk-cached too, so a later load of the same URL at the same size skips the
     * transforms.
     */
    public static void getCircleNetImage(String urls, Context context, ImageView iv, int res) {
        Glide.with(context)
                .load(urls)
                .placeholder(R.mipmap.mp_uicore_img_error)
                .error(res)
                .transform(new CenterCrop(context), new GlideRoundImage(context, 5))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * Same as the previous overload, but the round value comes from the caller and the placeholder
     * is the white background.
     */
    public static void getCircleNetImage(String urls, Context context, ImageView iv, int res, int round) {
        Glide.with(context)
                .load(urls)
                .placeholder(R.mipmap.ic_bg_white)
                .error(res)
                .transform(new CenterCrop(context), new GlideRoundImage(context, round))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * Variant for callers whose placeholder and error images are Drawables built at run time
     * rather than resource ids.
     */
    public static void getNetImage(String urls, Context context, ImageView iv, Drawable res, Drawable placeholderRes) {
        Glide.with(context)
                .load(urls)
                .placeholder(placeholderRes)
                .error(res)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }

    /**
     * @param url               大图
     * @param thumbUrl          缩略图
     */
    public static void getImage(final String url, String thumbUrl, Context context, ImageView iv, final LoadingCircleView loadingCircleView, int res, int placeholderRes) {
        // Shows loadingCircleView from the moment the load starts until this listener hides it on
        // success or failure. Between those points, progress for url is posted to the view.
        RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b) {
                if (loadingCircleView != null) {
                    loadingCircleView.setVisibility(View.GONE);
                }
                ProgressInterceptor.removeListener(url);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean b, boolean b1) {
                if (loadingCircleView != null) {
                    loadingCircleView.setVisibility(View.GONE);
                }
                ProgressInterceptor.removeListener(url);
                return false;
            }
        };
        // Added before either request is started, because ProgressResponseBody reads the listener
        // for url only when the response is wrapped.
        ProgressInterceptor.addListener(url,
                new ProgressListener() {
                    @Override
                    public void onProgress(final int progress) {
                        if (loadingCircleView != null) {
                            // onProgress is called from whichever thread reads the response body,
                            // so the view update is posted to run on the view's own thread.
                            loadingCircleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingCircleView != null) {
                                        loadingCircleView.setProgerss(progress, true);
                                    }
                                }
                            });
                        }
                    }
                });
        // A null or empty thumbUrl skips the thumbnail request; apart from that, both branches use
        // the same target logic.
        if (TextUtils.isEmpty(thumbUrl)) {
            Glide.with(context)
                    .load(url)
                    .listener(listener)
                    .placeholder(placeholderRes)
                    .error(res)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new GlideDrawableImageViewTarget(iv) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            if (loadingCircleView != null) {
                                loadingCircleView.setVisibility(View.VISIBLE);
                            }
                        }


                        // GIFs go through the superclass, so Glide sets and starts the animated
                        // drawable. Static images bypass it and are set directly once a scale type
                        // has been picked.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            if (resource == null) {
                                return;
                            }
                            if (resource instanceof GifDrawable) {
                                if (iv != null) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    super.onResourceReady(resource, animation);
                                }
                            } else {
                                // Picks the scale type by comparing the image with the screen.
                                // With a 1080 by 1920 screen, a 2000 by 5000 image is both taller
                                // and wider, and 5000/2000*1080 = 2700 exceeds 1920, so it gets
                                // FIT_START. A 2000 by 3000 image scales to 1620 and gets
                                // FIT_CENTER. An 800 by 4000 image is taller but not wider and
                                // gets FIT_START. Any image no taller than the screen gets
                                // FIT_CENTER.
                                if (resource.getIntrinsicHeight() > DensityUtil.getScreenHeight(context)) {
                                    if (resource.getIntrinsicWidth() > DensityUtil.getScreenWidth(context)) {
                                        // The float cast keeps integer division from truncating
                                        // the aspect ratio; for example, 3000/2000 would give 1
                                        // instead of 1.5.
                                        if (((float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth() * DensityUtil.getScreenWidth(context)) > DensityUtil.getScreenHeight(context)) {
                                            iv.setScaleType(ImageView.ScaleType.FIT_START);
                                        } else {
                                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        }
                                    } else {
                                        iv.setScaleType(ImageView.ScaleType.FIT_START);
                                    }
                                } else {
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                iv.setImageDrawable(resource);
                            }
                        }
                    });
        } else {
            // The thumbnail loads at high priority and is not memory-cached, so it can appear
            // first without filling the memory cache. The full image loads at low priority and
            // replaces it.
            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(context)
                    .load(thumbUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH);
            Glide.with(context)
                    .load(url)
                    .listener(listener)
                    .priority(Priority.LOW)
                    .thumbnail(thumbnailRequest)
                    .placeholder(placeholderRes)
                    .error(res)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new GlideDrawableImageViewTarget(iv) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            if (loadingCircleView != null) {
                                loadingCircleView.setVisibility(View.VISIBLE);
                            }
                        }


                        // Same GIF and scale-type handling as the branch without a thumbnail.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            if (resource == null) {
                                return;
                            }
                            if (resource instanceof GifDrawable) {
                                if (iv != null) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    super.onResourceReady(resource, animation);
                                }
                            } else {
                                if (resource.getIntrinsicHeight() > DensityUtil.getScreenHeight(context)) {
                                    if (resource.getIntrinsicWidth() > DensityUtil.getScreenWidth(context)) {
                                        if (((float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth() * DensityUtil.getScreenWidth(context)) > DensityUtil.getScreenHeight(context)) {
                                            iv.setScaleType(ImageView.ScaleType.FIT_START);
                                        } else {
                                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        }
                                    } else {
                                        iv.setScaleType(ImageView.ScaleType.FIT_START);
                                    }
                                } else {
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                iv.setImageDrawable(resource);
                            }
                        }
                    });
        }
    }

    /**
     * First requests the URL as a Bitmap into a SimpleTarget and discards the decoded bitmap. On
     * success, loadImage requests it again as a drawable bound to the view, so an animated GIF can
     * play. On failure, the view gets the error image directly.
     */
    public static void loadGif(final Context context, final String url, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.mp_uicore_img_error)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // This second request can be served from disk, because the first one
                        // cached with ALL, which includes the source data that SOURCE reads.
                        loadImage(context, url, imageView);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Set by hand because this SimpleTarget is not bound to imageView, so
                        // Glide's own error drawable would never reach the view.
                        imageView.setImageResource(R.mipmap.mp_uicore_img_error);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * Center-cropped, without animation, with the error image on failure; SOURCE caching stores
     * only the downloaded original.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .error(R.mipmap.mp_uicore_img_error)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Resource-id counterpart of the URL loadGif, with the same bitmap-first, then-load order.
     */
    public static void loadGif(final Context context, final int id, final ImageView imageView) {
        Glide.with(context)
                .load(id)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.mp_uicore_img_error)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        loadImage(context, id, imageView);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageView.setImageResource(R.mipmap.mp_uicore_img_error);
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * Private counterpart called only from the resource-id loadGif.
     */
    private static void loadImage(Context context, int id, ImageView imageView) {
        Glide.with(context)
                .load(id)
                .centerCrop()
                .error(R.mipmap.mp_uicore_img_error)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Like loadImage, but with no center crop and no placeholder, so the ImageView's own scale
     * type stays in effect.
     */
    public static void netImage(String url, Context context, ImageView target, int res) {
        Glide.with(context).load(url)
                .error(res)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    /**
     * 下载广告图片
     */
    public static void downloadAdvertisement(final String url, final Context context, final String adId, final String UpdateTime) {
        // The blocking future.get() runs on an io thread through subscribeOn, and the copy into
        // the cache directory runs on a new thread. Errors end in an empty consumer, so a failed
        // download leaves no file and no report beyond the printed stack trace.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the
                    // file returned is the unresized source held in Glide's disk cache.
                    FutureTarget<File> future = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    File cacheFile = future.get();
                    e.onNext(cacheFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File cacheFile) throws Exception {
                        File cacheDir = context.getCacheDir();
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // The name is adId followed directly by UpdateTime, e.g. "a1" and "7" give
                        // "a17.jpg". getAscertisementUrl must build the same name for the file to
                        // be found. A new UpdateTime produces a new file rather than overwriting
                        // the old one.
                        final String fileName = adId + UpdateTime + ".jpg";
                        // Copied out of Glide's cache so the image sits at a path this class
                        // builds itself, independent of Glide's own cache keys.
                        copy(cacheFile, new File(cacheDir, fileName));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. Exceptions are printed, not
     * rethrown, and a partly written dst is deleted.
     */
    public static void copy(File src, File dst) {
        // Both streams start null so that the catch and finally blocks can tell which were opened.
        // Each one is closed in its own try, so a failing close of in still lets out be closed.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // out is non-null only once dst has been opened for writing, so if opening src fails,
            // an existing dst is left untouched.
            if (out != null) {
                dst.delete();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null path makes the File constructor throw; that exception is caught, and the method
     * returns false.
     */
    public static boolean isExist(String mPath) {
        try {
            File f = new File(mPath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the path that downloadAdvertisement writes to, cacheDir/adId+UpdateTime.jpg,
     * without checking that the file exists; isExist can confirm it before use.
     */
    public static String getAscertisementUrl(Context context, String adId, String UpdateTime) {
        String fileName;
        File cacheDir = context.getCacheDir();
        fileName = cacheDir.toString() + "/" + adId + UpdateTime + ".jpg";
        return fileName;
    }

    /**
     * 获取0到j-1的随机数
     */
    public static int mathRandom(int i, int j) {
        // Creates a new Random on each call; nextInt throws IllegalArgumentException when j is
        // zero or negative.
        Random random = new Random();
        return random.nextInt(j);
    }
}
