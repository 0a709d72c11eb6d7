/*
 * Shows the signed-in user's header and one row per linked third-party account type, and lets the
 * user link or unlink them. On setup it fills the header from SDKInit's user, fetches the current
 * links through CommonClient, and stores a bound flag and platform id for each row; the row click
 * listeners read those flags. Only the wx row acts: when unbound it sends a WeChat authorization
 * request, whose result comes back as onNewIntent extras that call netPlatBinding; when bound it
 * asks for confirmation in a dialog and then calls netPlatBinding to unlink. Each successful
 * server reply repaints the affected row through bindPlatformSuccess.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.commonkit.R;
import com.garnedor.commonkit.R2;
import com.garnedor.mp.sdk.commonlib.bean.ThirdPartyBindStatusBean;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.IJqxService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Describe:第三方平台绑定页面
 */

public class BindAccountActivity extends CommomBaseActivity {

    /**
     * Each account type has an avatar, a name text, a status label and a clickable row; the
     * prefixes match the type codes in the switch statements below: wx "0", qq "1", wb "2", zfb
     * "3".
     */
    @BindView(R2.id.user_avaster)
    AvatarImageView  userIcon;
    @BindView(R2.id.plat_wx_avaster)
    AvatarImageView  wxIcon;
    @BindView(R2.id.plat_wb_avaster)
    AvatarImageView  wbIcon;
    @BindView(R2.id.plat_zfb_avaster)
    AvatarImageView  zfbIcon;
    @BindView(R2.id.plat_qq_avaster)
    AvatarImageView  qqIcon;
    @BindView(R2.id.user_name)
    TextView         userName;
    @BindView(R2.id.plat_wx_content)
    TextView         wxName;
    @BindView(R2.id.plat_wx_binding_status)
    TextView         wxStatus;
    @BindView(R2.id.plat_wb_content)
    TextView         wbName;
    @BindView(R2.id.plat_wb_binding_status)
    TextView         wbStatus;
    @BindView(R2.id.plat_zfb_content)
    TextView         zfbName;
    @BindView(R2.id.plat_zfb_binding_status)
    TextView         zfbStatus;
    @BindView(R2.id.plat_qq_content)
    TextView         qqName;
    @BindView(R2.id.plat_qq_binding_status)
    TextView         qqStatus;
    @BindView(R2.id.ll_wx_parent)
    LinearLayout     wxLin;
    @BindView(R2.id.ll_wb_parent)
    LinearLayout     wbLin;
    @BindView(R2.id.ll_zfb_parent)
    LinearLayout     zfbLin;
    @BindView(R2.id.ll_qq_parent)
    LinearLayout     qqLin;

    /**
     * Bound flags for each type; they stay false until the status reply or a successful link sets
     * them.
     */
    private boolean            wxBinding = false,wbBinding = false,qqBinding = false,zfbBinding = false;
    /**
     * Platform ids of bound accounts, "" when unbound; only wxId is read back, as the uid handed
     * to the unlink dialog.
     */
    private String             wxId      = "",wbId="",qqId="",zfbId="";
    /**
     * Created on the first unlink request and reused after that.
     */
    private BaseButtonDialog   unbindingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.settings_activity_bind_account;
    }

    /**
     * Fills the header from the SDKInit user's uid and name, passing the mipmap uicore_peopicon
     * along with them.
     */
    private void initData(){
        userIcon.loadImage(SDKInit.getUser().getUid(), true, null, R.mipmap.uicore_peopicon, SDKInit.getUser().getName(), false);
        userName.setText(SDKInit.getUser().getName());
    }

    /**
     * 获取平台绑定信息
     */
    private void getBindingStatus(){
        // A loading dialog is shown while the request runs, and both success and error close it
        // immediately.
        CommonClient.getInstance().getThirdPartyBindStatus(new ResultCallback<List<ThirdPartyBindStatusBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(BindAccountActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(List<ThirdPartyBindStatusBean> result) {
                AppDialogUtil.getInstance(BindAccountActivity.this).cancelProgressDialogImmediately();
                // Each entry only marks its own type as bound, so a type missing from the list
                // keeps its unbound layout, and codes other than "0" to "3" are skipped. For
                // example, an entry with platType "0" and platId "abc" sets wxId to "abc" and
                // wxBinding to true, loads its head url into wxIcon with uicore_icon_wx_binding
                // passed along, and shows the nickname with the "已绑定" (bound) label.
                for (ThirdPartyBindStatusBean bean:result){
                    String type =   bean.getPlatType();// 平台类型 0:微信  1:QQ  2:微博 3:支付宝
                    String platId = bean.getPlatId();//平台id
                    String userHeadUrl = bean.getPlatHeadUrl(); //平台头像
                    String platName = bean.getNickName();//平台昵称

                    // platType must be non-null, because a switch on a null String throws
                    // NullPointerException.
                    switch (type){
                        case "0":
                            wxId = platId;
                            wxBinding = true;
                            GlideUtil.netImage(userHeadUrl,mContext,wxIcon,R.mipmap.uicore_icon_wx_binding);
                            wxName.setText(platName);
                            bindPlatformSuccess(wxName,View.VISIBLE,wxStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            break;
                        case "1":
                            qqId = platId;
                            qqBinding = true;
                            GlideUtil.netImage(userHeadUrl,mContext,qqIcon,R.mipmap.uicore_icon_qq_binding);
                            qqName.setText(platName);
                            bindPlatformSuccess(qqName,View.VISIBLE,qqStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);

                            break;
                        case "2":
                            wbId = platId;
                            wbBinding = true;
                            GlideUtil.netImage(userHeadUrl,mContext,wbIcon,R.mipmap.uicore_icon_weibo_binding);
                            wbName.setText(platName);
                            bindPlatformSuccess(wbName,View.VISIBLE,wbStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            break;
                        case "3":
                            zfbId = platId;
                            zfbBinding = true;
                            GlideUtil.netImage(userHeadUrl,mContext,zfbIcon,R.mipmap.uicore_icon_zfb_binding);
                            zfbName.setText(platName);
                            bindPlatformSuccess(zfbName,View.VISIBLE,zfbStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            break;
                        default:
                            break;

                    }
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(BindAccountActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(BindAccountActivity.this,e.getMessage());
            }
        });
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        setTitle("账号关联");

        // The status request is asynchronous, so these listeners are in place before any bound
        // flag is set; a wx click that comes before the reply starts a bind.
        initData();
        getBindingStatus();
        wxLin.setOnClickListener(v->{
            // wxBinding chooses the action: when bound, the unlink confirmation opens with type
            // "0", wxId and an empty name and icon; when unbound, WeChat authorization starts.
            if(wxBinding){
                //解绑
                showUnBindingDialog("确定解绑微信账号'"+wxName.getText().toString()+"'吗?","0",wxId,"","");
            }else{
                //绑定
                WXData();
            }
        });

        // The wb, qq and zfb rows only show a "not supported yet" toast, so the status reply can
        // set their flags but no click reads them.
        wbLin.setOnClickListener(v->{
            ToastUtil.showShortToast(BindAccountActivity.this,"暂不支持");
        });

        qqLin.setOnClickListener(v->{
            ToastUtil.showShortToast(BindAccountActivity.this,"暂不支持");
        });

        zfbLin.setOnClickListener(v->{
            ToastUtil.showShortToast(BindAccountActivity.this,"暂不支持");
        });
    }

    /**
     * 第三方账号绑定or解绑
     * @param binding 绑定
     * @param type 绑定账号类型 0:微信  1:QQ  2:微博 3:支付宝
     * @param uid    第三方平台uid
     * @param name   第三方平台名字
     * @param icon   第三方平台头像
     */
    private void netPlatBinding(boolean binding,String type, String uid,String name,String icon){
        // binding is true to link and false to unlink, and the same callback repaints the row for
        // type in either direction. A reply of false only shows a failure toast and leaves flags,
        // ids and views unchanged; an error shows the exception message.
        CommonClient.getInstance().thirdPartyLoginBind(binding,uid, type, name, icon, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(BindAccountActivity.this).showProgressDialog(binding ? "正在绑定":"正在解绑");
            }
            @Override
            public void onSuccess(Boolean result) {
                AppDialogUtil.getInstance(BindAccountActivity.this).cancelProgressDialogImmediately();
                if(result){
                    ToastUtil.showShortToast(BindAccountActivity.this.mContext,binding ? "绑定成功":"解绑成功");
                    // On success the flag takes the value of binding. Linking stores uid, loads
                    // icon and shows name with the bound label. Unlinking resets the id to "",
                    // sets the unbinding mipmap, clears and hides the name, and shows "未绑定" (not
                    // bound) in white on the bind button background. For example, confirming the
                    // wx unlink dialog calls this with false and "0", which sets wxBinding to
                    // false so the next click binds again.
                    switch (type){
                        case "0":
                            wxBinding = binding;
                            if(binding){
                                wxId = uid;
                                GlideUtil.netImage(icon,mContext,wxIcon,R.mipmap.uicore_icon_wx_binding);
                                wxName.setText(name);
                                bindPlatformSuccess(wxName,View.VISIBLE,wxStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            }else{
                                wxId="";
                                wxIcon.setImageResource(R.mipmap.uicore_icon_wx_unbinding);
                                wxName.setText("");
                                bindPlatformSuccess(wxName,View.GONE,wxStatus,"未绑定",R.color.uicore_white,R.drawable.common_bind_account_btn);
                            }
                            AppDialogUtil.getInstance(BindAccountActivity.this).cancelProgressDialog();
                            break;
                        case "1":
                            qqBinding = binding;
                            if(binding){
                                qqId = uid;
                                GlideUtil.netImage(icon,mContext,qqIcon,R.mipmap.uicore_icon_qq_binding);
                                qqName.setText(name);
                                bindPlatformSuccess(qqName,View.VISIBLE,qqStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            }else{
                                qqId="";
                                qqIcon.setImageResource(R.mipmap.uicore_icon_qq_unbinding);
                                qqName.setText("");
                                bindPlatformSuccess(qqName,View.GONE,qqStatus,"未绑定",R.color.uicore_white,R.drawable.common_bind_account_btn);
                            }
                            break;
                        case "2":
                            wbBinding = binding;
                            if(binding){
                                wbId = uid;
                                GlideUtil.netImage(icon,mContext,wbIcon,R.mipmap.uicore_icon_weibo_binding);
                                wbName.setText(name);
                                bindPlatformSuccess(wbName,View.VISIBLE,wbStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            }else{
                                wbId="";
                                wbIcon.setImageResource(R.mipmap.uicore_icon_weibo_unbinding);
                                wbName.setText("");
                                bindPlatformSuccess(wbName,View.GONE,wbStatus,"未绑定",R.color.uicore_white,R.drawable.common_bind_account_btn);
                            }
                            break;
                        case "3":
                            zfbBinding = binding;
                            if(binding){
                                zfbId = uid;
                                GlideUtil.netImage(icon,mContext,zfbIcon,R.mipmap.uicore_icon_zfb_binding);
                                zfbName.setText(name);
                                bindPlatformSuccess(zfbName,View.VISIBLE,zfbStatus,"已绑定",R.color.text_color3,R.drawable.common_bind_account_already_btn);
                            }else{
                                zfbId="";
                                zfbIcon.setImageResource(R.mipmap.uicore_icon_zfb_unbinding);
                                zfbName.setText("");
                                bindPlatformSuccess(zfbName,View.GONE,zfbStatus,"未绑定",R.color.uicore_white,R.drawable.common_bind_account_btn);
                            }
                            break;
                        default:
                            break;
                    }

                }else{
                    ToastUtil.showShortToast(BindAccountActivity.this.mContext,binding ? "绑定失败":"解绑失败");
                }

            }
            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(BindAccountActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(BindAccountActivity.this,e.getMessage());
            }
        });
    }

    /**
     * Sets one row's look for either state, whatever its name says: the name view's visibility,
     * plus the status label's text, colour resource and background drawable. Bound rows pass
     * VISIBLE, text_color3 and common_bind_account_already_btn; unbound rows pass GONE,
     * uicore_white and common_bind_account_btn.
     */
    private void bindPlatformSuccess(TextView name, int nameVisibility,TextView status,String statusTxt,int color,int bg){
        name.setVisibility(nameVisibility);
        status.setText(statusTxt);
        status.setTextColor(getResources().getColor(color));
        status.setBackgroundResource(bg);
    }

    /**
     * 解绑提示dialog
     */
    private void showUnBindingDialog(String title, String type, String uid,String name,String icon) {

        if (unbindingDialog == null) {
            unbindingDialog = new BaseButtonDialog(this);
        }
        // text and listener are refreshed each time so the current account is unbound
        unbindingDialog.setText(title);
        unbindingDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {

            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                // Unlinks with the type and uid captured when the dialog was last opened, then
                // closes it; the left button only closes.
                netPlatBinding(false,type,uid,name,icon);
                dialog.dismiss();
            }
        });
        unbindingDialog.show();
    }


    /**
     * Gets the app key from the service that ARouter finds at "/jqx_service/common_service" and
     * registers it with the WeChat API. If the WeChat app is installed, it sends an authorization
     * request with userinfo scope; otherwise it shows a "WeChat not installed" toast. This method
     * only starts the request, and the link itself is made in onNewIntent.
     */
    void WXData() {
        IJqxService jqxService = (IJqxService) ARouter.getInstance()
                .build("/jqx_service/common_service")
                .navigation();

        String wxkey = jqxService.getWxKey();
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(this, wxkey, false);
        api.registerApp(wxkey);
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The SDK returns state unchanged in its response, so this class name lets the
            // response be matched to this page.
            req.state = BindAccountActivity.class.getName();
            api.sendReq(req);
        }else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the link result from the extras platId, platType, platName and platHeadUrl and sends a
     * link request for that type. An intent whose platId is null or empty is ignored, so an intent
     * without these extras leaves the page unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent==null) {
            return;
        }

        String uid = intent.getStringExtra("platId");
        String type = intent.getStringExtra("platType");
        String name = intent.getStringExtra("platName");
        String icon = intent.getStringExtra("platHeadUrl");
        if(!TextUtils.isEmpty(uid)){
            //绑定第三方账号：
            netPlatBinding(true,type,uid,name,icon);
        }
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
