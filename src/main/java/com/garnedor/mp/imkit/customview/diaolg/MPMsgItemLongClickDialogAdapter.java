/*
 * Supplies the rows of the long-press dialog from a list of label strings, one TextView per row.
 * It turns each label into a fixed numeric id that the dialog passes to its listener.
 */
package com.garnedor.mp.imkit.customview.diaolg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;

import java.util.List;

public class MPMsgItemLongClickDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;

    public MPMsgItemLongClickDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is stored as given, and notifyDataSetChanged makes the ListView redraw.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. The other methods index datas directly, so they are only
        // reached when the count is positive.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids depend on the label text, not on position: 复制 0, 撤回 1, 转发 2, 收藏 3, anything else -1.
        // An action keeps its id when other actions are hidden.
        if("复制".equals(datas.get(i))){
            return 0;
        }else if("撤回".equals(datas.get(i))){
            return 1;
        }else if("转发".equals(datas.get(i))){
            return 2;
        }else if("收藏".equals(datas.get(i))){
            return 3;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so the layout is inflated only for
        // new rows.
        if (itemView != null) {
            holder = (ViewHolder) itemView.getTag();
        } else {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_msg_long_click, viewGroup, false);
            holder.title = (TextView) itemView.findViewById(R.id.tv_item_dialog);
            itemView.setTag(holder);
        }
        holder.title.setText(datas.get(i));
        return itemView;
    }

    class ViewHolder {
        TextView title;
    }
}
