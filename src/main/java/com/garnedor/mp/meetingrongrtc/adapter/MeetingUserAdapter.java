/*
 * Feeds a grid of meeting members to a classic BaseAdapter, inflating one member cell per position
 * and reusing cells through a tagged ViewHolder. The member list is held by reference and is
 * replaced, shrunk or extended through setMeetingUserBeanList, deleteItem and addData, each of
 * which triggers a redraw. A member whose ID is the literal "increase" is drawn as an add button
 * rather than as a person.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class MeetingUserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so addData and deleteItem work before any list is set. setMeetingUserBeanList
     * stores the caller's list itself, so later changes made here reach that list too.
     */
    List<MeetingUserBean> meetingUserBeanList = new ArrayList<>();
    private boolean showdelete = false;

    public MeetingUserAdapter(Context context) {
        this.context = context;
    }

    public void setMeetingUserBeanList(List<MeetingUserBean> meetingUserBeanList) {
        this.meetingUserBeanList = meetingUserBeanList;
        notifyDataSetChanged();
    }

    /**
     * The index must lie within 0..size-1, or List.remove throws.
     */
    public void deleteItem(int postion) {
        meetingUserBeanList.remove(postion);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return meetingUserBeanList == null ? 0 : meetingUserBeanList.size();
    }

    /**
     * Inserts the selection at index addCount and shifts later members right, so addCount must be
     * between 0 and the current size. Example: with 4 members and addCount 3, the new members sit
     * before the fourth.
     */
    public void addData(List<MeetingUserBean> select,int addCount) {

        meetingUserBeanList.addAll(addCount, select);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if (meetingUserBeanList != null && meetingUserBeanList.size() > position) {
            return meetingUserBeanList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A recycled cell already carries its ViewHolder as its tag, so findViewById runs only
        // when a cell is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_meeting_item_gride_member, parent, false);
            viewHolder.imageView = (AvatarImageView) convertView.findViewById(R.id.aiv_user_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.admin = (ImageView) convertView.findViewById(R.id.iv_holder_meeting);
            convertView.setTag(viewHolder);
        }


        MeetingUserBean meetingUserBean = meetingUserBeanList.get(position);
        if (meetingUserBean != null) {

            // The placeholder hides its label with INVISIBLE, which still keeps the label's space
            // in the cell.
            if (meetingUserBean.getUserID().equals("increase")) {
                //设置添加按钮
                viewHolder.textView.setVisibility(View.INVISIBLE);
                viewHolder.textView.setText("");
                Glide.with(context).load(R.mipmap.mp_meeting_detail_more).into(viewHolder.imageView);
            } else {
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.imageView.loadImage(meetingUserBeanList.get(position).getUserID(), true, null, R.mipmap.uicore_peopicon, meetingUserBeanList.get(position).getUserName(), false);
                viewHolder.textView.setText(meetingUserBeanList.get(position).getUserName());
            }
        } else {
            viewHolder.textView.setText("");
            viewHolder.imageView.setImageResource(R.mipmap.uicore_peopicon);
        }

        return convertView;
    }

    class ViewHolder {
        public AvatarImageView imageView;
        public TextView textView;
        public ImageView admin;
    }

    public boolean isShowdelete() {
        return showdelete;
    }

    public void setShowdelete(boolean showdelete) {
        this.showdelete = showdelete;
        notifyDataSetChanged();
    }

    public List<MeetingUserBean> getMeetingUserBeanList() {
        return meetingUserBeanList;
    }
}
