/*
 * A ListView adapter that lists rooms by name, each with a group icon picked from the theme saved
 * in default shared preferences. setRoomBeanList replaces the whole list and redraws, and getCount
 * treats null as empty. In normal mode the icon loads the room's own image by room ID, with the
 * theme's group image as default. Otherwise Glide shows only the theme's group image. The theme is
 * read again for every row that is bound.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class GroupListAdapter extends BaseAdapter{

    private List<RoomBean> roomBeanList;

    private Context context;

    /**
     * Chosen at construction: true loads a per-room image by room ID, false shows only the fixed
     * theme image.
     */
    private boolean normal;

    public GroupListAdapter(Context context, boolean normal) {
        this.context = context;
        this.normal = normal;


    }



    @Override
    public int getCount() {
        if (roomBeanList == null){
            return 0;
        }
        return roomBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check and relies on being called only for positions below getCount.
        return roomBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets its holder stored in its tag; a recycled row reads that
        // holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_group_list_item, parent, false);
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_name_group);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(roomBeanList.get(position).getRoomName());
        if (normal) {
            // Only "redTheme", "orangeTheme" and "blueTheme" pick distinct images. A null theme,
            // an empty theme or any other value falls back to orange.
            String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            if (TextUtils.isEmpty(theme)) {
                // The room ID keys the image load, the theme image is the default, and no name is
                // passed.
                holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null,
                        R.mipmap.mp_im_group_orange, null, false);
            }else {
                switch (theme) {
                    case "redTheme":
                        holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null,
                                R.mipmap.mp_im_group_red, null, false);
                        break;
                    case "orangeTheme":
                        holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null,
                                R.mipmap.mp_im_group_orange, null, false);
                        break;
                    case "blueTheme":
                        holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null,
                                R.mipmap.mp_im_group_blue, null, false);
                        break;
                    default:
                        holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null,
                                R.mipmap.mp_im_group_orange, null, false);
                        break;
                }
            }
        }else {
            String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            if (TextUtils.isEmpty(theme)) {
                // Only the theme's bundled image is loaded, so rooms look identical in this mode.
                Glide.with(context).load(R.mipmap.mp_im_group_orange).into(holder.icon);
            }else {
                switch (theme) {
                    case "redTheme":
                        Glide.with(context).load(R.mipmap.mp_im_group_red).into(holder.icon);
                        break;
                    case "orangeTheme":
                        Glide.with(context).load(R.mipmap.mp_im_group_orange).into(holder.icon);
                        break;
                    case "blueTheme":
                        Glide.with(context).load(R.mipmap.mp_im_group_blue).into(holder.icon);
                        break;
                    default:
                        Glide.with(context).load(R.mipmap.mp_im_group_orange).into(holder.icon);
                        break;
                }
            }
        }

        return convertView;
    }
    
    /**
     * Stores the given reference without copying it; null clears the list.
     */
    public void setRoomBeanList(List<RoomBean> roomBeanList){
        this.roomBeanList = roomBeanList;
        notifyDataSetChanged();
    }

    public List<RoomBean> getRoomBeanList() {
        return roomBeanList;
    }

    /**
     * Caches the icon and name views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        AvatarImageView icon;
        TextView name;
    }

}
