/*
 * Lets the user pick one entry from the device phone book and hands it back to the calling screen
 * as the activity result, to be sent as a card into the chat. onCreate asks for READ_CONTACTS on
 * Android 6.0 and later. Once the permission is granted, already held, or not needed, getData
 * loads the contacts through ChatManager into the adapter and keeps the adapter's list as
 * vCardMsgBeanList, the master list. Typing filters that master list by user name, and clearing
 * the field restores it. Tapping a row confirms the choice, then returns the VCardMsgBean under
 * "choosePeople" and finishes.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnedor.mp.imkit.adapter.ChatSearchVCardAdapter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.ChatManager;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.KeyboardStateObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：ChatPhoneContactActivity
 * 类描述类描述类描述：本地选人 模块通讯录页面
 */

public class ChatPhoneContactActivity extends ChatBaseActivity{
    private HttpNoticeView httpNoticeView;
    private EditText search;
    private ListView resultList;
    private ImageView delete;
    /**
     * Master list read back from the adapter after loading; every search filters this list, and an
     * empty search puts it back into the adapter.
     */
    private List<VCardMsgBean> vCardMsgBeanList;
    private ChatSearchVCardAdapter chatSearchVCardAdapter;
    /**
     * Set by the KeyboardStateObserver callbacks so onBackPressed can close the keyboard first
     * instead of leaving the screen.
     */
    private boolean keboardShow;
    private BaseButtonDialog quitDialog;
    private BaseButtonDialog numErrorDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("手机通讯录");
        // getData can run from here and uses httpNoticeView and chatSearchVCardAdapter, so
        // initDataView must have set them before this call.
        getPermission();
    }
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Loading waits for onRequestPermissionsResult, which matches on this request
                // code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                //已经获取权限
                getData();
            }
        } else {
            //直接走流程
            getData();
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 225;
    /**根据条件查询人*/
    private void searchData(String seqStr) {
        httpNoticeView.hide();
        List<VCardMsgBean> vCardMsgBeanSActive = searchFromPhone(seqStr);
        // An empty result shows the empty view but still hands the empty list to the adapter, so
        // rows from the previous search do not stay on screen.
        if (vCardMsgBeanSActive == null || vCardMsgBeanSActive.size() < 1) {
            // 当前筛选条件的结果为空
            httpNoticeView.showEmptyView();
            chatSearchVCardAdapter.setDatas(vCardMsgBeanSActive);
        } else {
            // 更新adapter
            chatSearchVCardAdapter.setDatas(vCardMsgBeanSActive);
        }
    }

    /**
     * Case-sensitive substring match with String.contains, and entries with a null user name are
     * skipped. The keyword arrives untrimmed from afterTextChanged, so typing " Li" looks for the
     * leading space too. A null master list gives an empty list, never null.
     */
    private List<VCardMsgBean> searchFromPhone(String keyWord) {
        // 对 vCardMsgBeanList 条过滤存入newList
        List<VCardMsgBean> newList = new ArrayList<VCardMsgBean>();
        if (vCardMsgBeanList != null){
            for (VCardMsgBean bean : vCardMsgBeanList) {
                if (bean.getUserName() != null){
                    if(bean.getUserName().contains(keyWord)){
                        newList.add(bean);
                    }
                }
            }
        }
        return newList;
    }

    /**获取数据*/
    private void getData() {
        httpNoticeView.hide();
        List<VCardMsgBean> vCardMsgBeanListData = ChatManager.getVCardMsgBeanFromPhone(SDKInit.getContext(), true);
        if (vCardMsgBeanListData != null && vCardMsgBeanListData.size() > 0) {
            chatSearchVCardAdapter.setDatas(vCardMsgBeanListData);
        } else {
            httpNoticeView.showEmptyView();
            chatSearchVCardAdapter.setDatas(null);
        }
        vCardMsgBeanList = chatSearchVCardAdapter.getDatas();

    }
    /**展示点击dialog*/
    private void showConfirmDialog(final int position) {
        // Built once and reused. The listener is replaced on every call because it captures the
        // tapped position.
        if (quitDialog == null) {
            quitDialog = new BaseButtonDialog(this);
            quitDialog.setText("确定发送该名片到本聊天?");
        }
        quitDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                // Reads from the adapter's current list, which may be the filtered one, so the
                // position matches the row the user saw.
                VCardMsgBean bean = chatSearchVCardAdapter.getDatas().get(position);
               if(bean != null){
                   Intent intent = new Intent();
                   Bundle data = new Bundle();
                   data.putSerializable("choosePeople", bean);
                   intent.putExtras(data);
                   setResult(RESULT_OK, intent);
                   finish();
               }
                dialog.dismiss();
            }
        });
        quitDialog.show();
    }
    /**展示电话号码错误dialog*/
    private void showNumErrorDialog() {
        // Dialog and listener are built once. The 继续 button finishes without setting a result, so
        // the caller gets the default cancelled result.
        if (numErrorDialog == null) {
            numErrorDialog = new BaseButtonDialog(this);
            numErrorDialog.setText("选择的人的号码非手机号，不支持选择，点击继续将忽略");
            numErrorDialog.setRightButtonText("继续");
            numErrorDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(BaseButtonDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(BaseButtonDialog dialog) {
                    finish();
                    dialog.dismiss();
                }
            });
        }
        numErrorDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                finish();
                ToastUtil.showLongToast(this, getString(R.string.tip_permission_storage));
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.imkit.R.layout.mp_im_activity_phone_contact;
    }

    @Override
    protected void initDataView() {
        httpNoticeView = findViewById(com.garnedor.mp.imkit.R.id.http_notice_view);
        search = findViewById(com.garnedor.mp.imkit.R.id.edit_searchByNameActivity);
        delete = findViewById(com.garnedor.mp.imkit.R.id.ima_delete_searchbyname);
        resultList = findViewById(com.garnedor.mp.imkit.R.id.list_searchbyNameActivity);
        chatSearchVCardAdapter = new ChatSearchVCardAdapter(getApplicationContext(), true);
        resultList.setAdapter(chatSearchVCardAdapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of spaces counts as empty: the full list comes back and the clear
                // icon is hidden and made unclickable.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    httpNoticeView.hide();
                    chatSearchVCardAdapter.setDatas(vCardMsgBeanList);
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                } else {
                    // 用名字查询想要的结果
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                    searchData(editable.toString());
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this icon.
                search.setText("");
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog resolves the position against the adapter's list when the user
                // confirms.
                showConfirmDialog(position);
            }
        });
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                keboardShow = true;
            }

            @Override
            public void onKeyboardHide() {
                keboardShow = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the keyboard; a second one, with the keyboard hidden,
        // runs the normal back handling.
        if (keboardShow) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
