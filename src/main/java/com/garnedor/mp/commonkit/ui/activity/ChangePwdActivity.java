/*
 * Collects the old password and the new one twice, checks them locally, and asks
 * CommonClient.changePassword to apply the change. inputFinish does the checking and stops at the
 * first failed check with a toast. On a true result the user is sent to the login route and this
 * screen finishes, while false is reported as a wrong current password.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import jxd.eim.nra.R;

public class ChangePwdActivity extends CommomBaseActivity {
    @BindView(R.layout.item_news_img)
    EditText etOldPwd;
    @BindView(R.layout.item_member)
    EditText etNewPwd;
    @BindView(R.layout.item_group_call_invite_user)
    EditText etEnsurePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.common_activity_change_pwd;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        setTitle("修改密码");
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Checks run in order: old, new and confirmation must be non-empty, new must equal the
     * confirmation, and new must differ from old. For example, old "a1", new "a1" and confirmation
     * "a1" pass the match check and stop at the last one. The View argument is not read.
     */
    public void inputFinish(View view) {
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String ensurePwd = etEnsurePwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShortToast(getApplicationContext(), "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortToast(getApplicationContext(), "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(ensurePwd)) {
            ToastUtil.showShortToast(getApplicationContext(), "请再次输入新密码");
            return;
        }
        if (!newPwd.equals(ensurePwd)) {
            ToastUtil.showShortToast(getApplicationContext(), "两次输入的新密码不一样，请重新输入");
            return;
        }
        if (oldPwd.equals(newPwd)) {
            ToastUtil.showShortToast(getApplicationContext(), "新密码不能与旧密码一样，请重新输入");
            return;
        }
        // Only the two passwords are sent; the confirmation is checked only on this screen.
        CommonClient.getInstance().changePassword(oldPwd, newPwd, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                // True means the change was accepted, so the app routes to /login/loginactivity
                // and finishes, and the user signs in again with the new password.
                if (result) {
                    Toast.makeText(getApplicationContext(), "修改密码成功，请重新登陆", Toast.LENGTH_SHORT).show();
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                    finish();
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), "当前密码错误");
                }
            }

            @Override
            public void onError(Exception e) {
                // onError covers a failed request, which is reported differently from a false
                // result meaning a wrong current password.
                ToastUtil.showShortToast(getApplicationContext(), "修改密码失败，请稍后重试");
            }
        });
    }

    public void stopService() {
    }
}
