/*
 * Shows an ad image passed in by intent, then leaves for the main screen or the login route. It
 * leaves after five seconds, when skip is tapped, or when the user returns from an opened web ad.
 * A Timer updates the skip label once a second, while a main-thread Handler holds the one delayed
 * runnable that actually leaves the page. The manual exits remove that runnable first so it cannot
 * fire afterwards. The destination depends only on whether an earlier login exists.
 */
package jxd.eim.nra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.Timer;
import java.util.TimerTask;

import jxd.eim.nra.R;
import jxd.eim.nra.application.JqxApplication;

/**
 * 广告页
 */
public class AdvertisementActivity extends EimBaseActivity implements INeedNotConnectIMServer {
    @BindView(R.id.iv_advertisement_page)
    ImageView ivAdvertisement;
    @BindView(R.id.tv_skip_advertisement)
    TextView    tvSkipAdvertisement;

    private String ascertisementUrl = "";
    private String ascertisement = "";
    private int    recLen        = 5; // 跳过的倒计时
    @BindView(R.id.start)
    ImageView imageView;
    /**
     * The timer thread only posts work to the UI thread, so recLen and the label are changed there
     * alone.
     */
    Timer   timer = new Timer();

    /**
     * 判断是否点击了广告的web链接
     */
    boolean isOpenedWeblink;
    private AdBean adBean;
    /**
     * Starting 1 s after scheduling, each tick lowers recLen: from 5 the label shows 4, 3, 2, 1
     * and 0 at 1 to 5 s, and the timer is cancelled on the tick where recLen goes below zero.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    tvSkipAdvertisement.setText("跳过 " + recLen);
                    if (recLen < 0) {
                        timer.cancel();
                    }
                }
            });
        }
    };

    /**
     * 事件处理控制器 操作句柄 runnable 代码
     **/
    private Handler  handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoreconnect(true);
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        GlideUtil.loadImage(this, ascertisement, ivAdvertisement);

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected int setupDataView() {
        return R.layout.advertisement_activity;
    }

    @Override
    protected void getExras() {
        // ascertisement is the image loaded in onCreate, and adBean decides what a tap on that
        // image does.
        ascertisement = getIntent().getStringExtra("ascertisement");
        ascertisementUrl = getIntent().getStringExtra("ascertisementurl");
        adBean = (AdBean) getIntent().getSerializableExtra("adBean");

    }

    @Override
    protected void initDataView() {
        timer.schedule(task, 1000, 1000);
        //点击跳过广告
        tvSkipAdvertisement.setOnClickListener(v -> {//不用控制点击的频率，因为会连续快速点击消毁activity
            // handler and runnable are assigned at the end of initDataView, before any click can
            // arrive; removing the pending runnable stops the 5 s auto-skip from firing after a
            // manual skip.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            skipAdPage();
        });
        ivAdvertisement.setOnClickListener(v -> {
            // Only web-link ads respond to taps. The auto-skip is cancelled while the link opens.
            // On success the page leaves in onResume when the user returns; on error the runnable
            // is posted at once so the page still moves on.
            if (adBean.getAdLinkType() == AdBean.LinkType.ADWEBLINK) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                CommonClient.getInstance().openAd(adBean, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        isOpenedWeblink = true;
                    }

                    @Override
                    public void onError(Exception e) {
                        handler.post(runnable);
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });
        /**
         * 执行一个倒计时
         * */
        handler = new Handler();
        //创建一个Runnable实例
        runnable = new Runnable() {
            @Override
            public void run() {
                skipAdPage();
            }
        };
        // 5000 ms matches the five-step countdown that starts from recLen = 5.
        handler.postDelayed(runnable, 5000);
    }

    /**
     * 跳过广告页
     */
    private void skipAdPage() {
        // Users with an earlier login go to MainActivity; all others get autoLogin cleared and are
        // routed to the login screen. Both branches finish this activity.
        boolean islogin = autoLogin();
        if (islogin) {
            startMainPage();
        } else {
            JqxApplication.getInstance().setAutoLogin(false); //没有自动登陆成功，开启重连服务
            ARouter.getInstance().build("/login/loginactivity").navigation();
            finish();
        }
    }

    /**
     * Only reads the stored login state from CommonClient; no login request is made.
     */
    public boolean autoLogin() {
        return CommonClient.getInstance().isLoggedInBefore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after a web ad opened successfully, so coming back from it leaves the ad page
        // at once.
        if (isOpenedWeblink) {
            skipAdPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both the label timer and the pending auto-skip so neither acts on this activity
        // after it is destroyed.
        timer.cancel();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * 跳转主页
     */
    private void startMainPage() {
        Intent intent = new Intent(AdvertisementActivity.this, MainActivity.class);
        intent.putExtra("updateVersion", false);
        intent.putExtra("AUTOLOGIN", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean onKeyBack() {
        return true;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
