/*
 * Binds LibraryTypeBean entries into RecyclerView cards showing a cover image, a name, an
 * introduction and a total count. Each card's image URL is built from its type id. A string stored
 * in shared preferences under that same id serves as the Glide cache signature, so changing the
 * stored string makes Glide reload the image instead of reusing its cache. Clicks are forwarded by
 * position to an optional OnClickItemListener. The list starts empty and is replaced wholesale
 * through setDatas, which refreshes every row.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.signature.StringSignature;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.library.bean.LibraryTypeBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.util.Glide.GlideRoundImage;

import java.util.ArrayList;
import java.util.List;

public class LibrarySortAdapter extends RecyclerView.Adapter<LibrarySortAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so binding before setDatas shows nothing; setDatas can still store
     * null, which getItemCount treats as zero rows.
     */
    private List<LibraryTypeBean> datas = new ArrayList<>();
    private OnClickItemListener onClickItemListener;


    public LibrarySortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.plugin_library_sort_item, parent, false);
        return new ViewHolder(view);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.name.setText(datas.get(position).getTypeName());

        // Reads the value saved under this card's type id; it becomes the Glide cache key below.
        String stringValue = PublicTool.getSharedPreferences(mContext, "", UICoreConst.HANDERSPNAME).getStringValue(datas.get(position).getTypeID());
        // A missing value becomes an empty string so StringSignature never receives null.
        if (null == stringValue) stringValue = "";
        // The image is first fitted, then rounded with a corner argument of 5; the placeholder
        // doubles as the error image, and DiskCacheStrategy.SOURCE keeps the downloaded original
        // on disk.
        Glide.with(mContext).load(MPImageLoader.imgUrl(datas.get(position).getTypeID(), "1", "350-"))
                .transform(new BitmapTransformation[]{new FitCenter(mContext), new GlideRoundImage(mContext, 5)})
                .signature(new StringSignature(stringValue))
                .placeholder(R.mipmap.plugin_banner_library)
                .error(R.mipmap.plugin_banner_library)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.imageView);

        holder.summary.setText(datas.get(position).getIntroduction());
        // Wraps the count in a Chinese label, e.g. a total of 12 shows as 共12篇.
        holder.contentNum.setText("共" + datas.get(position).getTotalNum() + "篇");

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the position passed is the one captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null)
                    onClickItemListener.onClickItemListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (datas == null) return 0;
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name, summary, contentNum;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.avaster);
            name = (TextView) itemView.findViewById(R.id.text_library_name);
            summary = (TextView) itemView.findViewById(R.id.text_summary_library);
            contentNum = (TextView) itemView.findViewById(R.id.text_library_contentNum);
        }
    }

    /**
     * Returns the live list itself, so callers who change it must also trigger a refresh.
     */
    public List<LibraryTypeBean> getDatas() {
        return datas;
    }

    public void setDatas(List<LibraryTypeBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
