/*
 * Backs a grid of group members, binding each RosterBean to an avatar, a name and an admin badge.
 * Callers hand it the live member list through setRosterBeanList and then edit it in place with
 * addData and deleteItem. Every setter and mutator calls notifyDataSetChanged, so the grid redraws
 * from the current list and adminID. Two special user IDs, "increase" and "reduce", mark action
 * cells that show an add or delete icon and no name. getView recycles rows through a ViewHolder
 * kept in each view's tag.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.callback.OnClickReturn;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Starts empty so addData and deleteItem work before any list is set. setRosterBeanList
     * replaces it with the caller's own list object, so later outside changes to that list appear
     * after the next notify.
     */
    List<RosterBean> rosterBeanList = new ArrayList<>();
    private Context context;





    /**
     * Row IDs are just positions, so they shift when members are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setRosterBeanList(List<RosterBean> rosterBeanList) {
        this.rosterBeanList = rosterBeanList;
        notifyDataSetChanged();
    }

    /**
     * User ID that gets the admin badge; while it is null, equals never matches and every badge
     * stays hidden.
     */
    private String adminID;


    public void setAdminID(String adminID) {
        this.adminID = adminID;
        notifyDataSetChanged();
    }


    /**
     * List.remove(int) shifts later members down by one; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int possion){
        rosterBeanList.remove(possion);
        notifyDataSetChanged();
    }



    public GroupMemberAdapter(Context Context) {
        context= Context;

    }



    @Override
    public int getCount() {

        if (rosterBeanList == null) {
            return 0;
        } else {
            return rosterBeanList.size();
        }
    }

    /**
     * Inserts the whole batch before layout_position, so position 0 puts the new members ahead of
     * everyone. layout_position must lie in 0..size or addAll throws.
     */
    public void addData(final List<RosterBean> rosterBeans, final int layout_position) {
        rosterBeanList.addAll(layout_position, rosterBeans);
        notifyDataSetChanged();
    }

    /**
     * Returns the boxed position, not the RosterBean; members are read through getRosterBeanList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }
    private boolean showdelete = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled view already carries its ViewHolder in its tag, so the lookups by ID run only
        // when a row is inflated.
        if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_gride_groupmember, parent, false);

            holder.imageView = convertView.findViewById(R.id.ima_publicsignal_item);
            holder.textView = convertView.findViewById(R.id.text_publicsignal_item);

            holder.admin=convertView.findViewById(R.id.admin_group_member);

            convertView.setTag(holder);

        }
        final RosterBean rosterBean =rosterBeanList.get(position);

        if(rosterBean!=null){

            // Visibility is set in both branches because a recycled row may still show the badge
            // from another member.
            if(rosterBean.getUserID().equals(adminID)){
                holder.admin.setVisibility(View.VISIBLE);
            }else {
                holder.admin.setVisibility(View.GONE);
            }

            // Action cells blank the label and hide it with INVISIBLE, which unlike GONE keeps the
            // label's space in the cell.
            if (rosterBean.getUserID().equals("increase")){
                holder.textView.setVisibility(View.INVISIBLE);
                holder.textView.setText("");

            }else if(rosterBean.getUserID().equals("reduce")){
                holder.textView.setVisibility(View.INVISIBLE);
                holder.textView.setText("");

            }else{
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.loadImage(rosterBeanList.get(position).getUserID(), true, null, R.mipmap.uicore_peopicon, rosterBeanList.get(position).getUserName(), false);
                holder.textView.setText(rosterBeanList.get(position).getUserName());
            }


            // Runs after the branch above, so only action cells get the add or delete icon loaded
            // into the avatar view; member cells got their avatar from loadImage.
            if (rosterBean.getUserID().equals("increase")){
                Glide.with(context).load(R.mipmap.mp_im_group_add).into(holder.imageView);

            }
            if(rosterBean.getUserID().equals("reduce")){

                Glide.with(context).load(R.mipmap.mp_im_group_delete).into(holder.imageView);
            }


        }else {
            // Null entries get a blank label and the default person avatar.
            holder.textView.setText("");
            holder.imageView.setImageResource(R.mipmap.uicore_peopicon);
        }



        return convertView;
    }

    public boolean isShowdelete() {
        return showdelete;
    }

    public void setShowdelete(boolean showdelete) {
        this.showdelete = showdelete;
        notifyDataSetChanged();
    }

    public void setOnClickReturn(OnClickReturn onClickReturn) {
        this.onClickReturn = onClickReturn;
    }

    private OnClickReturn onClickReturn;

    /**
     * Returns the live list, not a copy, so edits made through it are not drawn until a setter or
     * notify runs.
     */
    public List<RosterBean> getRosterBeanList() {
        return rosterBeanList;
    }

    class ViewHolder {

        AvatarImageView imageView;
        TextView textView;
        ImageView admin;
    }


}
