/*
 * List adapter for the articles attached to a chat message, which always leaves out the first
 * article in the list. Rows map position i to list index i+1, so getCount, getItem, getItemId and
 * getView all use the same one-position shift. The last visible row hides its divider line.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.im.bean.ArticleBean;

import java.util.List;

/**
 * Description：聊天窗口引用的冲文
 */

public class ChatArticleAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setArticleBeanList, which also refreshes the list.
     */
    private List<ArticleBean> articleBeanList;
    private Context context;


    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        ImageView image;
        View line;
    }

    public ChatArticleAdapter(Context context) {
        this.context = context;
    }

    public void setArticleBeanList(List<ArticleBean> articleBeanList) {
        this.articleBeanList = articleBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Element 0 is not shown. For example, 4 articles give a count of 3, showing indices 1 to
        // 3.
        return articleBeanList == null ? 0 : articleBeanList.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        return articleBeanList.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        // The id is the article's index in articleBeanList, matching getItem.
        return i + 1;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_list_item_artical, viewGroup, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_item);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_artical_item);
            viewHolder.line = convertView.findViewById(R.id.line_artical_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the final row hides its separator, e.g. row 2 when the count is 3.
        if (i == getCount() - 1) {
            viewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        ArticleBean articleBean = articleBeanList.get(i + 1);
        viewHolder.title.setText(articleBean.getTitle());
        // The error image resource is passed for both of the last two arguments.
        MPImageLoader.loadImage(articleBean.getFileID(), viewHolder.image, "1", "350-", R.mipmap.mp_uicore_img_error, R.mipmap.mp_uicore_img_error);
        return convertView;
    }
}
