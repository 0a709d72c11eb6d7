/*
 * Shows the login records of one device. The device id arrives as the "bid" extra, which
 * DeviceActivity fills with the device's objID. When the id is non-empty, initDataView starts
 * getDeviceLoginList and the returned page's list replaces the adapter's contents. With no id, no
 * request is made and the list stays empty.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.DeviceStatusAdapter;
import com.garnedor.mp.sdk.commonlib.bean.DeviceLoginRecord;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;

public class DeviceLoginActivity extends CommomBaseActivity {

    ListView deviceStatus;
    private DeviceStatusAdapter deviceStatusAdapter;
    private String deviceID;

    @Override
    protected int setupDataView() {
        return R.layout.common_activity_device_login;
    }

    @Override
    protected void getExras() {
        deviceID = getIntent().getStringExtra("bid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("设备状态");
    }

    @Override
    protected void initDataView() {
        deviceStatus = findViewById(R.id.lv_device_status);
        // The adapter is attached before loading, so the callback has a place to put the records.
        deviceStatusAdapter = new DeviceStatusAdapter(this);
        deviceStatus.setAdapter(deviceStatusAdapter);
        if (!TextUtils.isEmpty(deviceID)) {
            getDeviceLoginList();
        }

    }

    private void getDeviceLoginList() {
        CommonClient.getInstance().getDeviceLoginList(deviceID,new ResultCallback<PageDTO<DeviceLoginRecord>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(DeviceLoginActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(PageDTO<DeviceLoginRecord> deviceLoginRecordPageDTO) {
                AppDialogUtil.getInstance(DeviceLoginActivity.this).cancelProgressDialogImmediately();
                // A null page is shown as an empty list; errors only hide the progress dialog and
                // leave the list as it was.
                if (deviceLoginRecordPageDTO != null) {
                    deviceStatusAdapter.setDeviceInfos(deviceLoginRecordPageDTO.getList());
                } else {
                    deviceStatusAdapter.setDeviceInfos(new ArrayList<>());
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(DeviceLoginActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    /**
     * Both key hooks return false; what that value means is defined by CommomBaseActivity.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
