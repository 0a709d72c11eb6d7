/*
 * Handles a deep link from another app that asks the signed-in user to start a video call with a
 * person or a group. getData reads five query parameters, checks that a stored login exists and
 * belongs to the link's sender, and keeps the call target in modeFrameBean. startVideo then asks
 * the user to confirm and places a one-to-one or group call. getData runs on create and on each
 * new intent; startVideo runs straight away when already connected, otherwise later from
 * stopConnect. A bad parameter or a mismatched user shows a notice dialog whose buttons leave the
 * page.
 */
package com.garnedor.mp.imkit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.NetworkUtil;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;

import java.util.ArrayList;

/**
 *
 * 用户引导页
 *
 */
public class GuideActivity extends ChatBaseActivity {

    /**
     * The call target built by getData. It is reset to null at the start of every getData call, so
     * a later startVideo never offers a target left over from an earlier intent.
     */
    private ModeFrameBean modeFrameBean;
    /**
     * Created on first use and reused for every later notice.
     */
    private TitleButtonDialog noticeDialog;
    private boolean autoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        getData(getIntent());
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_guide;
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
    protected void initDataView() {
      }

    /**
     * A new intent delivered to this existing instance goes through the same checks as the first
     * one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    private void getData(Intent intent) {
        // Both are cleared first, so an incomplete link leaves no target behind.
        autoLogin = false;
        modeFrameBean = null;
        Log.d("opkp","---------------->三方app获取数据");
        if (intent != null) {
            Uri uri = intent.getData();

            // An intent without a data URI is ignored with no dialog.
            if (uri == null) return;
            String mode = uri.getQueryParameter("type");
            String sender = uri.getQueryParameter("sender");
            String senderName = uri.getQueryParameter("senderName");
            String receiver = uri.getQueryParameter("recipient");
            String receiverName = uri.getQueryParameter("recipientName");

            // All five of type, sender, senderName, recipient and recipientName must be non-empty;
            // if any one is missing, the parameter error notice is shown.
            if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(senderName) ||
                    TextUtils.isEmpty(receiver) || TextUtils.isEmpty(receiverName) ) {
                showNoticeDialog("参数有误，请检查后重试");
                return;
            }

            // hasLogin returns the stored user id, or an empty string when no complete login is
            // saved.
            String userIdSave = hasLogin();
            Log.d("jioji ","--------------------->userIdSave"+userIdSave);
            if (!TextUtils.isEmpty(userIdSave)) {
                // The link's sender must equal the stored user id; a link for another account only
                // shows the mismatch notice.
                if (userIdSave.equals(sender)) {
                    modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderCode(sender);
                    modeFrameBean.setSenderName(senderName);
                    modeFrameBean.setReceiverCode(receiver);
                    modeFrameBean.setReceiverName(receiverName);
                    // For example, type=group gives GROUPCHAT, while "single" and any unknown
                    // value such as "meeting" both give CHAT.
                    if ("single".equals(mode)) {
                        modeFrameBean.setMode(ChatMode.CHAT);
                    } else if ("group".equals(mode)) {
                        modeFrameBean.setMode(ChatMode.GROUPCHAT);
                    } else {
                        modeFrameBean.setMode(ChatMode.CHAT);
                    }
                    autoLogin = true;
                    // When not connected yet, nothing is shown here; stopConnect later calls
                    // startVideo with this stored target.
                    if (OFLineUtil.getInstance().isConnected()) {
                        startVideo();
                    }
                } else {
                    showNoticeDialog("用户不统一  请修改账号后重试");
                }
            } else {
                // With no stored login, the user is sent to the login route and this page closes;
                // the link is not kept for after login.
                ToastUtil.showShortToast(SDKInit.getContext(), "您还未登录请登录后重试");
                ARouter.getInstance()
                        .build("/login/loginactivity")
                        .navigation();
                finish();
            }
        }
    }

    /**
     * A login counts only when usercode, password and USERID pass StringUtil.isNull and compId is
     * non-empty. Otherwise it returns "", which getData treats as logged out.
     */
    public String hasLogin() {
        SharedPreferencesHelper helper = PublicTool.getDefaultSharedPreferences(this);
        String userCode = helper.getStringValue("usercode");
        String userId = helper.getStringValue("USERID");
        String pwd = helper.getStringValue("password");

        String compId = helper.getStringValue("compId");
        if (!StringUtil.isNull(userCode) && !StringUtil.isNull(pwd) && !StringUtil.isNull(userId)
                && !TextUtils.isEmpty(compId)) {
            return userId;
        } else {
            return "";
        }
    }

    /**
     * Both buttons do the same thing: they dismiss the dialog and run onBackPressed, so any notice
     * ends the page. The listener is set again on every call.
     */
    private void showNoticeDialog(String msg) {
        if (noticeDialog == null) {
            noticeDialog = new TitleButtonDialog(this,false);
        }
        noticeDialog.setShowOne(true);
        noticeDialog.setTitle("系统提示");
        noticeDialog.setText(msg);
        noticeDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                noticeDialog.dismiss();
                onBackPressed();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                noticeDialog.dismiss();
                onBackPressed();
            }
        });
        noticeDialog.show();
    }


    @Override
    public void onBackPressed() {
        Log.d("jioji ","--------------------->onBackPressed");
        ArrayList<Activity> mActivities = MPBaseActivityManager.getmActivities();
        // Only when the manager tracks exactly one activity and that activity is this one does it
        // set the offline state before the default back handling.
        if (mActivities != null && MPBaseActivityManager.getLastActivity() == this && mActivities.size() == 1) {
            Log.d("jioji ","--------------------->setOfLine");
            OFLineUtil.getInstance().setOfLine();
        }
        super.onBackPressed();
    }

    @Override
    public void startConnect() {
        Log.d("jioji ","--------------------->startConnect");
        // The progress dialog stays up until stopConnect or failedConnect cancels it.
        AppDialogUtil.getInstance(this).showProgressDialog("登录中");
        super.startConnect();
    }

    @Override
    public void stopConnect() {
        Log.d("jioji ","--------------------->stopConnect");
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        // The call offer appears here when the link arrived before the connection. With no stored
        // target, startVideo shows the parameter notice instead.
        startVideo();
        super.stopConnect();
    }

    @Override
    public void failedConnect(String error, boolean quit) {
        Log.d("jioji ","--------------------->filedConnect");
        // On failure the progress dialog is only hidden; no call is offered from here.
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        super.failedConnect(error, quit);
    }

    /**
     * Needs network and a target from getData. The user must confirm before the call is placed,
     * and the activity finishes right after. With no network, only a toast appears and nothing
     * retries.
     */
    private void startVideo() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (modeFrameBean != null) {
                // Kept as a final local so the confirm button acts on the target named in the
                // dialog, even if a new intent resets modeFrameBean while the dialog is open.
                final ModeFrameBean target = modeFrameBean;
                new AlertDialog.Builder(this)
                        .setTitle("系统提示")
                        .setMessage("是否向 " + target.getReceiverName() + " 发起视频通话？")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IVideoCallService videoCallService = (IVideoCallService)
                                        ARouter.getInstance().build("/videocalllib/videocallCrossModuleService")
                                                .navigation();
                                // A group call passes 1 as its last argument. A mode other than
                                // these two places no call but still finishes.
                                if (ChatMode.CHAT == target.getMode()) {
                                    videoCallService.one2OneVideoCall(target.getReceiverCode(), target.getReceiverName(), true);
                                } else if (ChatMode.GROUPCHAT == target.getMode()) {
                                    videoCallService.groupCallInitiate(target.getReceiverCode(), target.getReceiverName(), 1);
                                }
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel runs onBackPressed, which can also set the offline state
                                // when this is the only activity.
                                onBackPressed();
                            }
                        })
                        .show();
            } else {
                showNoticeDialog("参数有误，请检查后重试");
            }
        } else {
            ToastUtil.showShortToast(this, "请检查网络");
        }
    }
}
