/*
 * Guide screen whose one button goes to the main screen when an earlier login exists, or to the
 * login route otherwise, and finishes itself in both cases. It turns off the base class's
 * reconnect with setNoreconnect before the base onCreate runs. It also implements
 * INeedNotConnectIMServer, which the application's activity-started check tests before
 * reconnecting.
 */
package jxd.eim.nra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;

import jxd.eim.nra.R;
import jxd.eim.nra.application.JqxApplication;

public class GuideActivity extends EimBaseActivity implements INeedNotConnectIMServer {

    @BindView(R.id.tv_open_app)
    TextView tvOpenApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNoreconnect(true);
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected int setupDataView() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initDataView() {
        tvOpenApp.setOnClickListener((v) -> {

                /*自动登录需要用的登录信息*/
                boolean autoLogin = autoLogin();
                if (autoLogin) {//自动登录
                    // Uses the same extras as the ad page's path to MainActivity: updateVersion
                    // false and AUTOLOGIN true.
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    intent.putExtra("updateVersion", false);
                    intent.putExtra("AUTOLOGIN", true);
                    startActivity(intent);
                    finish();
                } else {
                    JqxApplication.getInstance().setAutoLogin(false); //没有自动登陆成功，开启重连服务
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                    finish();
                }
            }
        );
    }

    /**
     * 自动登录
     */
    public boolean autoLogin() {
        // Only checks the stored login state; it does not log in.
        return CommonClient.getInstance().isLoggedInBefore();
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
