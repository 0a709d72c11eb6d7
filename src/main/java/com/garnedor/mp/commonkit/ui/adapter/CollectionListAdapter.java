/*
 * Binds each CollectionBean to one row of a list whose layout holds five containers: picture,
 * card, news, voice and text. convert compares the item's collectType with the ordinals of
 * CollectionBean.CollectType to pick a branch. A null type falls back to the text container. Each
 * branch shows its container, hides the other four, then fills the image, title, sender name and a
 * time cut to ten characters. Rows are recycled, so every branch resets all five visibilities. A
 * type that matches no branch leaves the row exactly as its previous binding set it. The stored
 * Context is shared by Glide loads, emotion spans and dp conversions.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.constant.EmotionUtils;
import com.garnedor.mp.commonkit.ui.constant.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One layout resource, passed to the constructor, serves every row; convert switches between its
 * five sub-containers instead of using separate view types. Branches share view ids: video reuses
 * the picture ids, file reuses the voice ids, and link and news reuse the zone (news) ids.
 */
public class CollectionListAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Context held for Glide.with, SpanStringUtils, DensityUtil.dip2px and screen-width lookups
     * inside convert; it is set once in the constructor and never reassigned.
     */
    private Context mContext;

    /**
     * The layout id and data list go straight to BaseQuickAdapter, which inflates the layout and
     * calls convert for each bound position; the context is only stored here.
     */
    public CollectionListAdapter(int layoutResId, @Nullable List<CollectionBean> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * The branch order matters: the null check on collectType must come first, because the later
     * branches compare the value directly against ordinals. Each later branch matches exactly one
     * CollectType ordinal.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionBean item) {
        // An item with no collect type is shown as plain text with its raw content. Unlike the
        // COLLECT_TEXT branch, it does not convert emotion codes into spans.
        if (helper == null || item.getCollectType() == null) {
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title_text, item.getContent());
            helper.setText(R.id.tv_name_text, item.getFromName());
            // Only the first ten characters of createTime are shown. A 19-character timestamp
            // keeps characters 0 to 9, while a string of ten characters or fewer is shown whole.
            // Every branch repeats this rule for its own time view.
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_text, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_text, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_TEXT.ordinal() == item.getCollectType()) {
            // 文字
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.VISIBLE);
            // The content is run through SpanStringUtils.getEmotionContent with the classic
            // emotion set and the target TextView, so embedded emotion codes show as images. The
            // result replaces the plain setText used in the null-type branch.
            TextView tv_title_text = helper.getView(R.id.tv_title_text);
            String emotionContent = item.getContent();
            tv_title_text.setText(SpanStringUtils.getEmotionContent(
                    EmotionUtils.EMOTION_CLASSIC_TYPE,
                    mContext,
                    tv_title_text,
                    emotionContent,
                    false,
                     false,
                    11,
                    true
            ));
            helper.setText(R.id.tv_name_text, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_text, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_text, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_IMAGE.ordinal() == item.getCollectType()) {
            // 图片
            helper.getView(R.id.cl_item_picture).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // The thumbnail source is chosen in a fixed order: first a direct imageURL, then the
            // fileID turned into a URL by MPImageLoader.imgUrl, and finally the error image. The
            // error image is also passed as the fallback to GlideUtil. Loading the placeholder
            // explicitly in the last case stops a recycled row from keeping an earlier picture.
            String picUrl = item.getImageURL();
            if (!TextUtils.isEmpty(picUrl)) {
                GlideUtil.getCircleNetImage(picUrl, mContext, (ImageView) helper.getView(R.id.iv_icon_picture), R.mipmap.mp_uicore_img_error);
            } else if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_picture), R.mipmap.mp_uicore_img_error);
            } else {
                Glide.with(mContext).load(R.mipmap.mp_uicore_img_error)
                        .into((ImageView) helper.getView(R.id.iv_icon_picture));
            }
            // Picture and video rows share tv_name_picture and tv_time_picture, so both branches
            // write to the same views.
            helper.setText(R.id.tv_name_picture, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_picture, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_picture, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_VIDEO.ordinal() == item.getCollectType()) {
            // 视频
            helper.getView(R.id.cl_item_picture).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // A video row has no imageURL path. Its thumbnail comes only from the fileID through
            // MPImageLoader.imgUrl, with the same error-image fallback as pictures.
            if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_picture), R.mipmap.mp_uicore_img_error);
            } else {
                Glide.with(mContext).load(R.mipmap.mp_uicore_img_error)
                        .into((ImageView) helper.getView(R.id.iv_icon_picture));
            }
            // The video branch fills the sender name and time with the same calls as the picture
            // branch.
            helper.setText(R.id.tv_name_picture, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_picture, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_picture, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_AUDIO.ordinal() == item.getCollectType()) {
            // 音频
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // The voice icon is set again on every bind. The file branch loads file-type icons
            // into the same iv_icon_voice view, and a recycled row may still hold one.
            helper.setImageResource(R.id.iv_icon_voice, R.mipmap.ic_voice);
            // The duration text is only written when assistInfo is non-null. Otherwise
            // tv_duration_voice is cleared.
            if (item.getAssistInfo() != null) {
                String assist_info = item.getAssistInfo();
                // The length stays 0 when assistInfo is an empty string or has no string "length"
                // entry. Such rows show 0''.
                int length = 0;
                if (!TextUtils.isEmpty(assist_info)) {
                    // assistInfo is read as a JSON object into an untyped Map. Only a "length"
                    // value that arrives as a string is used, and any other type is ignored.
                    Map map = GsonUtil.getInstance().fromJson(assist_info, Map.class);
                    Object l = map.get("length");
                    if (l != null && l instanceof String) {
                        // The string is parsed as a double and truncated toward zero by intValue.
                        // For example, "12.7" becomes 12 and is shown as 12''. A non-numeric
                        // string makes parseDouble throw NumberFormatException.
                        length = Double.valueOf(Double.parseDouble((String) l)).intValue();
                    }
                }
                String time = length + "''";
                helper.setText(R.id.tv_duration_voice, time);
            } else {
                helper.setText(R.id.tv_duration_voice, "");
            }
            // Audio and file rows share tv_name_voice and tv_time_voice in the voice container.
            helper.setText(R.id.tv_name_voice, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_voice, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_voice, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_FILE.ordinal() == item.getCollectType()) {
            // 文件
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // When assistInfo is null, the switch is skipped and iv_icon_voice is not reloaded in
            // this branch.
            if (item.getAssistInfo() != null) {
                // The value 9 is the code used when assistInfo is empty or lacks a string
                // "fileType", so such rows get the generic file icon.
                int fileType = 9;
                String assist_info = item.getAssistInfo();
                if (!TextUtils.isEmpty(assist_info)) {
                    Map map1 = GsonUtil.getInstance().fromJson(assist_info, Map.class);
                    Object ft = map1.get("fileType");
                    if (ft != null && ft instanceof String) {
                        // The "fileType" string must be a base-10 integer. Integer.parseInt throws
                        // NumberFormatException for any other text, including a decimal such as
                        // "4.0".
                        fileType = Integer.parseInt((String) ft);
                    }
                }
                // Each code from 0 to 8 loads its own 90x90 icon into iv_icon_voice, for example 5
                // loads the pdf icon and 1 the zip icon. Code 9 and every value outside 0 to 9
                // fall to the same generic file icon.
                switch (fileType) {
                    case 4:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_ppt_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 5:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_pdf_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 7:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_excel_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 6:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_image_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 2:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_video_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 0:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_word_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 3:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_text_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 1:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_zip_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;

                    case 8:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_audio_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;
                    case 9:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_file_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;
                    default:
                        Glide.with(mContext).load(R.mipmap.mp_uicore_file_file_90x90).into((ImageView) helper.getView(R.id.iv_icon_voice));
                        break;
                }

            }
            // A file row reuses the voice layout, so the item's content is written into
            // tv_duration_voice, the view that audio rows use for their length text.
            helper.setText(R.id.tv_duration_voice, item.getContent());
            helper.setText(R.id.tv_name_voice, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_voice, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_voice, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_ZONE.ordinal() == item.getCollectType()) {
            // 动态
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // The zone thumbnail comes from the fileID first, then from the fromID, each turned
            // into a URL by MPImageLoader.imgUrl. If both are empty, the error image is used.
            ImageView imageView = helper.getView(R.id.iv_icon_news);
            if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_news), R.mipmap.mp_uicore_img_error);
            } else if (!TextUtils.isEmpty(item.getFromID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFromID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_news), R.mipmap.mp_uicore_img_error);
            } else {
                Glide.with(mContext).load(R.mipmap.mp_uicore_img_error)
                        .into((ImageView) helper.getView(R.id.iv_icon_news));
            }
            // Zone, link and news rows all write into the shared news container: tv_news_title,
            // tv_name_news and tv_time_news.
            helper.setText(R.id.tv_news_title, item.getContent());
            helper.setText(R.id.tv_name_news, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_news, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_news, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_LOCATION.ordinal() == item.getCollectType()) {
            // 位置
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // The location-pin resource serves both as the GlideUtil error image and as the image
            // when no fileID exists.
            if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_card), R.mipmap.ic_collection_position);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_collection_position)
                        .into((ImageView) helper.getView(R.id.iv_icon_card));
            }
            // The subtitle comes from the "locationInfo" string in assistInfo and is cleared when
            // that entry is missing or not a string. When assistInfo is null, tv_sub_title is not
            // touched.
            if (item.getAssistInfo() != null) {
                Map<String, String> map = new HashMap<>();
                map = GsonUtil.getInstance().fromJson(item.getAssistInfo(), HashMap.class);

                Object subTitle = map.get("locationInfo");
                if (subTitle != null && subTitle instanceof String) {
                    helper.setText(R.id.tv_sub_title, (String) subTitle);
                } else {
                    helper.setText(R.id.tv_sub_title, "");
                }
            }
            // The first four characters of the content are dropped before it is shown as the main
            // title. The content must therefore be at least four characters long, or substring
            // throws.
            helper.setText(R.id.tv_main_title, item.getContent().substring(4, item.getContent().length()));
            helper.setText(R.id.tv_name_card, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_card, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_card, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_LINK.ordinal() == item.getCollectType()) {
            // 链接
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // A link row has only a fileID source for its thumbnail; the link placeholder is both
            // the error image and the image when fileID is empty.
            if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_news), R.mipmap.mp_uicore_img_link);
            } else {
                Glide.with(mContext).load(R.mipmap.mp_uicore_img_link)
                        .into((ImageView) helper.getView(R.id.iv_icon_news));
            }
            helper.setText(R.id.tv_news_title, item.getContent());
            helper.setText(R.id.tv_name_news, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_news, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_news, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_NEWS.ordinal() == item.getCollectType()) {
            // 新闻
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_news).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // A news thumbnail uses the same order as a picture row: a direct imageURL, then the
            // fileID through MPImageLoader.imgUrl, then the link placeholder.
            if (!TextUtils.isEmpty(item.getImageURL())) {
                GlideUtil.getCircleNetImage(item.getImageURL(), mContext, (ImageView) helper.getView(R.id.iv_icon_news), R.mipmap.mp_uicore_img_link);
            } else if (!TextUtils.isEmpty(item.getFileID())) {
                GlideUtil.getCircleNetImage(MPImageLoader.imgUrl(item.getFileID(), "1", "100-"), mContext, (ImageView) helper.getView(R.id.iv_icon_news), R.mipmap.mp_uicore_img_link);
            } else {
                Glide.with(mContext).load(R.mipmap.mp_uicore_img_link)
                        .into((ImageView) helper.getView(R.id.iv_icon_news));
            }
            helper.setText(R.id.tv_news_title, item.getContent());
            helper.setText(R.id.tv_name_news, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_news, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_news, item.getCreateTime());
            }
        } else if (CollectionBean.CollectType.COLLECT_VCARD.ordinal() == item.getCollectType()) {
            // 名片
            helper.getView(R.id.cl_item_picture).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_card).setVisibility(View.VISIBLE);
            helper.getView(R.id.cl_item_news).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_voice).setVisibility(View.GONE);
            helper.getView(R.id.cl_item_text).setVisibility(View.GONE);
            // All card details are read from the assistInfo JSON. When assistInfo is null, the
            // title, subtitle and avatar are left unchanged and only the sender name and time are
            // set.
            ImageView img_card = helper.getView(R.id.iv_icon_card);
            if (item.getAssistInfo() != null) {
                Map<String, String> map = new HashMap<>();
                map = GsonUtil.getInstance().fromJson(item.getAssistInfo(), HashMap.class);

                // userName stays an empty string unless "userName" is a string. It is the text
                // passed to MakeRandomPhoto in the 46dp avatar paths.
                Object name = map.get("userName");
                String userName = "";
                if (name != null && name instanceof String) {
                    userName = (String) name;
                    helper.setText(R.id.tv_main_title, userName);
                } else {
                    helper.setText(R.id.tv_main_title, "");
                }
                Object userId = map.get("userId");
                String uid = "";
                if (userId != null && userId instanceof String) {
                    uid = (String) userId;
                }
                Object t = map.get("recommendType");
                String recommendType = "";
                if (t != null && t instanceof String) {
                    recommendType = (String) t;
                }
                // When recommendType is exactly "0", the avatar is loaded through
                // AvatarImageView.loadImage with the userId and the raw name object. Any other
                // value, including a missing one, uses the imageData path below.
                if ("0".equals(recommendType)) {
                    ((AvatarImageView) helper.getView(R.id.iv_icon_card)).loadImage(
                            uid,
                            true,
                            null,
                            R.mipmap.uicore_peopicon,
                            (String) name,
                            false
                    );
                } else {
                    Object data = map.get("imageData");
                    if (data != null && data instanceof String) {
                        String imgData = (String) data;
                        // An empty imageData string produces a generated avatar drawable built
                        // from userName. Its width, height and text size are 46dp, 46dp and 16dp,
                        // converted to pixels with the stored context.
                        if (TextUtils.isEmpty(imgData)) {
                            // 无头像信息
                            ((AvatarImageView) helper.getView(R.id.iv_icon_card)).setImageDrawable(MakeRandomPhoto.getInstance()
                                    .setWidth(DensityUtil.dip2px(mContext, 46))
                                    .setHeight(DensityUtil.dip2px(mContext, 46))
                                    .setTxtSize(DensityUtil.dip2px(mContext, 16))
                                    .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                                    .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                                    .setShowNum(2).setFront(false)
                                    .makeRandomPhotoDrawable(userName));
                        } else {
                            // 有头像信息
                            byte[] decode = Base64.decode(imgData, Base64.DEFAULT);
                            // A non-empty imageData string is Base64-decoded and the bytes are
                            // decoded into a bitmap for the avatar. The generated drawable below
                            // is used only if the decoded array is null.
                            if (decode != null) {
                                ((AvatarImageView) helper.getView(R.id.iv_icon_card)).setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                            } else {
                                ((AvatarImageView) helper.getView(R.id.iv_icon_card)).setImageDrawable(MakeRandomPhoto.getInstance()
                                        .setWidth(DensityUtil.dip2px(mContext, 46))
                                        .setHeight(DensityUtil.dip2px(mContext, 46))
                                        .setTxtSize(DensityUtil.dip2px(mContext, 16))
                                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                                        .setTxtColor(SDKInit.getContext().getResources().getColor(R.color.uicore_white))
                                        .setShowNum(2).setFront(false)
                                        .makeRandomPhotoDrawable(userName));
                            }
                        }
                    } else {
                        // When imageData is missing or not a string, the generated avatar is sized
                        // to the full screen width, with a text size of one third of it. For
                        // example, a 1080 px wide screen gives a 1080 px square and a 360 px text
                        // size. The raw name object is used as text here, not userName.
                        img_card.setImageDrawable(MakeRandomPhoto.getInstance()
                                .setWidth(com.garnedor.mp.sdk.core.utils.DensityUtil.getScreenWidth(mContext))
                                .setHeight(com.garnedor.mp.sdk.core.utils.DensityUtil.getScreenWidth(mContext))
                                .setTxtSize(com.garnedor.mp.sdk.core.utils.DensityUtil.getScreenWidth(mContext) / 3)
                                .setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(false)
                                .makeRandomPhotoDrawable((String) name));
                    }
                }


                // The subtitle shows the "phoneNum" string and is cleared when that entry is
                // missing or not a string.
                Object subTitle = map.get("phoneNum");
                if (subTitle != null && subTitle instanceof String) {
                    helper.setText(R.id.tv_sub_title, (String) subTitle);
                } else {
                    helper.setText(R.id.tv_sub_title, "");
                }
            }
            // Location and card rows share tv_name_card and tv_time_card in the card container.
            helper.setText(R.id.tv_name_card, item.getFromName());
            if (item.getCreateTime().length() > 10) {
                helper.setText(R.id.tv_time_card, item.getCreateTime().substring(0, 10));
            } else {
                helper.setText(R.id.tv_time_card, item.getCreateTime());
            }
        }
    }
}
