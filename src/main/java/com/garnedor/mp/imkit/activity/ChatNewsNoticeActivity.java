/*
 * Settings screen for new-message notifications, with a master switch plus voice and shake
 * switches whose state lives on the IM server and is cached in per-user SharedPreferences.
 * initDataView opens the preferences for the signed-in user, then initData fetches the server
 * config; on success it caches and shows the values, and on failure it falls back to the cache.
 * Each switch change goes to the server first. The cache and the other switches are updated only
 * when the server answers true; otherwise the switch is flipped back. The cached "remind" value is
 * derived as voice OR shake, and the panel with the two detail switches is hidden while it is off.
 */
package com.garnedor.mp.imkit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.NewMessageNoticeConfig;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;

/**
 * ARouter path that is used to open this screen.
 */
@Route(path = "/im/newsnoticeactivity")
public class ChatNewsNoticeActivity extends ChatBaseActivity {
    /**
     * These fields are filled by ChatNewsNoticeActivity_ViewBinding. R2 IDs are used because
     * annotation values must be constants.
     */
    @BindView(R2.id.switchbutton_receiveNew_NewNoticeActivity)
    SwitchButton ifNewsNotice;
    @BindView(R2.id.switchbutton_voice_NewNoticeActivity)
    SwitchButton voiceNotice;
    @BindView(R2.id.switchbutton_shake_NewNoticeActivity)
    SwitchButton shakeNotice;
    /**
     * Panel that is shown or hidden with the master switch's state.
     */
    @BindView(R2.id.linea_ifshow_newsNoticeActivity)
    LinearLayout ifShow;


    /**
     * Per-user cache of the last known "remind", "voice" and "shake" flags. initDataView assigns
     * it before initData reads it.
     */
    SharedPreferencesHelper sharedPreferencesHelper;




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
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_news_notice;
    }

    @Override
    protected void getExras() {
    }

    private void initData() {
        boolean remind = false;
        boolean voice = false;
        boolean shake = false;
        IMClient.chatManager().getMsgNoticeConfig(new ResultCallback<NewMessageNoticeConfig>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NewMessageNoticeConfig newMessageNoticeConfig) {
                // Remind is not a separate server flag: it is true when voice or shake is on. For
                // example, voice off and shake on gives remind on.
                sharedPreferencesHelper.putBooleanValue("remind",newMessageNoticeConfig.isVoiceRemind() || newMessageNoticeConfig.isShakeRemind());
                sharedPreferencesHelper.putBooleanValue("voice",newMessageNoticeConfig.isVoiceRemind());
                sharedPreferencesHelper.putBooleanValue("shake",newMessageNoticeConfig.isShakeRemind());
                noticeType(newMessageNoticeConfig.isVoiceRemind() || newMessageNoticeConfig.isShakeRemind(), newMessageNoticeConfig.isVoiceRemind(), newMessageNoticeConfig.isShakeRemind());
            }

            @Override
            public void onError(Exception error) {
                // Without a server answer the cached values are shown, and any value that was
                // never cached defaults to true.
                noticeType(sharedPreferencesHelper.getBooleanValue("remind", true), sharedPreferencesHelper.getBooleanValue("voice", true), sharedPreferencesHelper.getBooleanValue("shake", true));
            }
        });
        // Listeners are attached as soon as the request is sent, before its result arrives.
        initListner();
    }

    /**
     * This method only hides the panel and never makes it visible again; the master switch
     * listener does that.
     */
    private void noticeType(boolean remind, boolean voice, boolean shake) {
        ifNewsNotice.setChecked(remind);
        voiceNotice.setChecked(voice);
        shakeNotice.setChecked(shake);
        if (!remind) {
            ifShow.setVisibility(View.GONE);
        }
    }

    private void initListner() {
        // The master switch sets both server flags to its new value. On success it also sets the
        // two detail switches to match.
        ifNewsNotice.setOnCheckedChangeListener((btn, isChecked) -> {
            IMClient.chatManager().setMsgNoticeConfig(isChecked, isChecked, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Boolean b) {
                    if (b) {
                        sharedPreferencesHelper.putBooleanValue("remind", isChecked);
                        sharedPreferencesHelper.putBooleanValue("voice",isChecked);
                        sharedPreferencesHelper.putBooleanValue("shake",isChecked);
                        if (isChecked) {
                            ifShow.setVisibility(View.VISIBLE);
                        } else {
                            ifShow.setVisibility(View.GONE);
                        }
                        voiceNotice.setChecked(isChecked);
                        shakeNotice.setChecked(isChecked);
                    } else {
                        // Flipping back restores the switch to its state before the tap. A false
                        // answer shows a toast, but an error in onError does not.
                        ifNewsNotice.setChecked(!isChecked);
                        ToastUtil.showShortToast(ChatNewsNoticeActivity.this, "更改状态失败");
                    }
                }

                @Override
                public void onError(Exception error) {
                    ifNewsNotice.setChecked(!isChecked);
                }
            });
        });
        voiceNotice.setOnCheckedChangeListener((button, isChecked) -> {
            // setMsgNoticeConfig takes shake first and voice second, as both detail listeners
            // show. Each listener sends its new value together with the other switch's current
            // state.
            IMClient.chatManager().setMsgNoticeConfig(shakeNotice.isChecked(), isChecked, new ResultCallback<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        // Only the "voice" key is updated here; the cached "remind" value and the
                        // master switch are not recomputed.
                        sharedPreferencesHelper.putBooleanValue("voice",isChecked);
                    } else {
                        voiceNotice.setChecked(!isChecked);
                        ToastUtil.showShortToast(ChatNewsNoticeActivity.this, "更改状态失败");
                    }
                }

                @Override
                public void onError(Exception error) {
                    voiceNotice.setChecked(!isChecked);
                }
            });
        });

        shakeNotice.setOnCheckedChangeListener((btn, isChecked) -> {
            IMClient.chatManager().setMsgNoticeConfig(isChecked, voiceNotice.isChecked(), new ResultCallback<Boolean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        sharedPreferencesHelper.putBooleanValue("shake",isChecked);
                    } else {
                        shakeNotice.setChecked(!isChecked);
                        ToastUtil.showShortToast(ChatNewsNoticeActivity.this, "更改状态失败");
                    }
                }

                @Override
                public void onError(Exception error) {
                    shakeNotice.setChecked(!isChecked);
                }
            });
        });

    }

    protected void initDataView() {
        setTitle("新消息提醒");
        // The preferences are chosen by company ID and user ID, so each account keeps its own
        // cached settings.
        sharedPreferencesHelper = PublicTool.getSharedPreferences(this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void noDistrubSetting(View v) {
    }

}
