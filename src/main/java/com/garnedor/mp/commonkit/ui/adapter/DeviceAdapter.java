/*
 * Binds a list of device records to rows showing the device name, a type label with a phone or PC
 * icon, and an audit-status text with its color. The record list is set as a whole or fetched
 * lazily, and setting it refreshes the widget. Rows are recycled through a holder stored in the
 * view tag. Each record's type and status are string codes that a switch maps to fixed texts.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.commonlib.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> deviceInfos;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
        notifyDataSetChanged();
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list.
     */
    public List<DeviceInfo> getDeviceInfos() {
        if (deviceInfos == null) {
            deviceInfos = new ArrayList<>();
        }
        return deviceInfos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the widget asks for no rows before setDeviceInfos is
        // called.
        return deviceInfos == null ? 0 : deviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The two-argument getColor used for the status color exists from API 23 on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and caches its four views in a holder on first use; recycled rows reuse
        // it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_item_list_device,
                    parent, false);
            holder.deviceDetail = convertView
                    .findViewById(R.id.tv_device_detail);
            holder.deviceType = convertView.findViewById(R.id.iv_device_type);
            holder.deviceStatus = convertView.findViewById(R.id.tv_device_status);
            holder.deviceTypeName = convertView.findViewById(R.id.tv_device_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null record leaves the recycled row's old contents in place and binds nothing.
        DeviceInfo deviceInfo = deviceInfos.get(position);
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.getDeviceType())) {
                // Codes "0" and "1" share the phone icon, and "2" and "3" share the PC icon. Any
                // other code sets neither label nor icon, so the row keeps what it showed before.
                switch (deviceInfo.getDeviceType()) {
                    case "0":
                        holder.deviceTypeName.setText("Android手机版");
                        holder.deviceType.setImageResource(R.mipmap.common_phone_type);
                        break;
                    case "1":
                        holder.deviceTypeName.setText("iPhone手机版");
                        holder.deviceType.setImageResource(R.mipmap.common_phone_type);
                        break;
                    case "2":
                        holder.deviceTypeName.setText("PC客户版");
                        holder.deviceType.setImageResource(R.mipmap.common_pc_type);
                        break;
                    case "3":
                        holder.deviceTypeName.setText("PC网页版");
                        holder.deviceType.setImageResource(R.mipmap.common_pc_type);
                        break;
                }
            }
            // Status "0" clears the text. "1" (audited, orange) and "2" (not audited, grey)
            // set text and color on the status view.
            if (!TextUtils.isEmpty(deviceInfo.getDataStatus())) {
                switch (deviceInfo.getDataStatus()) {
                    case "0":
                        // Only the text is cleared here; the text color stays as it was.
                        holder.deviceStatus.setText("");
                        break;
                    case "1":
                        holder.deviceStatus.setText("已审核");
                        holder.deviceStatus.setTextColor(context.getResources().getColor(R.color.color2_orange, null));
                        break;
                    case "2":
                        holder.deviceStatus.setText("未审核");
                        holder.deviceStatus.setTextColor(context.getResources().getColor(R.color.text_color2, null));
                        break;
                }
            }

            // The device name is set for every non-null record, whatever its codes are.
            holder.deviceDetail.setText(deviceInfo.getDeviceName());
        }

        return convertView;
    }

    class ViewHolder {
        TextView deviceDetail;
        ImageView deviceType;
        TextView deviceTypeName;
        TextView deviceStatus;
    }

}
