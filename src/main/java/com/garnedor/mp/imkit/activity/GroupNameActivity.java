/*
 * Edits a group's name. The current name, room id and the save, top and remind flags arrive in a
 * bundle from GroupManageActivity, and the toolbar's right text acts as the confirm button. On
 * confirm, changeGroupName validates the trimmed text and sends it with the flags through
 * IMClient. On success it updates the local chat log, posts a group-list refresh event and returns
 * the name as "title". A clear icon beside the field shows only while the field holds text. Three
 * helpers test a string for CJK characters, ASCII letters or digits.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改名称的页面
 */
public class GroupNameActivity extends ChatBaseActivity implements View.OnClickListener {

    private String editInfo;
    private EditText info;
    private ImageView delete;
    private String roomid;
    private boolean save;
    private boolean top;
    private boolean remind;

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("群聊名称");

        // The right toolbar text becomes a white confirm button; its click reaches onClick, which
        // matches it by the right_title id.
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setTextColor(getResources().getColor(R.color.uicore_white));
        getRightText().setText("确定");
        getRightText().setOnClickListener(this);
        // The cursor is placed after the preset name, so typing continues from the end.
        if (!TextUtils.isEmpty(editInfo)) {
            info.setText(editInfo);
            info.setSelection(editInfo.length());
        }
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_group_name;
    }

    @Override
    protected void initDataView() {
        delete = (ImageView) findViewById(R.id.ima_delete_searchbyname);
        info = (EditText) findViewById(R.id.edit_changinfo);
        info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the preset text set in onCreate, so the clear
                // icon always matches whether the field is empty.
                if (TextUtils.isEmpty(s.toString())) {
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setText("");
            }
        });
    }

    @Override
    protected void getExras() {
        // Expects the bundle that GroupManageActivity builds; a missing boolean reads as false.
        Bundle bundle = getIntent().getExtras();
        editInfo = bundle.getString("name");
        roomid = bundle.getString("bid");
        save = bundle.getBoolean("save");
        top = bundle.getBoolean("top");
        remind = bundle.getBoolean("remind");
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar button is routed here, since it is the one view given this listener.
        if (v.getId() == R.id.right_title) {
            changeGroupName();
        }
    }

    /**
     * 修改群名称
     */
    private void changeGroupName() {
        // Leading and trailing spaces are trimmed before every check, so "  Team A " is checked
        // and saved as "Team A".
        final String groupName = info.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.showShortToast(this, "群聊名称不能为空");
            return;
        }
        // Length counts UTF-16 chars, so a name of ten CJK characters passes while one of eleven
        // is rejected.
        if (groupName.length() > 10) {
            ToastUtil.showShortToast(this, "群聊名称不能超过10个字");
        } else if (groupName.equals(editInfo)) {
            finish();
        } else {
            if (groupName.length() > 32) {
                ToastUtil.showShortToast(this, "群昵称长度不能超过32个字");
                return;
            }
            // The request repeats the save, top and remind flags received from the caller
            // alongside the new name.
            RoomBean bean = new RoomBean();
            bean.setRoomID(roomid);
            bean.setSave(save);
            bean.setTop(top);
            bean.setRemind(remind);
            bean.setRoomName(groupName);
            IMClient.groupManager().updateGroupInfo(bean, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    AppDialogUtil.getInstance(GroupNameActivity.this).showProgressDialog("修改中");
                }

                @Override
                public void onSuccess(Boolean data) {
                    AppDialogUtil.getInstance(GroupNameActivity.this).cancelProgressDialogImmediately();
                    // false leaves the page open so the user can try again.
                    if (data) {
                        // The new name goes to the local chat log table, the NOTIFY_GROUP_LIST event
                        // and the "title" result that GroupManageActivity reads under request code 6.
                        editInfo = groupName;
                        DBGroupChatLogs.changeRoomName(getApplicationContext(),roomid, groupName);
                        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_GROUP_LIST, true));
                        Intent intent = new Intent();
                        intent.putExtra("title", groupName);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showShortToast(GroupNameActivity.this, "修改群名失败，请重试");
                    }
                }

                @Override
                public void onError(Exception e) {
                    AppDialogUtil.getInstance(GroupNameActivity.this).cancelProgressDialogImmediately();
                    // A non-empty ApiException message is shown as is; anything else gets the
                    // generic retry text.
                    if(e!=null){
                        if(e instanceof ApiException){
                            ApiException apiException = (ApiException) e;
                            ToastUtil.showShortToast(GroupNameActivity.this, TextUtils.isEmpty(apiException.getMessage()) ? "修改群名失败，请重试" : apiException.getMessage());
                        } else {
                            ToastUtil.showShortToast(GroupNameActivity.this, "修改群名失败，请重试");
                        }
                    }else{
                        ToastUtil.showShortToast(GroupNameActivity.this, "修改群名失败，请重试");
                    }
                }
            });
        }
    }

    /**
     * Matches a single character in the range U+4E00 to U+9FA5.
     */
    private static Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
    private static Pattern p2 = Pattern.compile(".*\\d+.*");// 判断是否含有数字

    /**
     * 判断字符串是否含有中文
     */
    public static boolean isContainChinese(String str) {
        // find succeeds on any one matching character, so "abc中" returns true.
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否含有字母
     */
    public static boolean isContainLetters(String str) {
        // Tests A to Z, then a to z, with one contains call per letter. Only ASCII letters count,
        // so "é1" returns false while "x1" returns true.
        char ch = 'A';
        for (; ; ch++) {
            if (ch > 'Z') {
                break;
            }
            if (str.contains(String.valueOf(ch))) {
                return true;
            }
        }
        char cd = 'a';
        for (; ; cd++) {
            if (cd > 'z') {
                break;
            }
            if (str.contains(String.valueOf(cd))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDigit(String content) {
        // matches needs the whole string, and the .* on both sides let the digit sit anywhere, so
        // "ab3c" is true.
        return p2.matcher(content).matches();
    }
}
