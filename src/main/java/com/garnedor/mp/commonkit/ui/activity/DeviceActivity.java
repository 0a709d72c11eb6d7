/*
 * Lists the user's devices and acts on each one by its status string. A tap on a "2" row asks to
 * audit it, a tap on a "1" row opens DeviceLoginActivity with the device's objID as "bid", and a
 * long press on a "1" row asks to delete it; "0" and other values do nothing. Audit and delete
 * send the objID through CommonClient, and on a true result the adapter's own list is edited in
 * place instead of reloaded. Each request shows a progress dialog from onStart and hides it on
 * success and on error.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.DeviceAdapter;
import com.garnedor.mp.sdk.commonlib.bean.DeviceInfo;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends CommomBaseActivity {
    /**
     * Found in initDataView and bound to deviceAdapter, whose list every handler indexes by row
     * position.
     */
    ListView device;
    private DeviceAdapter deviceAdapter;
    /**
     * Both dialogs are built on first use and reused; their title, text and listener are reset
     * each time they are shown.
     */
    private TitleButtonDialog auditingDialog;
    private TitleButtonDialog deleteDialog;

    @Override
    protected int setupDataView() {
        return R.layout.common_activity_device;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("设备列表");

    }

    @Override
    protected void initDataView() {
        device = findViewById(R.id.lv_device);
        deviceAdapter = new DeviceAdapter(this);
        device.setAdapter(deviceAdapter);
        // The adapter is attached before the request starts, so the callback always has one to
        // fill.
        getDevice();
        device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<DeviceInfo> deviceInfo = deviceAdapter.getDeviceInfos();
                // Rows with no list, no item or an empty status are ignored; the status then picks
                // the action by exact string match.
                if (deviceInfo == null || deviceInfo.get(position) == null) {
                    return;
                }
                if (TextUtils.isEmpty(deviceInfo.get(position).getDataStatus())) {
                    return;
                }
                switch (deviceInfo.get(position).getDataStatus()) {
                    case "2":
                        showAuditingDialog(position);
                        break;
                    case "1":
                        Intent intent = new Intent(DeviceActivity.this, DeviceLoginActivity.class);
                        intent.putExtra("bid", deviceInfo.get(position).getObjID());
                        startActivity(intent);
                        break;
                    case "0":

                        break;
                }

            }
        });
        device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<DeviceInfo> deviceInfo = deviceAdapter.getDeviceInfos();
                if (deviceInfo == null || deviceInfo.get(position) == null) {
                    return true;
                }
                if (TextUtils.isEmpty(deviceInfo.get(position).getDataStatus())) {
                    return true;
                }
                switch (deviceInfo.get(position).getDataStatus()) {
                    case "2":

                        break;
                    case "1":
                        showDeleteDialog(position);
                        break;
                    case "0":

                        break;
                }
                return true;
            }
        });
    }

    private void showAuditingDialog(final int position) {
        if (auditingDialog == null) {
            auditingDialog = new TitleButtonDialog(this, false);
        }
        auditingDialog.setTitle("提示");
        auditingDialog.setText("确定审核此设备?");
        // The listener captures position, so the right button audits the row that was tapped when
        // the dialog opened.
        auditingDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                auditingDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                auditingDevice(position);
                auditingDialog.dismiss();
            }
        });
        auditingDialog.show();
    }

    private void auditingDevice(final int position) {
        // The device is looked up by position again when the request is built.
        CommonClient.getInstance().auditingDevice(deviceAdapter.getDeviceInfos().get(position).getObjID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(DeviceActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
                if (aBoolean) {
                    // A true result sets the row to "1" locally, so the same row now opens its
                    // login records on tap and can be deleted on long press without a reload.
                    deviceAdapter.getDeviceInfos().get(position).setDataStatus("1");
                    deviceAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(DeviceActivity.this, "审核设备成功");
                } else {
                    ToastUtil.showShortToast(DeviceActivity.this, "审核设备失败");
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    private void showDeleteDialog(final int position) {
        if (deleteDialog == null) {
            deleteDialog = new TitleButtonDialog(this, false);
        }
        deleteDialog.setTitle("提示");
        deleteDialog.setText("确定删除此设备?");
        deleteDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                deleteDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                deleteDevice(position);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    private void deleteDevice(final int position) {
        CommonClient.getInstance().deleteDevice(deviceAdapter.getDeviceInfos().get(position).getObjID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(DeviceActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
                if (aBoolean) {
                    // The item is fetched by position and removed as an object, then the list
                    // redraws; every later row moves up one position.
                    DeviceInfo data = deviceAdapter.getDeviceInfos().get(position);
                    deviceAdapter.getDeviceInfos().remove(data);
                    deviceAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(DeviceActivity.this, "删除设备成功");
                } else {
                    ToastUtil.showShortToast(DeviceActivity.this, "删除设备失败");
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    private void getDevice() {
        CommonClient.getInstance().getDeviceList(new ResultCallback<PageDTO<DeviceInfo>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(DeviceActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(PageDTO<DeviceInfo> deviceInfoPageDTO) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
                // A null page becomes an empty list, so the adapter always receives a list.
                if (deviceInfoPageDTO != null) {
                    deviceAdapter.setDeviceInfos(deviceInfoPageDTO.getList());
                } else {
                    deviceAdapter.setDeviceInfos(new ArrayList<>());
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(DeviceActivity.this).cancelProgressDialogImmediately();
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
