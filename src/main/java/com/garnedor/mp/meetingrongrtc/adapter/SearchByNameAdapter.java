/*
 * Supplies ListView-style rows for meeting participants, each with an avatar, a name, an optional
 * phone field and an optional host badge. The adapter holds the caller's list by reference.
 * setDatas adopts a list, addData appends to it and creates one if none is set, and deleteItem
 * removes by position. Each of these refreshes the view. Rows reuse inflated views through a
 * holder kept in the view tag.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人员列表适配器
 */
public class SearchByNameAdapter extends BaseAdapter {
    private List<MeetingUserBean> datas;
    private Context context;
    private boolean showPhone;//是否显示电话
    private boolean showDelete;//是否显示delete
    private String adminId;//主持人id
    private boolean showAdmin=false;//是否显示主持人角标
    public SearchByNameAdapter(Context context,boolean showPhone,boolean showDelete,String adminId,boolean showAdmin){
        this.context=context;
        this.showPhone=showPhone;
        this.showDelete=showDelete;
        this.adminId=adminId;
        this.showAdmin=showAdmin;
    }

    public void setDatas(List<MeetingUserBean> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    /**
     * datas must already be set and position must be in range, otherwise remove throws.
     */
    public void deleteItem(int position){
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void setAdminId(String adminId){
        this.adminId=adminId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       // A null list counts as empty, so the widget can be attached before setDatas is called.
       if(datas == null){
           return 0;
       }else {
           return datas.size();
       }
    }

    @Override
    public Object getItem(int position) {
        // Assumes, like getView, that the list is set and the position is in range.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift after deleteItem removes an earlier row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SBYViewHolder viewHolder=null;
        if(convertView!=null){
            // Recycled rows carry the holder that was stored in their tag when they were first
            // inflated below.
            viewHolder = (SBYViewHolder) convertView.getTag();
        }else {
            viewHolder = new SBYViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_meeting_item_searchbyname_list, parent, false);//解析View
            viewHolder.icon = convertView.findViewById(R.id.icon_searchbyname_item);
            viewHolder.name= convertView.findViewById(R.id.name_searchbyname_item);
            viewHolder.phone=convertView.findViewById(R.id.phone_searchbyname_item);
            viewHolder.admin=convertView.findViewById(R.id.tv_admin_item);
            convertView.setTag(viewHolder);
        }
        MeetingUserBean bean = datas.get(position);
        // The badge shows only when showAdmin is on and the row's user ID equals adminId; a null
        // adminId matches no row.
        if (showAdmin){
            // Equality is called on the bean's ID, so adminId itself may be null.
            if (bean.getUserID().equals(adminId)){//如果与主持人id相同则显示主持人角标
                viewHolder.admin.setVisibility(View.VISIBLE);
            }else{//否则不显示主持人角标
                viewHolder.admin.setVisibility(View.GONE);
            }
        }else {//都不显示主持人角标
            viewHolder.admin.setVisibility(View.GONE);
        }
        viewHolder.icon.loadImage(bean.getUserID(), true, null, R.mipmap.uicore_peopicon, bean.getUserName(), false);
        viewHolder.name.setText(bean.getUserName());
        // showPhone is fixed at construction, so every row makes the same choice.
        if(showPhone==false) {
            viewHolder.phone.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class SBYViewHolder{
        AvatarImageView icon;
        TextView name;
        TextView phone;
        TextView admin;
    }

    /**
     * Returns the live list, so caller edits show up after the next refresh.
     */
    public List<MeetingUserBean> getDatas() {
        return datas;
    }

    /**
     * list must be non-null; its elements are appended to the held list, which may be the caller's
     * own list from setDatas.
     */
    public void addData(List<MeetingUserBean> list){
        if (datas==null){
            datas=new ArrayList<>();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
