/*
 * Shows the detail screen for one public platform account: it loads the account record from the
 * server, fills in the name, introduction and avatar, and runs two switches, one for new-message
 * reminders and one for pinning the chat to the top. onCreate runs after super.onCreate and reads
 * the bean or id that getExras takes from the intent, then getPubPlatBean fetches a fresh record
 * and hands it to setAboutPubPlatBean, which sets the switches and calls setdata. The reminder
 * switch calls getReceivesPublicMessage, and the pin switch calls the IM service found through
 * ARouter. Both switches are flipped back when their request reports an error.
 */
package com.garnedor.mp.pubplatkit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;
import com.garnedor.mp.uicore.util.AppDialogUtil;

@Route(path = "/pubplat/pubplatDetailActivity")
public class PubPlatDetailActivity extends PubPlatBaseActivity implements View.OnClickListener {
    private BaseButtonDialog deleteDialog;
    //公共平台相关信息
    private PubPlatBean bean;
    private String pubPlatId;//公共平台id
    private int mStatu;
    private AvatarImageView mIv_pd_avatar;
    private TextView mTv_pd_name;
    private TextView mTv_histore;
    private TextView mTv_pd_introduce;
    private LinearLayout mRe_new_noice;
    private Boolean isAdd;
    private BaseButtonDialog quitDialog;
    private SwitchButton topChat;//置顶
    private SwitchButton mCusbtn_ss;//提醒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        //获取详情
        if (TextUtils.isEmpty(pubPlatId)) {
            if (bean != null) {
                pubPlatId = bean.getPubID();
                getPubPlatBean();
            }
        } else {
            getPubPlatBean();
        }
    }
    /**
     * 获取公共平台信息
     *
     */
    private void getPubPlatBean() {
        // The progress dialog opened in onStart is closed first thing in both onSuccess and
        // onError, so it is closed whatever the outcome.
        PubPlatClient.getInstance().getPubPlatInfo(pubPlatId, new ResultCallback<PubPlatBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(PubPlatBean pubPlatBean) {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).cancelProgressDialogImmediately();
                // The bean is replaced even by a null result. setAboutPubPlatBean then returns
                // early, so the previous views stay as they are.
                bean = pubPlatBean;
                if (bean != null) {
                    // Caches the record's modify time, keyed by the account id, in the preferences
                    // file named by UICoreConst.HANDERSPNAME.
                    PublicTool.getSharedPreferences(PubPlatDetailActivity.this, "", UICoreConst.HANDERSPNAME).putStringValue(bean.getPubID(), bean.getModifyTime());
                }
                setAboutPubPlatBean();//公共号设置信息
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).cancelProgressDialogImmediately();
                // Uses the server message from an ApiException when it is not empty. Every other
                // case, including a null exception, shows the generic failure text.
                if (e != null) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        ToastUtil.showShortToast(PubPlatDetailActivity.this, TextUtils.isEmpty(apiException.getMessage()) ? "获取详情失败" : apiException.getMessage());
                    } else {
                        ToastUtil.showShortToast(PubPlatDetailActivity.this, "获取详情失败");
                    }
                } else {
                    ToastUtil.showShortToast(PubPlatDetailActivity.this, "获取详情失败");
                }
            }
        });
    }


    /**
     * Needs a non-null bean. The avatar placeholder follows the saved "theme" preference:
     * "redTheme" gives red and "blueTheme" gives blue, while "orangeTheme", an empty value or any
     * unknown value gives orange.
     */
    private void setdata() {
        mTv_pd_name.setText(bean.getName());
        mTv_pd_introduce.setText(bean.getIntroduce());
        String savedTheme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
        if ( TextUtils.isEmpty(savedTheme)) {
            mIv_pd_avatar.loadImage(bean.getPubID(), true, null, R.mipmap.mp_uicore_application_orange,null,false);
            return;
        }
        switch(savedTheme){
            case "redTheme":
                mIv_pd_avatar.loadImage(bean.getPubID(), true, null, R.mipmap.mp_uicore_application_red,null,false);
                break;
            case "orangeTheme":
                mIv_pd_avatar.loadImage(bean.getPubID(), true, null, R.mipmap.mp_uicore_application_orange,null,false);
                break;
            case "blueTheme":
                mIv_pd_avatar.loadImage(bean.getPubID(), true, null, R.mipmap.mp_uicore_application_blue,null,false);
                break;
            default:
                mIv_pd_avatar.loadImage(bean.getPubID(), true, null, R.mipmap.mp_uicore_application_orange,null,false);
                break;
        }

    }

    @Override
    protected void getExras() {
        // A serialized bean in the intent wins. The "pubId" extra is read only when no bean was
        // passed, and isAdd defaults to false when absent.
        bean = (PubPlatBean) getIntent().getSerializableExtra("bean");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (bean == null) {
            pubPlatId = getIntent().getStringExtra("pubId");
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the chat history with the current user as sender and this account as receiver in
        // PUBPLAT mode. Taps are ignored until a bean exists.
        if (v.getId() == R.id.tv_histore) {
            if (bean == null) {
                return;
            }
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(bean.getName());
            modeFrameBean.setReceiverCode(bean.getPubID());
            modeFrameBean.setMode(ChatMode.PUBPLAT);
            ARouter.getInstance()
                    .build("/im/chatHistoryActivity")
                    .withSerializable("modeFrameBean", modeFrameBean)
                    .navigation();
        }
    }


    /**
     * 更改接受公共号消息状态
     *
     * @param type 0是不接受  1 是接受
     */
    private void getReceivesPublicMessage(final String type) {
        // The request needs the account id from the bean, so it does nothing before the record has
        // arrived.
        if (bean == null) {
            return;
        }
        PubPlatClient.getInstance().getPubPlatNoticeStatus(bean.getPubID(), type, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean result) {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).cancelProgressDialogImmediately();
                // A false result only shows a toast. The bean and the stored flag are left
                // unchanged.
                if (result) {
                    SharedPreferencesHelper helper = PublicTool.getSharedPreferences(PubPlatDetailActivity.this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());

                    if ("1".equals(type)) {
                        bean.setRemind(true);
                        // The stored flag is the inverse of isRemind. For example, type "1" sets
                        // remind to true, so false is stored under id + "remind".
                        helper.putBooleanValue(bean.getPubID()+"remind", !bean.isRemind());//公共号是否提醒存储
                    } else {
                        bean.setRemind(false);
                        helper.putBooleanValue(bean.getPubID()+"remind", !bean.isRemind());
                    }
                } else {
                    ToastUtil.showShortToast(SDKInit.getContext(), "修改失败");

                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(PubPlatDetailActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(SDKInit.getContext(), "修改失败");
                // Puts the switch back to its state before the tap. A failed "1" leaves it
                // unchecked, and a failed "0" leaves it checked.
                mCusbtn_ss.setChecked(!"1".equals(type));
            }
        });
    }

    /**
     * 设置按钮状态
     */
    private void setBtStatus() {
        mRe_new_noice.setVisibility(View.VISIBLE);
    }

    /**
     * 公共号设置信息
     */
    private void setAboutPubPlatBean() {
        if(bean == null){
            return;
        }
        // Default apps hide the reminder row.
        boolean defaultApp = bean.isDefaultApp();
        if (defaultApp) {
            mRe_new_noice.setVisibility(View.GONE);
        }else{
            mRe_new_noice.setVisibility(View.VISIBLE);
        }

        setTitle(bean.getName());
        // When isAdd is false, setBtStatus shows the row again even for a default app, so a
        // default app with isAdd false still ends up with the row visible. The reminder switch is
        // synced only on this path.
        if (!isAdd) {
            setBtStatus();
            if (bean.isRemind()) {
                mCusbtn_ss.setChecked(true);
            } else {
                mCusbtn_ss.setChecked(false);
            }
        }

        // The pin switch always mirrors the fetched isTop flag. After these steps the reminder
        // flag is saved in inverted form, the same way getReceivesPublicMessage saves it.
        if (bean.isTop()){//置顶
            topChat.setChecked(true);
        }else {
            topChat.setChecked(false);
        }

        //公共号是否提醒存储
        PublicTool.getSharedPreferences(this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putBooleanValue(bean.getPubID()+"remind", !bean.isRemind());
        setdata();//公共号设置信息
    }

    /**
     * 设置取消关注按钮状态
     */
    private void setCancelBtStatus() {
        mRe_new_noice.setVisibility(View.GONE);
    }

    @Override
    protected int setupDataView() {
        return R.layout.pubplat_activity_pubplat_detail;
    }

    @Override
    protected void initDataView() {
        // Both switches start unchecked until the record arrives and setAboutPubPlatBean sets
        // them.
        mIv_pd_avatar = (AvatarImageView) findViewById(R.id.iv_pd_avatar);
        mTv_pd_name = (TextView) findViewById(R.id.tv_pd_name);
        mTv_histore = (TextView) findViewById(R.id.tv_histore);
        mTv_pd_introduce = (TextView) findViewById(R.id.tv_pd_introduce);
        mRe_new_noice = (LinearLayout) findViewById(R.id.re_new_noice);
        mCusbtn_ss = (SwitchButton) findViewById(R.id.cusbtn_ss);
        topChat = findViewById(R.id.switchbutton_topchat_GCI);
        topChat.setChecked(false);
        mCusbtn_ss.setChecked(false);
        mTv_histore.setOnClickListener(this);
        // Turning reminders on sends "1" straight away. Turning them off first asks for
        // confirmation.
        mCusbtn_ss.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getReceivesPublicMessage("1");
                } else {
                    // The confirmation dialog is built once and reused. The left button rechecks
                    // the switch without calling the server, and the right button sends "0".
                    if (quitDialog == null) {
                        quitDialog = new BaseButtonDialog(PubPlatDetailActivity.this);
                        quitDialog.setText("取消新消息通知后，您将不再接受本微应用消息提醒");
                        quitDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                            @Override
                            public void onLeftButtonClick(BaseButtonDialog dialog) {
                                mCusbtn_ss.setChecked(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClick(BaseButtonDialog dialog) {
                                getReceivesPublicMessage("0");
                                dialog.dismiss();
                            }
                        });
                    }
                    quitDialog.show();
                }
            }
        });
        topChat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, final boolean isChecked) {
                // Falls back to the intent id, so pinning can be requested before the fetch has
                // filled in the bean.
                String pubid = bean==null?pubPlatId:bean.getPubID();
                if (!TextUtils.isEmpty(pubid)){
                    // If no IIMService is registered, no request is made and no revert happens.
                    IIMService service = ARouter.getInstance().navigation(IIMService.class);
                    if (service != null){
                        service.setPubPlatTopStatus(pubid, isChecked, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }
                            @Override
                            public void onSuccess(Boolean result) {
                                // A false result flips the switch back to its earlier state.
                                if (!result) {
                                    topChat.setChecked(!isChecked);
                                }
                            }
                            @Override
                            public void onError(Exception e) {
                                // The switch is reverted on every error. A toast appears only for
                                // an ApiException, which shows its own message or the default
                                // text, or for a null exception.
                                topChat.setChecked(!isChecked);
                                if (e != null) {
                                    if (e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        ToastUtil.showShortToast(PubPlatDetailActivity.this, TextUtils.isEmpty(apiException.getMessage()) ? "修改指定状态失败" : apiException.getMessage());
                                    }
                                } else {
                                    ToastUtil.showShortToast(PubPlatDetailActivity.this, "修改指定状态失败");
                                }
                            }
                        });
                    }
                }else {
                    // With no usable id the toggle is refused: a toast appears and the switch
                    // returns to its previous state.
                    try {
                        ToastUtil.showShortToast(PubPlatDetailActivity.this, "数据错误");
                        topChat.setChecked(!isChecked);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        });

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
