/*
 * Binds a list of ProductBean to recycled ListView rows. getView inflates a row once and caches
 * its child views in a ViewHolder tag. It then sets title, body, images, attachments, counts and
 * date for the current bean. Because rows are reused, the branches set each visibility, listener
 * and padding both ways. handleImgAndFile splits attachments into images and other files. toPraise
 * posts the praise change, and on success updates the bean and calls notifyDataSetChanged so the
 * rows re-bind.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.customview.MultiImageView;
import com.garnedor.mp.pluginkit.library.activity.FileDownActivity;
import com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity;
import com.garnedor.mp.pluginkit.library.bean.ProductBean;
import com.garnedor.mp.pluginkit.library.bean.ProductFileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.callback.OnRefreshData;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 备案产品列表（ListView）：标题、概要、图片、附件、更新时间，以及点赞/评论/下载数。
 * 点赞走 J_C_0003；评论、下载图标打开 ProductDetailActivity。行布局与资料列表相同。
 */
public class ProductListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductBean> datas;
    private OnRefreshData onRefreshData;

    public ProductListAdapter(Context context, List<ProductBean> datas) {
        mContext = context;
        this.datas = datas;
    }

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView still call datas.get, so they
        // expect a non-null list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params from XML are
            // ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_library_list, null);
            vh = new ViewHolder();
            vh.name = convertView.findViewById(R.id.tv_name);
            vh.content = convertView.findViewById(R.id.etv_content);
            vh.images = convertView.findViewById(R.id.miv_content);
            vh.time = convertView.findViewById(R.id.tv_time);
            vh.files = convertView.findViewById(R.id.lv_file);
            vh.praiseImg = convertView.findViewById(R.id.ima_library_praise);
            vh.praiseNum = convertView.findViewById(R.id.text_library_praise);
            vh.commentImg = convertView.findViewById(R.id.ima_library_comment);
            vh.commentNum = convertView.findViewById(R.id.text_library_comment);
            vh.downImg = convertView.findViewById(R.id.ima_library_down);
            vh.downNum = convertView.findViewById(R.id.text_library_download);
            vh.artical = convertView.findViewById(R.id.ima_zone_artical);
            vh.title = convertView.findViewById(R.id.lin_zone_title);
            // The holder is stored on the row so recycled rows skip the findViewById calls.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The final bean is captured by the listeners set below. Since they are reset on each
        // bind, a recycled row's listeners use the current bean.
        final ProductBean bean = datas.get(position);

        vh.name.setText(bean.getMsgTitle());
        // 文章：灰底概要，点开详情网页（同 ProductDetailActivity）
        if (bean.getProductType() == ProductBean.PRODUCTTYPE.ARTICLE) {
            vh.content.setScal(false);
            vh.artical.setVisibility(View.VISIBLE);
            vh.title.setBackgroundColor(Color.parseColor("#f1f1f1"));
            // The detail page address is the SDK's webUrl followed by zone/detail?msgId= and the
            // message id. The title and the raw message time go along as extras.
            vh.content.setOnClickListener(v -> ARouter.getInstance()
                    .build("/zone/zoneoutchainactivity")
                    .withString("url", SDKInit.getSDKOptions().webUrl + "zone/detail?msgId=" + bean.getMsgID())
                    .withString("title", bean.getMsgTitle())
                    .withString("subTitle", bean.getMsgTime())
                    .navigation());
            vh.content.setPadding(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
        } else {
            vh.content.setScal(true);
            vh.artical.setVisibility(View.GONE);
            vh.title.setBackgroundColor(Color.WHITE);
            // Passing null does not make the view non-clickable, so setClickable(false) is needed.
            // Otherwise a row reused from an article keeps taking taps.
            vh.content.setOnClickListener(null);
            vh.content.setClickable(false);
            vh.content.setPadding(0, 0, 0, 0);
        }
        // A null or empty body hides both the content and its title container.
        if (bean.getBody() == null || "".equals(bean.getBody())) {
            vh.title.setVisibility(View.GONE);
            vh.content.setVisibility(View.GONE);
        } else {
            // The size is in scaled pixels, the default unit of setTextSize.
            vh.content.setTextSize(15);
            vh.content.setTextPlusColor(mContext.getResources().getColor(R.color.plugin_praise_library));
            vh.content.setTextColor(mContext.getResources().getColor(R.color.library_sort_sum));
            vh.content.setText(bean.getBody());
            vh.content.setVisibility(View.VISIBLE);
            vh.title.setVisibility(View.VISIBLE);
        }

        handleImgAndFile(bean, vh);

        vh.praiseImg.setImageResource(bean.isPraise() ? R.mipmap.plugin_library_detail_praise : R.mipmap.plugin_library_detail_unpraise);
        // Concatenating with "" turns the count into text; an int passed to setText would be read
        // as a string resource id.
        vh.praiseNum.setText("" + bean.getPraiseNum());
        vh.commentNum.setText("" + bean.getCommentNum());
        vh.downNum.setText("" + bean.getDownloadNum());
        // Requests the opposite of the bean's current state. The icon changes only after the
        // server confirms.
        vh.praiseImg.setOnClickListener(v -> toPraise(!bean.isPraise(), bean));
        // The comment and download icons share one listener that opens ProductDetailActivity with
        // the message id as "bid".
        View.OnClickListener toDetail = v -> {
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("bid", bean.getMsgID());
            mContext.startActivity(intent);
        };
        vh.commentImg.setOnClickListener(toDetail);
        vh.downImg.setOnClickListener(toDetail);

        // "yyyy-MM-dd HH:mm:ss" 只显示日期；解析不了时留空
        vh.time.setText("");
        try {
            // A value that does not fit the pattern throws ParseException, and a null time throws
            // too. Both are caught below, leaving the label empty.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getMsgTime());
            vh.time.setText("更新时间:" + new SimpleDateFormat("yyyy-MM-dd").format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 图片进九宫格，其余附件进文件列表，点附件打开 FileDownActivity
     */
    private void handleImgAndFile(final ProductBean bean, ViewHolder vh) {
        // Both lists are rebuilt on every bind from the bean's file list; a null list leaves both
        // empty.
        List<ProductFileBean> imgs = new ArrayList<>();
        final List<ProductFileBean> files = new ArrayList<>();
        if (bean.getFileList() != null) {
            for (ProductFileBean file : bean.getFileList()) {
                if (ProductFileBean.FileType.IMAGEFILE == file.getFileType() || ProductFileBean.FileType.GIF == file.getFileType()) {
                    imgs.add(file);
                } else {
                    files.add(file);
                }
            }
        }
        if (imgs.size() > 0) {
            // The grid width is the screen width minus 20dp. For example, 1080px at density 3.0
            // gives 1080 - 60 = 1020px.
            vh.images.setMAX_WIDTH(DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 20));
            vh.images.setVisibility(View.VISIBLE);
            vh.images.setList(null, null, imgs, MultiImageView.PRODUCTTYPE);
        } else {
            vh.images.setVisibility(View.GONE);
        }

        if (files.size() > 0) {
            // The four lists are filled in the same order as files, so adapter row i and
            // files.get(i) in the click handler are the same attachment.
            List<String> paths = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<ProductFileBean.FileType> types = new ArrayList<>();
            List<Float> sizes = new ArrayList<>();
            for (ProductFileBean file : files) {
                paths.add(file.getFilePath());
                names.add(file.getFileName());
                types.add(file.getFileType());
                sizes.add(file.getFileSize());
            }
            vh.files.setVisibility(View.VISIBLE);
            vh.files.setAdapter(new ProductFileAdapter(mContext, paths, names, types, sizes));
            vh.files.setOnItemClickListener((parent, view, position, id) -> {
                ProductFileBean file = files.get(position);
                Intent intent = new Intent(mContext, FileDownActivity.class);
                // The file type is passed as its enum ordinal, so the receiver must map it back
                // with the same enum order.
                intent.putExtra("fileType", file.getFileType().ordinal());
                intent.putExtra("filePath", file.getFilePath());
                intent.putExtra("fileName", file.getFileName());
                intent.putExtra("fileID", file.getFileID());
                // The download address is the SDK's fileServerUrl followed by the file id and a
                // trailing slash.
                intent.putExtra("fileLoadUrl", SDKInit.getSDKOptions().fileServerUrl + file.getFileID() + "/");
                intent.putExtra("fileSize", file.getFileSize());
                intent.putExtra("isLibrary", true);
                intent.putExtra("bid", bean.getMsgID());
                intent.putExtra("zoneSendercode", bean.getSenderCode());
                mContext.startActivity(intent);
            });
        } else {
            vh.files.setVisibility(View.GONE);
        }
    }

    /**
     * J_C_0003 [msgID, uid, "1"点赞 | "0"取消]；服务器答 true 才改本地状态和数量
     */
    private void toPraise(final boolean praise, final ProductBean bean) {
        Request request = new Request(mContext);
        request.setBusinessID("J_C_0003");
        List<String> params = new ArrayList<>();
        params.add(bean.getMsgID());
        params.add(SDKInit.getUser().getUid());
        params.add(praise ? "1" : "0");
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean data) {
                // On false, the bean is left unchanged.
                if (data) {
                    bean.setPraise(praise);
                    // Liking gives max(n, 0) + 1, so -1 becomes 1 and 4 becomes 5. Unliking gives
                    // max(n - 1, 0), so 0 stays 0 and 4 becomes 3. The count never goes negative.
                    bean.setPraiseNum(praise ? Math.max(bean.getPraiseNum(), 0) + 1 : Math.max(bean.getPraiseNum() - 1, 0));
                    // Re-binds all visible rows, which picks up the new icon and count.
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(mContext, praise ? "" : "取消点赞失败请重试");
                }
            }

            // Network errors are ignored, and the bean keeps its old state.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Child views of one inflated row, looked up once and reused on every later bind of that row.
     */
    private static class ViewHolder {
        TextView name;
        ExpandTextView content;
        MultiImageView images;
        TextView time;
        NoScrollListView files;
        ImageView praiseImg;
        TextView praiseNum;
        ImageView commentImg;
        TextView commentNum;
        ImageView downImg;
        TextView downNum;
        ImageView artical;
        LinearLayout title;
    }
}
