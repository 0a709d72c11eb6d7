/*
 * Binds a list of RoomBean groups to list rows with avatar, name and checkbox, reusing row views
 * through a ViewHolder stored in each view's tag. The adapter keeps no selection of its own: on
 * each bind the group is turned into a UserInfoBean and the hosting PluginGroupListActivity
 * decides whether its box is checked and enabled.
 */
package com.garnedor.mp.pluginkit.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.user.activity.PluginGroupListActivity;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class PluginGroupListAdapter extends BaseAdapter {

    private Context context;

    private List<RoomBean> roomBeanList;

    /**
     * When true the avatar is loaded by room id with the department icon as fallback; when false
     * only the static department icon is shown.
     */
    private boolean normal;

    public PluginGroupListAdapter(Context context,boolean normal) {
        this.context = context;
        this.normal = normal;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is requested before setRoomBeanList.
        return roomBeanList == null ? 0 : roomBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return roomBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        RoomBean roomBean = (RoomBean) getItem(position);
        View vi = view;
        if (vi != null) {
            holder = (ViewHolder) vi.getTag();
        } else {
            holder = new ViewHolder();
            vi = LayoutInflater.from(context).inflate(R.layout.plugin_item_group, parent,false);
            holder.icon = vi.findViewById(R.id.avaster);
            holder.name = vi.findViewById(R.id.realname);
            holder.checkBox = vi.findViewById(R.id.person_checkbox);
            vi.setTag(holder);
        }
        holder.name.setText(roomBeanList.get(position).getRoomName());

        if (normal) {
            holder.icon.loadImage(roomBeanList.get(position).getRoomID(), true, null, R.mipmap.plugin_icon_department, null, false);
        } else {
            holder.icon.setImageResource(R.mipmap.plugin_icon_department);
        }

        // The context given to the constructor must be a PluginGroupListActivity, or this cast
        // throws ClassCastException.
        PluginGroupListActivity activity=(PluginGroupListActivity)context;
        UserInfoBean userInfoBean=UserInfoBean.parseFromRoomBean(roomBean);
        // The checked flag is written back into the bean, so it follows the activity's selection
        // each time the row is drawn.
        roomBean.setChecked(activity.isRousterChecked(userInfoBean));
        holder.checkBox.setEnabled(activity.isRousterEnable(userInfoBean));
        holder.checkBox.setChecked(roomBean.isChecked());
        return vi;
    }

    public List<RoomBean> getRoomBeanList() {
        return roomBeanList;
    }

    public void setRoomBeanList(List<RoomBean> roomBeanList) {
        // The list reference is kept, not copied, and notifyDataSetChanged makes the list request
        // its rows again.
        this.roomBeanList = roomBeanList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        //头像
        AvatarImageView icon;
        //人员姓名、部门名字
        TextView name;
        CheckBox checkBox;
    }

}
