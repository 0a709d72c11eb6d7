/*
 * Shows a splash screen and then sends the user to the next screen. Creation asks for the
 * fine-location permission, and either answer starts the splash animation. When the animation
 * ends, the next screen is chosen: the guide on first launch, the login route when no user has
 * logged in before, and otherwise an advertisement screen or the main screen. The first-launch
 * flag lives in the default shared preferences, and the ad list is read as JSON from a separate
 * preferences file. The static MainActivity.returnActivityB flag is read both in onStart and in
 * the end-of-animation branch.
 */
package jxd.eim.nra.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;

import java.util.ArrayList;
import java.util.List;

import jxd.eim.nra.R;
import jxd.eim.nra.application.JqxApplication;

public class StartActivity extends EimBaseActivity implements INeedNotConnectIMServer {


    @BindView(R.id.start)
    ImageView imageView;

    private boolean isntFirstOpen;


    /*
   Bundle savedInstanceState 是当Activity异常被回收，再重新开启时，会回利用它保存的数据进行恢复
    由于切换应用时，系统在空闲时会有序回收栈底的Activity，当切换到先前的应用时如果从内存中没有完全销毁，则会恢复之前保存的的数据，从而重新走生命周期，
*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both settings are made before super.onCreate, so the base class's own creation already
        // sees no reconnect and no toolbar.
        setNoreconnect(true);
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // When MainActivity.returnActivityB is set, MainActivity opens each time this screen
        // becomes visible. The splash is not finished here, so the animation can still end and
        // route again.
        if (MainActivity.returnActivityB) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /***
     * 创建启动图片动画
     */
    private void init() {
        Animation anim = null;

        anim = AnimationUtils.loadAnimation(this, R.anim.start);
        anim.setAnimationListener(new StartAnimationListener());
        imageView.startAnimation(anim);
    }

    @Override
    protected void initDataView() {
        getPerssion();

    }

    private void getPerssion() {
        // Both the granted and the denied callback call init, so the splash goes on either way;
        // only a grant also calls PublicTool.getLocation first.
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                PublicTool.getLocation();
                init();
            }

            @Override
            public void denied(List<String> list) {
                init();
            }

        });
    }

    /**
     * 判断是否为自动登陆
     */
    public boolean autoLogin() {
        return CommonClient.getInstance().isLoggedInBefore();

    }

    /***
     *设置手动启动图片动画
     *
     */
    private class StartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation arg0) {
            isntFirstOpen = PublicTool.getDefaultSharedPreferences(StartActivity.this).getBooleanValue("isntFirstOpen");

            // When the stored isntFirstOpen flag is false, it is written true before the guide
            // opens, so later launches take the else branch.
            if (!isntFirstOpen) {
                PublicTool.getDefaultSharedPreferences(StartActivity.this).putBooleanValue("isntFirstOpen", true);
                Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Example: a user with an earlier login and returnActivityB false goes to
                // haveAdPicture; with returnActivityB true, the main screen opens directly with
                // the auto-login extras.
                boolean autoLogin = autoLogin();
                if (autoLogin) {
                    if (!MainActivity.returnActivityB) {
                        haveAdPicture();
                    } else {
                        startMainPageAutoLogin();
                    }

                } else {
                    // With no earlier login, the application-wide auto-login flag is cleared
                    // before routing to the login path, and the splash is finished.
                    JqxApplication.getInstance().setAutoLogin(false);
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                    finish();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

    }

    /***
     * 调用主页界面自动登录
     */
    private void startMainPageAutoLogin() {
        //开启一个MainActivity
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        // MainActivity receives updateVersion false and AUTOLOGIN true, and finish removes the
        // splash once the main screen starts.
        intent.putExtra("updateVersion", false);
        //传递自动登陆标识，到MainActivity
        intent.putExtra("AUTOLOGIN", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void getExras() {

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
    protected int setupDataView() {
        return R.layout.start_activity;
    }

    @Override
    public void failedConnect(String close, boolean isUseAsyncCallback) {
        // The flags are set inside runOnUiThread, so the writes happen on the main thread
        // whichever thread delivers failedConnect.
        runOnUiThread(() -> {
            OFLineUtil.getInstance().setConnecting(false);
            OFLineUtil.getInstance().setConnectFailed(true);
        });
    }

    public void haveAdPicture() {
        List<AdBean> beanList = new ArrayList<>();
        // The ad list is a JSON array stored under KEY_ADBEAN_LIST_DATA in the ADBEAN_List
        // preferences file. A missing value reads as the empty string, which leaves beanList empty
        // so that the main screen opens.
        String MjsonArray = getSharedPreferences("ADBEAN_List", Context.MODE_PRIVATE).getString("KEY_ADBEAN_LIST_DATA", "");
        if (!MjsonArray.isEmpty()) {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<AdBean>>() {
            }.getType();

            beanList = gson.fromJson(MjsonArray, type);
        }
        if (beanList != null && beanList.size() > 0) {
            int index = GlideUtil.mathRandom(0, beanList.size());
            if (index >= 0) {
                AdBean adBean = beanList.get(index);
                String url = GlideUtil.getAscertisementUrl(this, adBean.getAdID(), adBean.getModifyTime());

                String linkUrl = null;
                linkUrl = adBean.getAdLinkUrl();

                // The ad screen opens only when GlideUtil.isExist reports the image for this ad's
                // ID and modify time at the computed URL; otherwise the main screen opens right
                // away.
                if (GlideUtil.isExist(url)) {
                    Intent intent = new Intent(this, AdvertisementActivity.class);
                    intent.putExtra("ascertisement", url);
                    intent.putExtra("ascertisementurl", linkUrl);
                    intent.putExtra("adBean", adBean);
                    startActivity(intent);
                    finish();
                } else {
                    startMainPageAutoLogin();
                }

            }
        } else {
            startMainPageAutoLogin();

        }
    }
}
