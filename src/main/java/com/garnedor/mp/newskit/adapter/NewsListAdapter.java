/*
 * Binds news items into a list using four layouts: title only, one image above the title, one
 * image to the right of it, or a three-image grid. The MultiTypeDelegate picks the layout from the
 * news type, the cover show type and the number of images. convert then picks the same image list
 * again and hands the row to the matching init method. Each init method ends in initBase, which
 * fills the shared footer: pin label, read count, source, time, category name and comment count. A
 * search key set through setNewsKey makes every title highlight its matches in the theme colour.
 */
package com.garnedor.mp.newskit.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.customview.MyGridView;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

    /**
     * Scratch list shared by getItemType and convert. Both reset it first, so it only ever holds
     * the images of the item currently being typed or bound.
     */
    private List<NewsFileBean> fileList;
    /**
     * Only the values "TJ" and "GZ" show each item's category name in the footer.
     */
    private String typeID;
    /**
     * A null or empty key gives plain titles. Any other value is highlighted in every title.
     */
    private String searchKey;

    public NewsListAdapter(@Nullable List<NewsBean> data, String typeID) {
        super(data);
        this.typeID = typeID;

        setMultiTypeDelegate(new MultiTypeDelegate<NewsBean>() {
            @Override
            protected int getItemType(NewsBean entity) {

                // Cover files take priority over the image list. An empty list counts as missing,
                // so fileList stays null when both are empty.
                fileList = null;
                if (entity.getCoverFileList() != null && entity.getCoverFileList().size() >= 1) {
                    fileList = entity.getCoverFileList();
                } else {
                    if (entity.getImageList() != null && entity.getImageList().size() >= 1) {
                        fileList = entity.getImageList();
                    }
                }
                // For example, a type 0 item with one cover image and cover show type 1 gets
                // TITLE_ONEIMG_RIGHT. The same item with any other show type gets
                // TITLE_ONEIMG_TOP, and without images it gets ONLY_TITLE. Unknown news types
                // always get ONLY_TITLE.
                switch (entity.getNewsType()) {
                    case 0:
                        if (fileList != null && fileList.size() > 0 ) {
                            if (entity.getCoverShowType() == 1) {
                                return TITLE_ONEIMG_RIGHT;
                            } else {
                                return TITLE_ONEIMG_TOP;
                            }
                        }
                        return ONLY_TITLE;
                    case 1:
                        //优视信息统一用视频新闻的图片字段
                        fileList = entity.getImageList();
                        if (fileList != null && fileList.size() > 0 ) {
                            // Only type 1 can reach the grid, and it looks at the image list
                            // alone. For example, 4 images give TITLE_THREEIMG, while 2 images
                            // with cover show type 1 give TITLE_ONEIMG_RIGHT.
                            if (fileList.size() > 2) {
                                return TITLE_THREEIMG;
                            } else {
                                if (entity.getCoverShowType() == 1) {
                                    return TITLE_ONEIMG_RIGHT;
                                } else {
                                    return TITLE_ONEIMG_TOP;
                                }
                            }
                        }
                        return ONLY_TITLE;
                    case 2:
                        // Type 2 always puts its image on top, whatever the cover show type.
                        if (fileList != null && fileList.size() > 0) {
                            return TITLE_ONEIMG_TOP;
                        }
                        return ONLY_TITLE;
                    default:
                        return ONLY_TITLE;
                }
            }
        });
        // Each view type is registered with its own layout. convert switches on the same
        // constants, so adding a type needs both a registration here and a case there.
        getMultiTypeDelegate().registerItemType(ONLY_TITLE, R.layout.news_item_only_title)
                .registerItemType(TITLE_ONEIMG_TOP, R.layout.news_item_oneimg_top)
                .registerItemType(TITLE_ONEIMG_RIGHT, R.layout.news_item_oneimg_right)
                .registerItemType(TITLE_THREEIMG, R.layout.news_item_threeimg);
    }

    /**
     * Only changes the field. Rows already on screen keep their old titles until the list is
     * refreshed.
     */
    public void setNewsKey(String inputText) {
        searchKey = inputText;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        // This repeats getItemType's choice of list, including the switch to the image list for
        // type 1, so the chosen layout and the images it shows agree.
        fileList = null;
        if (item.getCoverFileList() != null && item.getCoverFileList().size() >= 1) {
            fileList = item.getCoverFileList();
        } else {
            if (item.getImageList() != null && item.getImageList().size() >= 1) {
                fileList = item.getImageList();
            }
        }
        // 优视信息使用ImageList显示图片
        if (item.getNewsType() == 1) {
            fileList = item.getImageList();
        }
        // The view type was fixed by the delegate, so each case can rely on its layout's views
        // existing.
        switch (helper.getItemViewType()) {
            case ONLY_TITLE:
                initOnlyTitle(helper, item);
                break;
            case TITLE_ONEIMG_TOP:
                initOneImgTop(helper, item, fileList);
                break;
            case TITLE_ONEIMG_RIGHT:
                initOneImgRight(helper, item, fileList);
                break;
            case TITLE_THREEIMG:
                initThreeImage(helper, item, fileList);
                break;
        }

    }

    /*三图新闻*/
    private void initThreeImage(BaseViewHolder helper, NewsBean item, List<NewsFileBean> fileList) {
        //设置标题
        if (TextUtils.isEmpty(searchKey)) {
            helper.setText(R.id.tv_title_news, item.getTitle());
        } else {
            // Highlighting resolves the theme attribute mp_ui_theme to a colour resource and lets
            // PatternUtil mark the key inside the title.
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
            SpannableString spannableString = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getTitle(), searchKey);
            helper.setText(R.id.tv_title_news, spannableString);
        }
        //设置图片
        MyGridView imageList = helper.getView(R.id.gv_ig);
        // A new grid adapter is built on every bind, so a recycled row never shows the previous
        // item's images.
        NewsImgAdapter newsImgAdapter = new NewsImgAdapter(mContext);
        imageList.setAdapter(newsImgAdapter);
        newsImgAdapter.setFileBeanList(fileList);

        // With clickable, pressed and enabled all off, the grid neither reacts to taps nor shows a
        // pressed state.
        imageList.setClickable(false);
        imageList.setPressed(false);
        imageList.setEnabled(false);
        initBase(helper, item);
    }

    /*图片排在标题右侧*/
    private void initOneImgRight(BaseViewHolder helper, NewsBean item, List<NewsFileBean> fileList) {
        //设置标题
        if (TextUtils.isEmpty(searchKey)) {
            helper.setText(R.id.tv_title_news, item.getTitle());
        } else {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
            SpannableString spannableString = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getTitle(), searchKey);
            helper.setText(R.id.tv_title_news, spannableString);
        }

        //设置图片
        if (fileList != null && fileList.size() > 0) {
            String imgUrl = "";
            // Only the first file is shown. A missing URL falls back to an address built from its
            // file ID with the "350-" argument.
            if (TextUtils.isEmpty(fileList.get(0).getUrl())) {
                imgUrl = MPImageLoader.imgUrl(fileList.get(0).getFileID(), "1", "350-");
            } else {
                imgUrl = fileList.get(0).getUrl();
            }
            GlideUtil.getCircleNetImage(imgUrl, mContext, (ImageView) helper.getView(R.id.ig_news_one), R.mipmap.mp_uicore_img_error, 4);
        } else {
            // With no images, the error image is loaded explicitly, so a recycled row does not
            // keep an old picture.
            Glide.with(mContext).load(R.mipmap.mp_uicore_img_error).into(((ImageView) helper.getView(R.id.ig_news_one)));
        }

        initBase(helper, item);

    }

    /*图片显示在标题上边*/
    private void initOneImgTop(BaseViewHolder helper, NewsBean item, List<NewsFileBean> fileList) {
        //设置标题
        if (TextUtils.isEmpty(searchKey)) {
            helper.setText(R.id.tv_title_news, item.getTitle());
        } else {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
            SpannableString spannableString = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getTitle(), searchKey);
            helper.setText(R.id.tv_title_news, spannableString);
        }
        // 设置视频水印
        if (item.getNewsType() == 2) {
            // Only type 2 shows the play mark and length, both taken from the first image-list
            // entry. Without such an entry both are hidden, although the image stays on top.
            helper.setGone(R.id.ima_video, true);
            if (item.getImageList() != null && item.getImageList().size() > 0) {
                helper.setText(R.id.tv_video_length, item.getImageList().get(0).getLength());
                helper.setGone(R.id.tv_video_length, true);
            } else {
                helper.setGone(R.id.ima_video, false);
                helper.setGone(R.id.tv_video_length, false);
            }
        } else {
            helper.setGone(R.id.ima_video, false);
            helper.setGone(R.id.tv_video_length, false);
        }

        //设置图片
        if (fileList != null && fileList.size() > 0) {
            String imgUrl;
            if (TextUtils.isEmpty(fileList.get(0).getUrl())) {
                // Here the file-ID address uses "900-" instead of the "350-" used by the
                // right-side layout.
                imgUrl = MPImageLoader.imgUrl(fileList.get(0).getFileID(), "1", "900-");
            } else {
                imgUrl = fileList.get(0).getUrl();
            }
            GlideUtil.getCircleNetImage(imgUrl, mContext, (ImageView) helper.getView(R.id.iv_new), R.mipmap.mp_uicore_img_error, 4);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.mp_uicore_img_error)
                    .into(((ImageView) helper.getView(R.id.iv_new)));
        }
        initBase(helper, item);
    }

    /*只有标题*/
    private void initOnlyTitle(BaseViewHolder helper, NewsBean item) {
        //设置标题
        if (TextUtils.isEmpty(searchKey)) {
            helper.setText(R.id.tv_title_news, item.getTitle());
        } else {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
            SpannableString spannableString = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getTitle(), searchKey);
            helper.setText(R.id.tv_title_news, spannableString);
        }
        initBase(helper, item);
    }

    private void initBase(BaseViewHolder helper, NewsBean item) {
        //设置置顶
        if (item.getTop()) {
            helper.setText(R.id.tv_sign_news, "置顶");
            helper.setGone(R.id.tv_sign_news, true);
        } else {
            helper.setGone(R.id.tv_sign_news, false);
        }

        //设置浏览量
        helper.setText(R.id.tv_news_comment_count, item.getReadCount() + "次浏览");

        //设置来源
        String from = "";
        // A source object wins over the creator name even when its name is empty, in which case
        // the source view is hidden.
        if (item.getFromSource() != null) {
            from = item.getFromSource().getName();
        } else {
            from = item.getCreateUserName();
        }
        if (TextUtils.isEmpty(from)) {
            helper.setGone(R.id.tv_news_from, false);
        } else {
            helper.setText(R.id.tv_news_from, from);
            helper.setGone(R.id.tv_news_from, true);
        }
        //设置发布时间
        String createTime = item.getCreateTime();
        //话题的时间不会显示成时间格式
        if (createTime.length() < 11) {
            // Times shorter than 11 characters are shown as they are, without parsing. createTime
            // must be non-null for the length check.
            helper.setGone(R.id.tv_news_time, true);
            helper.setText(R.id.tv_news_time, createTime);
        } else {
            Date date = null;
            try {
                // Longer strings are parsed and reformatted. A parse failure or an empty friendly
                // string hides the time instead of showing the raw text.
                date = CutTimeUtils.stringToDate(createTime);
                String s = CutTimeUtils.formatDataFriendly(date);
                if (TextUtils.isEmpty(s)) {
                    helper.setGone(R.id.tv_news_time, false);
                } else {
                    helper.setGone(R.id.tv_news_time, true);
                    helper.setText(R.id.tv_news_time, s);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setGone(R.id.tv_news_time, false);
            }
        }

        // The category text is also cleared whenever it is hidden, not only made invisible.
        if ("TJ".equals(typeID) || "GZ".equals(typeID)) {

            if (TextUtils.isEmpty(item.getTypeName())) {
                helper.setText(R.id.tv_news_type_name, "");
                helper.setGone(R.id.tv_news_type_name, false);
            } else {
                helper.setGone(R.id.tv_news_type_name, true);
                helper.setText(R.id.tv_news_type_name, item.getTypeName());
            }
        } else {
            helper.setText(R.id.tv_news_type_name, "");
            helper.setGone(R.id.tv_news_type_name, false);
        }
        // Shown only when positive. This view carries the comment count, while
        // tv_news_comment_count above carries the read count.
        if (item.getCommentNum() > 0) {
            helper.setText(R.id.tv_news_read_count, item.getCommentNum() + "次评论");
            helper.setGone(R.id.tv_news_read_count, true);
        } else {
            helper.setGone(R.id.tv_news_read_count, false);
        }
    }

    /**
     * View type constants shared by the delegate, the layout registration and convert's switch.
     */
    public static final int ONLY_TITLE = 100;
    public static final int TITLE_ONEIMG_TOP = 101;
    public static final int TITLE_ONEIMG_RIGHT = 102;
    public static final int TITLE_THREEIMG = 103;

    private void cancelProgressDialog() {
        AppDialogUtil.getInstance(mContext).cancelProgressDialogImmediately();
    }


    @Override
    public long getItemId(int position) {
        // The ID is the position, so an item's ID changes when items before it are inserted or
        // removed.
        return position;
    }

    private void showProgressDialog(String info) {
        AppDialogUtil.getInstance(mContext).showProgressDialog(info);
    }


}
