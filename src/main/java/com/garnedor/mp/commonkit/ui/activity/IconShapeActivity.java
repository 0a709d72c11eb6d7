/*
 * Lets the user choose the avatar shape and the colour theme, and saves both in the default shared
 * preferences under "icon_is_circle" and "theme". initDataView reads those values to show the
 * matching check marks and disable the row of the current theme, then wires the five clickable
 * rows. A shape tap only saves the choice and flips the marks. A theme tap saves the choice, shows
 * a progress dialog, and after 5000 ms closes it, clears the image cache and asks for this
 * activity to be recreated. The view fields are filled by Butter Knife from their @BindView ids.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.garnedor.commonkit.R;
import com.garnedor.commonkit.R2;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.ImageLoadManager;
import com.garnedor.mp.uicore.util.AppDialogUtil;

public class IconShapeActivity extends CommomBaseActivity {


    /**
     * The bound fields are package-private so the binding class in this package can assign them.
     */
    @BindView(R2.id.square_avaster)
    AvatarImageView squareIcon;
    @BindView(R2.id.circle_avaster)
    AvatarImageView circleIcon;
    @BindView(R2.id.iv_circle_check)
    ImageView circleCheck;
    @BindView(R2.id.iv_square_check)
    ImageView squareCheck;
    @BindView(R2.id.ll_circle)
    LinearLayout circleParent;
    @BindView(R2.id.ll_square)
    LinearLayout squareParent;
    @BindView(R2.id.iv_orange_check)
    ImageView orangeCheck;
    @BindView(R2.id.iv_blue_check)
    ImageView blueCheck;
    @BindView(R2.id.iv_red_check)
    ImageView redCheck;
    @BindView(R2.id.ll_orange)
    LinearLayout orangeParent;
    @BindView(R2.id.ll_blue)
    LinearLayout blueParent;
    @BindView(R2.id.ll_red)
    LinearLayout redParent;
    /**
     * Set in initDataView and used by every click listener to save the choices.
     */
    private SharedPreferencesHelper sharedPreferences;

    @Override
    protected void getExras() {
        // 这里如果需要获取扩展参数，子类重写

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("头像形状");
    }

    @Override
    protected int setupDataView() {
        return R.layout.settings_activity_icon_shape;
    }

    @Override
    protected void initDataView() {
        // 在此实现页面逻辑，不要超过70行，不要改变方法名字
        circleIcon.loadImage(SDKInit.getUser().getUid(),
                true,null, R.mipmap.uicore_peopicon,SDKInit.getUser().getName(),false);
        squareIcon.loadImage(SDKInit.getUser().getUid(),
                true,null, R.mipmap.uicore_peopicon,SDKInit.getUser().getName(),false);
        sharedPreferences = PublicTool.getDefaultSharedPreferences(this);
        // A value that was never saved counts as circle.
        if(sharedPreferences.getBooleanValue("icon_is_circle",true)){
            circleCheck.setVisibility(View.VISIBLE);
            squareCheck.setVisibility(View.GONE);
        }else{
            circleCheck.setVisibility(View.GONE);
            squareCheck.setVisibility(View.VISIBLE);
        }
        // The current theme's row is disabled, so tapping it again fires no listener and no
        // restart. An empty or unrecognised value is treated as orange, which matches the
        // refresh-colour fallback in GroupSearchActivity.
        String themeStr = sharedPreferences.getStringValue("theme");
        if (TextUtils.isEmpty(themeStr)) {
            orangeParent.setEnabled(false);
            blueParent.setEnabled(true);
            redParent.setEnabled(true);
            orangeCheck.setVisibility(View.VISIBLE);
            blueCheck.setVisibility(View.GONE);
            redCheck.setVisibility(View.GONE);
        } else {
            switch (themeStr) {
                case "blueTheme":
                    orangeParent.setEnabled(true);
                    blueParent.setEnabled(false);
                    redParent.setEnabled(true);
                    orangeCheck.setVisibility(View.GONE);
                    blueCheck.setVisibility(View.VISIBLE);
                    redCheck.setVisibility(View.GONE);
                    break;
                case "orangeTheme":
                    orangeParent.setEnabled(false);
                    blueParent.setEnabled(true);
                    redParent.setEnabled(true);
                    orangeCheck.setVisibility(View.VISIBLE);
                    blueCheck.setVisibility(View.GONE);
                    redCheck.setVisibility(View.GONE);
                    break;
                case "redTheme":
                    orangeParent.setEnabled(true);
                    blueParent.setEnabled(true);
                    redParent.setEnabled(false);
                    orangeCheck.setVisibility(View.GONE);
                    blueCheck.setVisibility(View.GONE);
                    redCheck.setVisibility(View.VISIBLE);
                    break;
                default:
                    orangeParent.setEnabled(false);
                    blueParent.setEnabled(true);
                    redParent.setEnabled(true);
                    orangeCheck.setVisibility(View.VISIBLE);
                    blueCheck.setVisibility(View.GONE);
                    redCheck.setVisibility(View.GONE);
                    break;
            }
        }
        // Inside the anonymous Runnables below, this would refer to the Runnable, so the activity
        // is captured here for the dialog helper.
        final IconShapeActivity activity = this;
        circleParent.setOnClickListener(
                view -> {
                    // The shape is saved to preferences at once, without recreating the screen.
                    sharedPreferences.putBooleanValue("icon_is_circle",true);
                    circleCheck.setVisibility(View.VISIBLE);
                    squareCheck.setVisibility(View.GONE);
                }
        );

        squareParent.setOnClickListener(
                view -> {
                    sharedPreferences.putBooleanValue("icon_is_circle",false);
                    circleCheck.setVisibility(View.GONE);
                    squareCheck.setVisibility(View.VISIBLE);
                }
        );

        blueParent.setOnClickListener(
                view -> {
                    // The chosen row is disabled and the others enabled, which is the same state
                    // initDataView would set for this theme.
                    orangeParent.setEnabled(true);
                    blueParent.setEnabled(false);
                    redParent.setEnabled(true);
                    sharedPreferences.putStringValue("theme","blueTheme");
                    orangeCheck.setVisibility(View.GONE);
                    blueCheck.setVisibility(View.VISIBLE);
                    redCheck.setVisibility(View.GONE);
                    // The Handler is created on the thread handling the click, so run executes
                    // there after 5000 ms while the dialog is still showing.
                    AppDialogUtil.getInstance(activity).showProgressDialog("切换中");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogUtil.getInstance(activity).cancelProgressDialogImmediately();
                            recreateActivity();
                        }
                    },5000);
                }
        );
        orangeParent.setOnClickListener(
                view -> {
                    // The same steps as the blue row, applied to orange.
                    orangeParent.setEnabled(false);
                    blueParent.setEnabled(true);
                    redParent.setEnabled(true);
                    sharedPreferences.putStringValue("theme","orangeTheme");
                    orangeCheck.setVisibility(View.VISIBLE);
                    blueCheck.setVisibility(View.GONE);
                    redCheck.setVisibility(View.GONE);
                    AppDialogUtil.getInstance(activity).showProgressDialog("切换中");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogUtil.getInstance(activity).cancelProgressDialogImmediately();
                            recreateActivity();
                        }
                    },5000);
                }
        );
        redParent.setOnClickListener(
                view -> {
                    // The same steps as the blue row, applied to red.
                    orangeParent.setEnabled(true);
                    blueParent.setEnabled(true);
                    redParent.setEnabled(false);
                    sharedPreferences.putStringValue("theme","redTheme");
                    orangeCheck.setVisibility(View.GONE);
                    blueCheck.setVisibility(View.GONE);
                    redCheck.setVisibility(View.VISIBLE);
                    AppDialogUtil.getInstance(activity).showProgressDialog("切换中");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogUtil.getInstance(activity).cancelProgressDialogImmediately();
                            recreateActivity();
                        }
                    },5000);
                }
        );
    }

    private void changRedIcon() {
    }

    private void changOrangeIcon() {
    }

    private void changBlueIcon() {

    }

    /**
     * Called by every theme listener once its delay ends; the image cache is emptied before the
     * recreate request is made.
     */
    final void recreateActivity(){
        ImageLoadManager.getInstance().cleanCache();
        MPBaseActivityManager.recreateActivity(IconShapeActivity.class);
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
