/*
 * Feeds up to three news image thumbnails to an AdapterView, loading each through GlideUtil from
 * the file's URL or, when that is empty, from an MPImageLoader URL built from its file ID.
 * setFileBeanList swaps the list and redraws the view.
 */
package com.garnedor.mp.newskit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnedor.mp.newskit.R;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsImgAdapter extends BaseAdapter {
    List<NewsFileBean> fileBeanList=new ArrayList<>();
    private Context context;
    public NewsImgAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        if (fileBeanList==null)
            return 0;
        // Caps the cell count at three; five files give 3 cells, two files give 2.
        return fileBeanList.size()<=3?fileBeanList.size():3;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the file bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view reuses the ViewHolder stored in its tag, which skips inflating and
        // looking up the view again.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news_img,viewGroup,false);
            holder.image = (ImageView)view.findViewById(R.id.iv_newsimage);
            view.setTag(holder);
        }
        // An empty URL falls back to a loader URL built from the file ID.
        GlideUtil.getCircleNetImage(TextUtils.isEmpty(fileBeanList.get(i).getUrl())?
                        MPImageLoader.imgUrl(fileBeanList.get(i).getFileID(), "1", "350-")
                        :fileBeanList.get(i).getUrl(),
                context, holder.image, R.mipmap.mp_uicore_img_error, 4);
        return view;
    }

    class ViewHolder {
        ImageView image;
    }

    public void setFileBeanList(List<NewsFileBean> fileBeanList){
        this.fileBeanList=fileBeanList;
        notifyDataSetChanged();
    }
}
