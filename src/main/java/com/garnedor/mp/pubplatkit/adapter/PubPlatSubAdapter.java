/*
 * Binds the beans of one category into a grid of icon-and-name cells. On each bind, the stored
 * theme picks the placeholder icon, which is passed to AvatarImageView.loadImage along with the
 * bean's pub ID. Both the icon and the name are wired to PubPlatClickUtil.onAppItemClick with the
 * bean's home page. The list is held as given, and a null list yields zero items.
 */
package com.garnedor.mp.pubplatkit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.pubplatkit.util.PubPlatClickUtil;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.io.File;
import java.util.List;

/**
 * 单个分类下公众号图标列表的适配器
 *
 */
public class PubPlatSubAdapter extends RecyclerView.Adapter<PubPlatSubAdapter.ViewHolder> {


    /**
     * May be null, in which case getItemCount reports zero and onBindViewHolder is never called to
     * index into it.
     */
    private List<PubPlatBean> pubPlatBeanList;
    private MPBaseActivity mContext;
    /**
     * Built once from the activity and reused for every inflated cell.
     */
    private LayoutInflater mLiLayoutInflater;


    public PubPlatSubAdapter(List<PubPlatBean> pubPlatBeanList, MPBaseActivity context) {
        this.pubPlatBeanList = pubPlatBeanList;
        this.mContext = context;
        this.mLiLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the cell itself while
        // still applying the parent's layout params.
        return new ViewHolder(mLiLayoutInflater.inflate(R.layout.pubplat_item_small_icon, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PubPlatBean pubPlatBean = pubPlatBeanList.get(position);

        // The theme is read from the default shared preferences on every bind, so a changed theme
        // takes effect as cells rebind.
        String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
        // With no stored theme, the orange placeholder is used, which is the same result as the
        // default branch below.
        if (TextUtils.isEmpty(theme)) {
            holder.imageView.loadImage(
                    pubPlatBean.getPubID(),
                    true,
                    null, R.mipmap.mp_uicore_application_orange,
                    null,
                    false);
        } else {
            // Only blueTheme and redTheme change the placeholder; orangeTheme and any other value
            // both end up with the orange one.
            switch (theme) {
                case "blueTheme":
                    holder.imageView.loadImage(
                            pubPlatBean.getPubID(),
                            true,
                            null, R.mipmap.mp_uicore_application_blue,
                            null,
                            false);
                    break;
                case "orangeTheme":
                    holder.imageView.loadImage(
                            pubPlatBean.getPubID(),
                            true,
                            null, R.mipmap.mp_uicore_application_orange,
                            null,
                            false);
                    break;
                case "redTheme":
                    holder.imageView.loadImage(
                            pubPlatBean.getPubID(),
                            true,
                            null, R.mipmap.mp_uicore_application_red,
                            null,
                            false);
                    break;
                default:
                    holder.imageView.loadImage(
                            pubPlatBean.getPubID(),
                            true,
                            null, R.mipmap.mp_uicore_application_orange,
                            null,
                            false);
                    break;
            }
        }

        holder.textView.setText(pubPlatBean.getName());


        // The icon and the label trigger the same action, passing null for the from and push-data
        // arguments along with the bean's home page.
        holder.imageView.setOnClickListener(v -> {
            PubPlatClickUtil.onAppItemClick(mContext, pubPlatBean, null, null, pubPlatBean.getHomePage());
        });
        holder.textView.setOnClickListener(v -> {
            PubPlatClickUtil.onAppItemClick(mContext, pubPlatBean, null, null, pubPlatBean.getHomePage());
        });
    }

    /**
     * Returns true only when a file exists at the given path. Any exception from creating or
     * checking the File, such as one from a null path, yields false.
     */
    public boolean isExist(String url) {
        boolean exist;
        try {
            exist = new File(url).exists();
        } catch (Exception e) {
            return false;
        }
        return exist ? true : false;
    }

    @Override
    public int getItemCount() {
        return pubPlatBeanList == null ? 0 : pubPlatBeanList.size();

    }

    /**
     * Looks up the four cell views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AvatarImageView imageView;
        TextView textView;
        ImageView notice;
        ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            // The icon view must be an AvatarImageView, since binding calls its loadImage.
            imageView = (AvatarImageView) itemView.findViewById(R.id.ima_publicsignal_item);
            textView = (TextView) itemView.findViewById(R.id.text_publicsignal_item);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            notice = (ImageView) itemView.findViewById(R.id.ima_notice_psitem);
        }
    }
}
