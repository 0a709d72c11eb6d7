/*
 * Binds a list of news items to full-screen pages of a ViewPager, each page showing a thumbnail, a
 * scrolling description and buttons for praise, collect, comment and following the source.
 * instantiateItem takes a pooled view or inflates one, queues a preload for the item's first
 * image, then wires the buttons through initPraiseCommentCollect and initFrom; destroyItem undoes
 * the preload and returns the view to the pool. Button clicks call remote services asynchronously,
 * and each success callback updates the NewsBean first and then redraws the held ViewHolder, so
 * the bean stays the source of truth for the shown state.
 */
package com.garnedor.mp.newskit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.activity.ImageNewsFirstCommentActivity;
import com.garnedor.mp.newskit.customview.videoplay.tiktok.TikTokView;
import com.garnedor.mp.newskit.customview.videoplay.tiktok.cache.PreloadManager;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoNewsTiktokAdapter extends PagerAdapter {
    /**
     * Backing list, held by reference rather than copied; positions passed to instantiateItem and
     * destroyItem index straight into it.
     */
    private List<NewsBean> mVideoBeans;
    // Recycled page views, reused by instantiateItem
    private List<View> mViewPool = new ArrayList();
    /**
     * Context given at construction, used for toasts, Glide and starting the comment activity,
     * while inflation and preloading use the container's context.
     */
    Context context;
    /**
     * Praise delta for one request: set to +1 or -1 when a praise call succeeds, added to the
     * bean's count, then reset to 0, and also reset whenever a page is built.
     */
    private int praiseCountNum = 0;
    /**
     * Beans with a praise request in flight, compared by NewsBean's own equality; a second tap on
     * the same bean is dropped until the first request succeeds or fails.
     */
    private final Set<NewsBean> praisingBeans = new HashSet<>();

    /**
     * Stores the list and context only; views are built lazily when the pager asks for a page.
     */
    public VideoNewsTiktokAdapter(List<NewsBean> videoBeans, Context context) {
        this.mVideoBeans = videoBeans;
        this.context = context;
    }

    /**
     * A null list reports zero pages, so the pager shows nothing instead of failing.
     */
    public int getCount() {
        return this.mVideoBeans == null ? 0 : this.mVideoBeans.size();
    }

    /**
     * Builds or reuses one page for the given position, adds it to the container and returns the
     * view itself, which isViewFromObject relies on.
     */
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        this.praiseCountNum = 0;
        Context context = container.getContext();
        View itemView = null;
        // Takes the first pooled view so pages scrolled away are reused instead of inflated again.
        if (this.mViewPool.size() > 0) {
            itemView = this.mViewPool.get(0);
            this.mViewPool.remove(0);
        }
        VideoNewsTiktokAdapter.ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.news_item_video, container, false);
            viewHolder = new VideoNewsTiktokAdapter.ViewHolder(itemView);
        } else {
            // A pooled view still carries the ViewHolder its constructor attached with setTag, so
            // no findViewById lookups repeat.
            viewHolder = (VideoNewsTiktokAdapter.ViewHolder) itemView.getTag();
        }

        NewsBean videoBean = this.mVideoBeans.get(position);
        // The preload key is the "0","" URL of the first image; destroyItem must build the same
        // URL to remove the task, so both calls need to change together.
        PreloadManager.getInstance(context).addPreloadTask(MPImageLoader.imgUrl(videoBean.getImageList().get(0).getFileID(), "0", ""), position);
        // The thumbnail uses a different URL variant from the preloaded one, with an error image
        // as fallback.
        GlideUtil.getNetImage(MPImageLoader.imgUrl(videoBean.getImageList().get(0).getFileID(), "1", "900-"), context, viewHolder.mThumb, R.mipmap.mp_uicore_img_error);
        // The title comes from the first image's description; with an empty one the view is hidden
        // so a reused page shows no stale text.
        if (TextUtils.isEmpty(videoBean.getImageList().get(0).getDescribe())) {
            viewHolder.mTitle.setVisibility(View.GONE);
        } else {
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            viewHolder.mTitle.setText(videoBean.getImageList().get(0).getDescribe());
            viewHolder.mTitle.setSelected(true);
        }

        // Both binders rewrite every listener and visibility, which is what makes reusing a pooled
        // view on another bean possible.
        this.initPraiseCommentCollect(viewHolder, videoBean);
        this.initFrom(viewHolder, videoBean);
        // Recorded so outside code holding the ViewHolder can tell which list position the page
        // shows.
        viewHolder.mPosition = position;
        container.addView(itemView);
        return itemView;
    }

    /**
     * Loads a thumbnail with Glide, picking the scale type by type and size of the result instead
     * of letting the target draw it directly; the TikTokView argument is not read.
     */
    private void setThumb(String thumbUrl, final PhotoView imageView, final TikTokView tiktokView) {
        Glide.with(this.context).load(thumbUrl).placeholder(R.mipmap.ic_bg_white).error(R.mipmap.mp_uicore_img_error).dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView) {
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            // A null resource leaves the view with whatever placeholder is showing.
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                if (resource != null) {
                    // GIFs go through the base target's onResourceReady so it can display them;
                    // static images are set by hand below.
                    if (resource instanceof GifDrawable) {
                        if (imageView != null) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            super.onResourceReady(resource, animation);
                        }
                    } else {
                        // Images taller than the screen are top-aligned when scaled to screen width
                        int h = resource.getIntrinsicHeight();
                        int w = resource.getIntrinsicWidth();
                        if (h > DensityUtil.getScreenHeight(VideoNewsTiktokAdapter.this.context)) {
                            if (w > DensityUtil.getScreenWidth(VideoNewsTiktokAdapter.this.context)) {
                                // Worked case: a 1200x3000 image on a 1080x1920 screen gives 3000
                                // / 1200 = 2 in integer arithmetic, times 1080 = 2160, above 1920,
                                // so FIT_START is chosen.
                                int h2 = (h / w) * DensityUtil.getScreenWidth(VideoNewsTiktokAdapter.this.context);
                                if (h2 > DensityUtil.getScreenHeight(VideoNewsTiktokAdapter.this.context)) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        imageView.setImageDrawable(resource);
                    }
                }

            }
        });
    }

    /**
     * instantiateItem returns the page view as its key, so identity comparison is enough.
     */
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Detaches the page, cancels its preload and pools the view; the position must still be valid
     * in mVideoBeans, since the bean is looked up again to rebuild the preload URL.
     */
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        NewsBean videoBean = this.mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(MPImageLoader.imgUrl(videoBean.getImageList().get(0).getFileID(), "0", ""));
        // Pooled only after removal from the container, so a reused view never has two parents.
        this.mViewPool.add(itemView);
    }

    /**
     * Wires collect, praise and comment buttons for one bean and shows their counts; a null bean
     * hides all six controls instead.
     */
    private void initPraiseCommentCollect(final ViewHolder viewHolder, final NewsBean bean) {
        if (bean != null) {
            viewHolder.collectStatus.setOnClickListener(view -> {
                // A null collected flag counts as not collected, so the click goes to the collect
                // branch.
                if (bean.getCollected() != null && bean.getCollected()) {
                    ((ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation()).cancelCollect(bean.getNewsID(), new ResultCallback<Boolean>() {
                        public void onSuccess(Boolean result) {
                            if (result) {
                                bean.setCollected(false);
                                VideoNewsTiktokAdapter.this.changeCountText(bean, viewHolder);
                                ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消收藏成功");
                            } else {
                                ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消收藏失败，请稍后再试");
                            }

                        }

                        public void onError(Exception error) {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, error.getMessage());
                        }

                        public void onStart() {
                        }
                    });
                } else {
                    ICommonService iCommonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
                    // Extra data needed to reopen the news later, serialized as JSON into the
                    // collection's assist info; numeric fields become strings by concatenation
                    // with "".
                    Map<String, String> jumpInfo = new HashMap<>();
                    jumpInfo.put("url", bean.getUrl());
                    jumpInfo.put("newsType", bean.getNewsType() + "");
                    jumpInfo.put("editLink", bean.getEditLink() + "");
                    jumpInfo.put("subTitle", bean.getSubTitle());

                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_NEWS.ordinal());
                    // The collection is tied to the current SDK user's uid.
                    collectionBean.setUserID(SDKInit.getUser().getUid());
                    collectionBean.setContent(bean.getTitle());
                    collectionBean.setContentID(bean.getNewsID());
                    // Collecting requires at least one image, read here without a check.
                    if (bean.getFromSource() != null) {
                        collectionBean.setFromName(bean.getFromSource().getName());
                        collectionBean.setFromID(bean.getFromSource().getSourceID());
                    }
                    collectionBean.setImageURL(bean.getImageList().get(0).getUrl());
                    if (bean.getImageList() != null && bean.getImageList().size() > 0) {
                        collectionBean.setFileID(bean.getImageList().get(0).getFileID());
                    }

                    collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(jumpInfo));
                    iCommonService.collect(collectionBean, new ResultCallback<Boolean>() {
                        public void onSuccess(Boolean result) {
                            if (result) {
                                bean.setCollected(true);
                                VideoNewsTiktokAdapter.this.changeCountText(bean, viewHolder);
                                ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "收藏成功");
                            } else {
                                ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "收藏失败，请稍后再试");
                            }

                        }

                        public void onError(Exception error) {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, error.getMessage());
                        }

                        public void onStart() {
                        }
                    });
                }

            });
            viewHolder.praiseStatus.setOnClickListener(view -> {
                // A null praise flag counts as not praised, so the first tap sends praise=true.
                boolean currentPraise = this.initBollean(bean.getPraise());
                VideoNewsTiktokAdapter.this.netPraise(!currentPraise, bean, viewHolder);
            });
            viewHolder.commentStatus.setOnClickListener(view -> {
                // Opens the comment screen for this news, passing its ID under "delete" and the
                // current comment count as a string under "num".
                Intent intent = new Intent(VideoNewsTiktokAdapter.this.context, ImageNewsFirstCommentActivity.class);
                if (bean != null) {
                    intent.putExtra("delete", bean.getNewsID());
                    intent.putExtra("num", bean.getCommentNum() + "");
                }

                VideoNewsTiktokAdapter.this.context.startActivity(intent);
            });
            viewHolder.commentCount.setVisibility(View.VISIBLE);
            viewHolder.collectCount.setVisibility(View.VISIBLE);
            viewHolder.praiseCount.setVisibility(View.VISIBLE);
            viewHolder.collectStatus.setVisibility(View.VISIBLE);
            viewHolder.praiseStatus.setVisibility(View.VISIBLE);
            viewHolder.commentStatus.setVisibility(View.VISIBLE);
            // Sets selection and counts from the bean so a reused page starts from this bean's
            // state.
            this.changeCountText(bean, viewHolder);
        } else {
            viewHolder.commentCount.setVisibility(View.GONE);
            viewHolder.collectCount.setVisibility(View.GONE);
            viewHolder.praiseCount.setVisibility(View.GONE);
            viewHolder.collectStatus.setVisibility(View.GONE);
            viewHolder.praiseStatus.setVisibility(View.GONE);
            viewHolder.commentStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the source avatar and follow button when the bean has a source, hiding both otherwise;
     * tapping either one toggles following.
     */
    private void initFrom(final ViewHolder viewHolder, final NewsBean bean) {
        if (bean != null && bean.getFromSource() != null) {
            viewHolder.fromIcon.setOnClickListener(view -> {
                if (bean != null && bean.getFromSource() != null) {
                    // isFavorite == 1 means followed; null or any other value makes the tap a
                    // follow request, so e.g. 0 or null gives focuse = true.
                    boolean focuse = bean.getFromSource().getIsFavorite() == null || bean.getFromSource().getIsFavorite() != 1;
                    this.netFouse(focuse, bean, viewHolder);
                } else {
                    ToastUtil.showShortToast(this.context, "没有可操作的来源");
                }

            });
            viewHolder.fromFocus.setOnClickListener(view -> {
                if (bean != null && bean.getFromSource() != null) {
                    boolean focuse = bean.getFromSource().getIsFavorite() == null || bean.getFromSource().getIsFavorite() != 1;
                    this.netFouse(focuse, bean, viewHolder);
                } else {
                    ToastUtil.showShortToast(this.context, "没有可操作的来源");
                }

            });
            viewHolder.fromIcon.setVisibility(View.VISIBLE);
            viewHolder.fromFocus.setVisibility(View.VISIBLE);
            // The avatar comes from decoding the head string with PublicTool.stringtoBitmap; an
            // empty string or a null decode result both fall back to the default icon.
            if (TextUtils.isEmpty(bean.getFromSource().getHead())) {
                viewHolder.fromIcon.setImageResource(R.mipmap.uicore_peopicon);
            } else {
                Bitmap bitmap = PublicTool.stringtoBitmap(bean.getFromSource().getHead());
                if (bitmap != null) {
                    viewHolder.fromIcon.setImageBitmap(bitmap);
                } else {
                    viewHolder.fromIcon.setImageResource(R.mipmap.uicore_peopicon);
                }
            }

            // The follow button's selected state mirrors isFavorite == 1 at bind time.
            this.changFouse(bean.getFromSource() != null && bean.getFromSource().getIsFavorite() != null && bean.getFromSource().getIsFavorite() == 1, viewHolder);
        } else {
            viewHolder.fromIcon.setVisibility(View.GONE);
            viewHolder.fromFocus.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a follow or unfollow request for the bean's source; on success it writes isFavorite (1
     * or 0) before updating the button, and on failure it only shows a toast, leaving the bean
     * unchanged.
     */
    private void netFouse(boolean focuse, NewsBean newsBean, ViewHolder viewHolder) {
        if (newsBean != null && newsBean.getFromSource() != null) {
            if (focuse) {
                NewsClient.getInstance().focusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {
                    public void onSuccess(Boolean b) {
                        if (b) {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "关注成功");
                            newsBean.getFromSource().setIsFavorite(1);
                            // focuse is the requested state, so after a successful follow it is
                            // true and the button becomes selected.
                            VideoNewsTiktokAdapter.this.changFouse(focuse, viewHolder);
                        } else {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "关注失败请重试");
                        }

                    }

                    public void onError(Exception e) {
                        ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, e.getMessage());
                    }

                    public void onStart() {
                    }
                });
            } else {
                NewsClient.getInstance().unfocusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {
                    public void onSuccess(Boolean b) {
                        if (b) {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消关注成功");
                            newsBean.getFromSource().setIsFavorite(0);
                            VideoNewsTiktokAdapter.this.changFouse(focuse, viewHolder);
                        } else {
                            ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消关注失败请重试");
                        }

                    }

                    public void onError(Exception e) {
                        ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, e.getMessage());
                    }

                    public void onStart() {
                    }
                });
            }

        }
    }

    /**
     * Selected state on the follow button stands for followed; drawables for the two states come
     * from the layout.
     */
    private void changFouse(boolean focus, ViewHolder holder) {
        if (focus) {
            holder.fromFocus.setSelected(true);
        } else {
            holder.fromFocus.setSelected(false);
        }

    }

    /**
     * Sends a praise or unpraise request, guarded so one bean has at most one request in flight.
     */
    private void netPraise(boolean praise, NewsBean newsBean, ViewHolder viewHolder) {
        // Set.add returns false when the bean is already pending, which drops repeated taps.
        if (!praisingBeans.add(newsBean)) {
            return;
        }
        NewsClient.getInstance().changePraiseStatus(newsBean.getNewsID(), praise, new ResultCallback<Boolean>() {
            public void onStart() {
            }

            public void onSuccess(Boolean b) {
                // Released before the result is checked, so failed and successful calls alike
                // allow a new tap.
                praisingBeans.remove(newsBean);
                if (b) {
                    if (praise) {
                        VideoNewsTiktokAdapter.this.praiseCountNum += 1;
                        ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "点赞成功");
                    } else {
                        VideoNewsTiktokAdapter.this.praiseCountNum -= 1;
                        ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消点赞成功");
                    }

                    // Worked case: praiseNum 5 and a successful praise give delta +1, so 6 is
                    // stored; the delta is then cleared to 0.
                    newsBean.setPraiseNum(newsBean.getPraiseNum() + VideoNewsTiktokAdapter.this.praiseCountNum);
                    VideoNewsTiktokAdapter.this.praiseCountNum = 0;
                    // The flag is stored before redrawing so changeCountText selects the icon from
                    // the new value.
                    newsBean.setPraise(praise);
                    VideoNewsTiktokAdapter.this.changeCountText(newsBean, viewHolder);
                } else if (praise) {
                    ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "点赞失败请重试");
                } else {
                    ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, "取消点赞失败请重试");
                }

            }

            public void onError(Exception e) {
                praisingBeans.remove(newsBean);
                ToastUtil.showShortToast(VideoNewsTiktokAdapter.this.context, e.getMessage());
            }
        });
    }

    /**
     * Redraws praise and collect selection and the comment and praise counts from the bean; counts
     * of zero or below are hidden with INVISIBLE so the layout keeps its space.
     */
    final void changeCountText(NewsBean bean, ViewHolder holder) {
        if (bean != null) {
            holder.praiseStatus.setSelected(this.initBollean(bean.getPraise()));
            holder.collectStatus.setSelected(this.initBollean(bean.getCollected()));
            Integer commentNum = bean.getCommentNum();
            if (commentNum > 0) {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText("" + commentNum);
            } else {
                holder.commentCount.setVisibility(View.INVISIBLE);
            }

            Integer praiseNum = bean.getPraiseNum();
            if (praiseNum > 0) {
                holder.praiseCount.setVisibility(View.VISIBLE);
                holder.praiseCount.setText("" + praiseNum);
            } else {
                holder.praiseCount.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Treats a null Boolean as false so selection and toggle logic never unboxes null.
     */
    private boolean initBollean(Boolean value) {
        if (value == null) {
            return false;
        } else {
            return value;
        }
    }

    /**
     * Holds the views of one page; the constructor attaches it to the item view as its tag, which
     * is how instantiateItem recovers it from a pooled view.
     */
    public static class ViewHolder {
        /**
         * Updated on every bind, since a pooled holder moves between positions.
         */
        public int mPosition;
        public TikTokView mTikTokView;
        public PhotoView mThumb;
        public TextView mTitle;
        private TextView commentCount;
        private TextView collectCount;
        private TextView praiseCount;
        private ImageView collectStatus;
        private ImageView praiseStatus;
        private ImageView commentStatus;
        private AvatarImageView fromIcon;
        private ImageView fromFocus;
        public FrameLayout mPlayerContainer;

        ViewHolder(View itemView) {
            // Most child views are looked up inside the TikTokView, while the player container is
            // looked up from the whole item view.
            this.mTikTokView = (TikTokView) itemView.findViewById(R.id.tiktok_View);
            this.mTitle = (TextView) this.mTikTokView.findViewById(R.id.tv_video_describe);
            this.mThumb = (PhotoView) this.mTikTokView.findViewById(R.id.iv_thumb);
            this.commentCount = (TextView) this.mTikTokView.findViewById(R.id.tv_comment_count_video);
            this.collectCount = (TextView) this.mTikTokView.findViewById(R.id.tv_collect_count_video);
            this.praiseCount = (TextView) this.mTikTokView.findViewById(R.id.tv_praise_count_video);
            this.collectStatus = (ImageView) this.mTikTokView.findViewById(R.id.iv_collect_video);
            this.praiseStatus = (ImageView) this.mTikTokView.findViewById(R.id.iv_praise_video);
            this.commentStatus = (ImageView) this.mTikTokView.findViewById(R.id.iv_comment_video);
            this.fromIcon = (AvatarImageView) this.mTikTokView.findViewById(R.id.iv_from_icon);
            this.fromFocus = (ImageView) this.mTikTokView.findViewById(R.id.iv_from_focus);
            this.mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.container);
            itemView.setTag(this);
        }
    }
}
