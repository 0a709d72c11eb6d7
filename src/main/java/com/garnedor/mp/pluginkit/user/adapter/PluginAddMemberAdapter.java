/*
 * Keeps an ordered selection of users or groups and shows it in a RecyclerView, followed by one
 * extra trailing item that shows an add icon. The list datas holds the display order.
 * linkedHashMap mirrors it, keyed by user id, for membership checks, so every mutator updates
 * both. Selection rules (single or multiple, maximum count) come from the static paramBean on
 * PluginGroupListActivity. Changes go through overNotify or notifyNoScro, which refresh the
 * OnDataChange count and rebind all rows; tapping a selected avatar reports it through
 * OnClickReturn and removes it.
 */
package com.garnedor.mp.pluginkit.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.contactselect.callback.OnDataChange;
import com.garnedor.mp.pluginkit.user.activity.PluginGroupListActivity;
import com.garnedor.mp.pluginkit.user.callback.OnClickReturn;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  添加成员
 */
public class PluginAddMemberAdapter extends RecyclerView.Adapter<PluginAddMemberAdapter.ViewHolder> {

    /**
     * Adapter position i shows datas.get(i), and the add item sits at position datas.size().
     */
    private List<UserInfoBean> datas =new ArrayList<>();

    private RecyclerView scrollRecycler;
    private OnClickReturn onClickReturn;
    private Context mContext;

    /**
     * Holds the same beans keyed by user id in insertion order; isAdded and addData use it for
     * duplicate checks, and deleteById rebuilds datas from it.
     */
    private LinkedHashMap<String, UserInfoBean> linkedHashMap = new LinkedHashMap<>();

    public PluginAddMemberAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        scrollRecycler = recyclerView;
    }


    /**
     * With select type "1" the bean replaces the whole selection. Otherwise it is appended unless
     * the count already equals getMaxCount (a toast is shown), the bean is null, or its user id is
     * already present. Example: with a maximum of 3 and 2 selected, the bean goes to index 2 and
     * notifyItemInserted(2) is sent.
     */
    public void addData(UserInfoBean bean) {
        if (PluginGroupListActivity.paramBean.getSelectType().equals("1")) {
            datas.clear();
            linkedHashMap.clear();
            datas.add(bean);
            notifyDataSetChanged();
            overNotify();
            linkedHashMap.put(bean.getUserid(), bean);
        } else {
            int selectNum = datas.size();
            if (PluginGroupListActivity.paramBean.getMaxCount() == selectNum) {
                ToastUtil.showShortToast(mContext, "人员数目已达到选择上限");
                return;
            }
            if (bean == null) {
                return;
            }
            if (linkedHashMap.containsKey(bean.getUserid())) {
                return;
            }
            datas.add(bean);
            notifyItemInserted(selectNum);
            overNotify();
            linkedHashMap.put(bean.getUserid(), bean);
        }
    }

    public boolean isAdded(UserInfoBean bean) {
        if (bean == null) {
            return false;
        }
        return linkedHashMap.containsKey(bean.getUserid());
    }

    /**
     * Removes the first entry whose user id matches from both collections and notifies that index;
     * without a match nothing changes.
     */
    public void delete(UserInfoBean bean) {
        if (bean == null) {
            return;
        }
        boolean isContainKye = false;
        int deleteIndex = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUserid().equals(bean.getUserid())) {
                deleteIndex = i;
                isContainKye = true;
                break;
            }
        }
        if (isContainKye) {
            datas.remove(deleteIndex);
            notifyItemRemoved(deleteIndex);
            overNotify();
            linkedHashMap.remove(bean.getUserid());
        }
    }

    /**
     * Replaces both collections with new empty ones rather than clearing them, so a list obtained
     * earlier from getDatas keeps its old contents; only the add item remains after the rebind.
     */
    public void delectdeAll() {
        int size = datas.size();
        datas=new ArrayList<UserInfoBean>();
        notifyItemMoved(0,size);
        overNotify();
        linkedHashMap = new LinkedHashMap<>();
    }

    /**
     * Drops each listed roster user id from the map, then rebuilds datas from the remaining map
     * values in insertion order. Example: a selection of A, B, C and a list holding B leave A, C.
     */
    public void deleteById(List<RosterBean> list) {
        if (list==null){
            return;
        }
        for (RosterBean bean : list) {
            linkedHashMap.remove(bean.getUserID());
        }
        datas = new ArrayList<>();
        for (Map.Entry<String, UserInfoBean> entry : linkedHashMap.entrySet()) {
            datas.add(entry.getValue());
        }
        overNotify();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.plugin_addmem_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener uses the position captured at bind time. Tapping the trailing add item does
        // nothing here, while a selected entry is reported before it is removed; notifyNoScro then
        // refreshes without scrolling.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是不是最后一条
                if (position == getItemCount() - 1) {

                } else {
                    //点击回调
                    if (onClickReturn != null) {
                        onClickReturn.onClick(datas.get(position), position);
                    }
                    linkedHashMap.remove(datas.get(position).getUserid());
                    datas.remove(position);
                    notifyItemRemoved(position);
                    notifyNoScro();
                }

            }
        });

        // The last position is the add item; INVISIBLE hides its name but keeps the text view's
        // space in the layout.
        if (position == getItemCount() - 1) {
            //最后一条时   增加按钮

            Glide.with(mContext).load(R.mipmap.plugin_icon_add_member).into(holder.imageView);
            holder.name.setVisibility(View.INVISIBLE);
        } else {
            // A placeholder icon is set before loadImage; groups fall back to the department icon,
            // people to the person icon with their name.
            holder.imageView.setImageResource(R.mipmap.uicore_peopicon);
            holder.name.setText(datas.get(position).getName());
            holder.name.setVisibility(View.VISIBLE);
            if ("group".equals(datas.get(position).getType())) {
                holder.imageView.loadImage(datas.get(position).getUserid(), true, null, R.mipmap.plugin_icon_department, null, false);
            } else {
                holder.imageView.loadImage(datas.get(position).getUserid(), true, null, R.mipmap.uicore_peopicon, datas.get(position).getName(), false);
            }
        }
    }

    /**
     * One more than the selection size, for the add item; a null list still yields the add item
     * alone.
     */
    @Override
    public int getItemCount() {
        if (datas == null) {
            return 1;
        }
        int size = datas.size() + 1;

        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView imageView;
        TextView name;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ima_addmember);
            name = itemView.findViewById(R.id.add_name);
        }
    }


    public List<UserInfoBean> getDatas() {
        return datas;
    }

    /**
     * Keeps the given list itself as the backing list and rebuilds the map from it, keeping the
     * first bean for each repeated user id; null leaves an empty selection.
     */
    public void setDatas(List<UserInfoBean> datas) {
        this.datas = datas == null ? new ArrayList<UserInfoBean>() : datas;
        linkedHashMap = new LinkedHashMap<>();
        overNotify();

        if (datas==null){
            return;
        }
        for (UserInfoBean bean : datas) {
            if (!linkedHashMap.containsKey(bean.getUserid())) {
                linkedHashMap.put(bean.getUserid(), bean);
            }
        }
    }

    //刷新数据
    public void overNotify() {
        // Refreshes the listener's count and rebinds every row, then after 200 ms smooth-scrolls
        // to the last position, the add item. The no-argument Handler binds to the calling
        // thread's Looper, so callers need a thread that has one, normally the UI thread.
        if (onDataChange != null) {
            onDataChange.refreshNum();
        }
        notifyDataSetChanged();
        if (getItemCount() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollRecycler.smoothScrollToPosition(getItemCount() - 1);
                }
            }, 200);

        }
    }

    public void notifyNoScro() {
        if (onDataChange != null) {
            onDataChange.refreshNum();
        }
        notifyDataSetChanged();
    }


    public void setOnClickReturn(OnClickReturn onClickReturn) {
        this.onClickReturn = onClickReturn;
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    private OnDataChange onDataChange;
}
