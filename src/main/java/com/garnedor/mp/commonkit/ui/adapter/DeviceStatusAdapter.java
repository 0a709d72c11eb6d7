/*
 * Binds device login records to rows showing the site, a time, a time label and a login state. The
 * record list is replaced as a whole by setDeviceInfos, which refreshes the widget. The getter
 * creates an empty list on demand. getView recycles rows through a tagged holder. It maps each
 * record's numeric status to a label and state text.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.commonlib.bean.DeviceLoginRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceLoginRecord> deviceLoginRecords;

    public DeviceStatusAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list by reference and refreshes; null is allowed and shows no rows.
     */
    public void setDeviceInfos(List<DeviceLoginRecord> deviceLoginRecords) {
        this.deviceLoginRecords = deviceLoginRecords;
        notifyDataSetChanged();
    }

    /**
     * Never returns null; an empty list is created and kept on first call.
     */
    public List<DeviceLoginRecord> getDeviceInfos() {
        if (deviceLoginRecords == null) {
            deviceLoginRecords = new ArrayList<>();
        }
        return deviceLoginRecords;
    }

    @Override
    public int getCount() {
        return deviceLoginRecords == null ? 0 : deviceLoginRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceLoginRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // First use of a row inflates it and caches its views in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_item_list_device_status,
                    parent, false);
            holder.deviceLoginLocation = convertView
                    .findViewById(R.id.tv_device_login_location);
            holder.deviceLoginTime = convertView.findViewById(R.id.tv_device_login_time);
            holder.deviceLoginType = convertView.findViewById(R.id.tv_device_login_type);
            holder.deviceLoginStatus = convertView.findViewById(R.id.tv_login_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry binds nothing and leaves the recycled row as it was.
        DeviceLoginRecord deviceLoginRecord = deviceLoginRecords.get(position);
        if (deviceLoginRecord != null) {
            // Both texts are cleared first so that a recycled row with an unknown or null status
            // does not keep the previous record's label.
            holder.deviceLoginType.setText("");
            holder.deviceLoginStatus.setText("");
            // The status is compared against null, so it is an object; switching on a null box
            // would throw, and this check prevents that.
            if (deviceLoginRecord.getStatus() != null) {
                switch (deviceLoginRecord.getStatus()) {
                    // The time label follows the status. 0 makes the shown time a logout time and
                    // 1 makes it a login time. Other values leave both texts empty.
                    case 0:
                        holder.deviceLoginType.setText("登出时间：");
                        holder.deviceLoginStatus.setText("已登出");
                        break;
                    case 1:
                        holder.deviceLoginType.setText("登录时间：");
                        holder.deviceLoginStatus.setText("已登录");
                        break;
                }
            }

            // Site and time are set for every non-null record, whatever its status.
            holder.deviceLoginLocation.setText(deviceLoginRecord.getSite());
            holder.deviceLoginTime.setText(deviceLoginRecord.getCreateTime());
        }

        return convertView;
    }

    class ViewHolder {
        TextView deviceLoginLocation;
        TextView deviceLoginType;
        TextView deviceLoginStatus;
        TextView deviceLoginTime;
    }

}
