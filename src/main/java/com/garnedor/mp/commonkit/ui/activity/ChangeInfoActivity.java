/*
 * Edits one field of the current user's profile, picked by the int extra "state", and sends it to
 * the server through CommonClient.updateUserInfo. getExras reads the label, the current value and
 * the state from the launching intent, and initDataView then fills the edit box from them, so
 * getExras has to run first. A click on the toolbar's right text checks the input for the chosen
 * field in onClick and hands it to changInfo. changInfo builds a RosterBean with the user ID and
 * that one field, and a true result returns the new text to the caller under "title" with
 * RESULT_OK.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxd.eim.nra.R;

public class ChangeInfoActivity extends CommomBaseActivity implements View.OnClickListener {
    @BindView(R.layout.item_group_call_add_invited)
    EditText etChangedInfo;
    /**
     * Field label used in the toolbar title, the input hint and the toast messages.
     */
    private String titleString;
    /**
     * Value the field had on entry; initData turns null into "" so the unchanged check in onClick
     * can compare it with the edit text directly.
     */
    private String editInfo;
    /**
     * Selects the field: 0 name, 1 mobile number, 2 office phone, 3 email. The default -1 matches
     * no case, so confirm then only acts when the text is unchanged.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.mine_activity_change_info;
    }


    /**
     * Puts the original value in the box with the cursor at its end, so "abc" gives selection 3.
     */
    private void initData(){
        if (!TextUtils.isEmpty(editInfo)){
            etChangedInfo.setText(editInfo);
            etChangedInfo.setSelection(editInfo.length());
        } else {
            editInfo = "";
        }
        if (!TextUtils.isEmpty(titleString)){
            setTitle("修改" + titleString);
            etChangedInfo.setHint("请输入" + titleString);
        }
    }

    @Override
    protected void getExras() {
        Bundle bundle = getIntent().getExtras();
        titleString = bundle.getString("title");
        editInfo = bundle.getString("include");
        state = bundle.getInt("state", -1);
    }

    @Override
    protected void initDataView() {
        initData();
        // The right toolbar text acts as the confirm button, and onClick recognises it by the
        // right_title id.
        showRightTitle(true);
        getRightText().setText("确定");
        getRightText().setTextColor(getResources().getColor(com.garnedor.commonkit.R.color.uicore_white));
        getRightText().setOnClickListener(this);
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.garnedor.commonkit.R.id.right_title) {
            // Unchanged text closes the screen without a request, and so does empty text when
            // there was no original value.
            if (etChangedInfo.getText().toString().equals(editInfo)){
                finish();
                return;
            }
            switch (state) {
                case 0:
                    changInfo(0);
                    break;
                case 1:
                    // Empty input still goes to changInfo, which rejects it with a prompt;
                    // non-empty input must pass StringUtil.isMobileNO first.
                    if (TextUtils.isEmpty(etChangedInfo.getText().toString())){
                        changInfo(1);
                    } else {
                        if (StringUtil.isMobileNO(etChangedInfo.getText().toString())){
                            changInfo(1);
                        } else {
                            ToastUtil.showShortToast(this,"您输入的手机号码有误,请重新核对后再输入!");
                        }
                    }
                    break;
                case 2:
                    // Office phone may be cleared, because changInfo lets empty text through only
                    // for field 2.
                    if (TextUtils.isEmpty(etChangedInfo.getText().toString())){
                        changInfo(2);
                    } else {
                        if (StringUtil.isTelNum(etChangedInfo.getText().toString())){
                            changInfo(2);
                        } else {
                            ToastUtil.showShortToast(this,"您输入的号码有误,请重新核对后再输入!");
                        }
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(etChangedInfo.getText().toString())){
                        changInfo(3);
                    } else {
                        if (checkEmail(etChangedInfo.getText().toString())){
                            changInfo(3);
                        } else {
                            ToastUtil.showShortToast(this,"您输入的邮箱有误,请重新核对后再输入!");
                        }
                    }
                    break;
            }
        }
    }

    private void changInfo(int info) {
        // Empty text stops here for fields 0, 1 and 3, so clearing the name, mobile or email shows
        // a prompt toast instead of sending a request.
        if (TextUtils.isEmpty(etChangedInfo.getText().toString()) && (info != 2)) {
            ToastUtil.showShortToast(getApplicationContext(), "请输入要修改的" + titleString);
            return;
        }
        // Only the user ID and the one edited field are set; the other RosterBean fields keep
        // their defaults.
        RosterBean rosterBean = new RosterBean();
        rosterBean.setUserID(SDKInit.getUser().getUid());
        switch (info) {
            case 0:
                rosterBean.setUserName(etChangedInfo.getText().toString());
                break;
            case 1:
                rosterBean.setPhoneNum(etChangedInfo.getText().toString());
                break;
            case 2:
                rosterBean.setOfficePhoneNum(etChangedInfo.getText().toString());
                break;
            case 3:
                rosterBean.setEmail(etChangedInfo.getText().toString());
                break;
        }
        CommonClient.getInstance().updateUserInfo(rosterBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                if (result){
                    Intent intent = new Intent();
                    // The text is read from the box again at callback time and returned as the new
                    // value.
                    intent.putExtra("title",etChangedInfo.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // A false result and onError show the same failure toast and keep the screen
                    // open for another try.
                    ToastUtil.showShortToast(getApplicationContext(), "修改" + titleString + "失败");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(getApplicationContext(), "修改" + titleString + "失败");
            }
        });
    }

    //验证邮箱格式
    public static boolean checkEmail(String email) {
        //验证邮箱的正则表达式
        String regex = "^[A-Z0-9a-z._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}";
        //编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        //正则表达式的匹配器
        Matcher matcher = pattern.matcher(email);
        //进行正则匹配，返回是否匹配的结果
        return matcher.matches();
    }

}
