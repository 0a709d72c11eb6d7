/*
 * Shows the chosen members as a row of avatar cells followed by one trailing "+" cell. It keeps
 * two collections in step: `datas` gives the display order and `linkedHashMap` indexes the same
 * members by user id, which lets addData and isAdded reject duplicates without a scan. Every
 * change ends in overNotify or notifyNoScro. Both call the OnDataChange listener's refreshNum and
 * then redraw the whole list, and overNotify also scrolls the given RecyclerView to its last cell.
 * Tapping a member's avatar reports it through OnClickReturn and then removes it from both
 * collections.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.callback.OnClickReturn;
import com.garnedor.mp.contactkit.callback.OnDataChange;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddMemberAdapter extends RecyclerView.Adapter<AddMemberAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Members in display order; getItemCount adds one to this size for the trailing "+" cell.
     */
    private List<UserInfoBean> datas=new ArrayList<>();
    private OnClickReturn onClickReturn;
    /**
     * RecyclerView that overNotify smooth-scrolls to the last cell after each change.
     */
    private RecyclerView scrollRecycler;
    /**
     * The same members keyed by user id; each method that changes datas also updates or rebuilds
     * this map.
     */
    private LinkedHashMap<String,UserInfoBean> linkedHashMap=new LinkedHashMap<>();
    private OnDataChange onDataChange;

    public AddMemberAdapter(Context mContext, RecyclerView scrollRecycler) {
        this.mContext = mContext;
        this.scrollRecycler = scrollRecycler;
    }

    /**
     * Keeps only the cancelable beans of mDatas, and a null argument leaves the current list as it
     * is. The map is then rebuilt from datas, keeping the first bean for each user id. Example: A
     * (cancelable), B (not cancelable) and A again give datas [A, A] and a map holding only A.
     */
    public void setDatas(List<UserInfoBean> mDatas) {
        if (mDatas != null) {
            if (this.datas == null) {
                this.datas = new ArrayList<>();
            }else{
                this.datas.clear();
            }
            for (UserInfoBean bean : mDatas) {
                if (bean.isCancelable()){
                    this.datas.add(bean);
                }
            }
        }
        // refreshNum runs here, before the map below is rebuilt for the new list.
        overNotify();
        linkedHashMap=new LinkedHashMap<>();
        for (UserInfoBean bean:datas) {
            if (!linkedHashMap.containsKey(bean.getUserid())){
                linkedHashMap.put(bean.getUserid(),bean);
            }
        }
    }

    /**
     * Appends at index datas.size(), which is just before the "+" cell. A null bean or a user id
     * already in the map changes nothing and notifies no one.
     */
    public void addData(UserInfoBean bean){
        if (bean==null){
            return;
        }
        if (linkedHashMap.containsKey(bean.getUserid())){
            return;
        }
        int  position= datas.size();
        datas.add(bean);
        this.notifyItemInserted(position);
        overNotify();
        linkedHashMap.put(bean.getUserid(),bean);
    }
    public boolean isAdded(UserInfoBean bean){
        if (bean==null){
            return false;
        }
        return linkedHashMap.containsKey(bean.getUserid());
    }

    /**
     * Finds the first entry whose user id equals bean's with a linear scan. equals is called on
     * the stored entry's id, so stored ids must be non-null. With no match, nothing is removed and
     * no listener is called.
     */
    public void deleteData(UserInfoBean bean){
        if (bean==null){
            return;
        }
        int i=0;
        boolean bo=false;
        for (i=0;i<datas.size();i++){
            if (datas.get(i).getUserid().equals(bean.getUserid())){
                bo=true;
                break;
            }
        }
        if (bo){
            this.datas.remove(i);
            this.notifyItemRemoved(i);
            overNotify();
            linkedHashMap.remove(bean.getUserid());
        }



    }

    /**
     * Swaps in a fresh list and a fresh map. A list obtained earlier from getDatas keeps its old
     * contents.
     */
    public void delectdeAll(){
        int position=this.datas.size();
        this.datas=new ArrayList<>();
        this.notifyItemMoved(0,position);
        overNotify();
        linkedHashMap=new LinkedHashMap<>();
    }

    /**
     * Removal goes by user id, so the beans passed in need not be the same objects as the stored
     * ones. A null list returns without notifying.
     */
    public void deleteById(List<UserInfoBean> beanList){
        if (beanList==null){
            return;
        }
        for (UserInfoBean bean:beanList){
            if (bean instanceof UserInfoBean){
                linkedHashMap.remove(bean.getUserid());
            }
        }
        // datas is rebuilt from the map's values in insertion order and becomes a new list object.
        datas=new ArrayList<>();
        for (Map.Entry<String,UserInfoBean> bean:linkedHashMap.entrySet()){
            datas.add(bean.getValue());
        }
        overNotify();
    }

    @Override
    public AddMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.mp_contact_addmem_item, viewGroup, false);
        ViewHolder viewHolder=new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddMemberAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == getItemCount() - 1) {  // 点击的是“+” 号
                    return;
                }
                // The listener gets the bean and its index before either is removed.
                if (onClickReturn!=null){
                    onClickReturn.onClick(datas.get(position),position);
                }
                // The map key is read from datas.get(position), so this has to run before
                // datas.remove.
                linkedHashMap.remove(datas.get(position).getUserid());
                datas.remove(position);
                notifyItemRemoved(position);
                // Refreshes the count and redraws without scrolling, unlike overNotify.
                notifyNoScro();
            }
        });
        if (position == getItemCount() - 1) {  // 最后一个显示 为 “+” 号
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.ivAddMemberBtn.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.mipmap.mp_contact_icon_add_member).into(viewHolder.ivAddMemberBtn);

            // INVISIBLE hides the name but keeps its space in the layout.
            viewHolder.name.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.ivAddMemberBtn.setVisibility(View.GONE);
            // Resets the recycled view to the default avatar before loadImage is asked for this
            // member's picture.
            viewHolder.imageView.setImageResource(R.mipmap.uicore_peopicon);
            viewHolder.name.setText(datas.get(position).getName());
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.imageView.loadImage(datas.get(position).getUserid(),true,null,R.mipmap.uicore_peopicon,datas.get(position).getName(),false);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        AvatarImageView  imageView;
        ImageView ivAddMemberBtn;
        TextView name;
        public ViewHolder(View rootView){
            super(rootView);
            this.imageView = (AvatarImageView ) rootView.findViewById(R.id.ima_addmember);
            this.ivAddMemberBtn = (ImageView) rootView.findViewById(R.id.iv_addmember_btn);
            this.name = (TextView) rootView.findViewById(R.id.add_name);
        }
    }

    /**
     * Never below 1, because the "+" cell is always counted; for example, 3 members give 4 cells.
     */
    @Override
    public int getItemCount() {
        if (datas==null){
            return  1;
        }
        return datas.size()+1;
    }

    /**
     * Returns the live list, not a copy. AddSearchAdapter reads it to decide which rows are
     * checked.
     */
    public List<UserInfoBean> getDatas(){
        return datas;
    }

    

    /**
     * Because getItemCount is at least 1, the smooth scroll always runs and targets the "+" cell.
     */
    public void overNotify(){
        if (onDataChange!=null){
            onDataChange.refreshNum();
        }
        this.notifyDataSetChanged();
        if (getItemCount()>0){
            scrollRecycler.smoothScrollToPosition(getItemCount()-1);
        }
    }
    /**不需要滑动到底部**/
    public void notifyNoScro(){
        if (onDataChange!=null){
            onDataChange.refreshNum();
        }
        this.notifyDataSetChanged();
    }


    public  void setOnClickReturn(OnClickReturn onClickReturn){
        this.onClickReturn=onClickReturn;
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }
}
