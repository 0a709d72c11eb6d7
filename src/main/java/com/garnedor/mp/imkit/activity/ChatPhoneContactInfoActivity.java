/*
 * Shows one business card, opened through the route "/im/chatPhoneContactInfoActivity" with extras
 * "title" and "bid". getExras stores them. initData then loads the VCardMsgBean for the "bid" id
 * from the chat manager, unless a bean is already set. A sticky event of type 20021 can also
 * supply the bean. initViewData copies the card's fields, draws the avatar, builds a RosterBean
 * and fills the views through setInfo. Taps open a photo preview, open the dialer for the phone
 * number, or confirm and add the person to the device contacts once READ_CONTACTS and
 * WRITE_CONTACTS are granted.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.ContackUtil;

/**
 * 类名称：ChatPhoneContactInfoActivity
 * 类描述类描述类描述：手机通讯录展示名片页面
 */

@Route(path = "/im/chatPhoneContactInfoActivity")
public class ChatPhoneContactInfoActivity extends ChatBaseActivity implements View.OnClickListener {
    /**
     * UI *
     */
    private AvatarImageView icon;
    private TextView department;
    private TextView job;
    private TextView phone;
    private TextView e_mail;
    private TextView name;
    private TextView company;
    private ImageView mTv_save_contact;
    /**
     * Data *
     */
    private String titleReceive;
    /**
     * Built in initViewData from the card. The avatar and phone taps do nothing while it is null,
     * which is the case when no card was found.
     */
    private RosterBean rosterBean;
    //模块独有数据类型
    private String position;
    /**
     * Kept apart from rosterBean because setInfo reads the company straight from this field.
     */
    private String companyName;
    private String phoneNum;
    private String organiseName;
    private String email;
    /**
     * Base64 avatar bytes from the card, decoded again in getImageIcon when the contact is saved.
     */
    private String imageData;
    private String msgID;
    private VCardMsgBean vCardMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Uses titleReceive, which getExras must have filled by the time super.onCreate returns;
        // an empty title leaves the default title in place.
        if (!TextUtils.isEmpty(titleReceive)) {
            //标题
            setTitle(titleReceive);
        }
        initData();
    }

    private void initData() {
        // Loads from the chat manager only when no bean is set yet, for example one delivered
        // earlier by the sticky event. With a null msgID and no bean, initViewData leaves every
        // view as it is.
        if ((msgID != null) && vCardMsgBean == null) {
            vCardMsgBean = IMClient.chatManager().getVCardMsgBean(msgID);
            initViewData();
        } else {
            initViewData();
        }
    }

    private void initViewData() {
        if (vCardMsgBean != null) {
            companyName = vCardMsgBean.getCompanyName();
            position = vCardMsgBean.getPositon();
            phoneNum = vCardMsgBean.getPhoneNum();
            email = vCardMsgBean.getEmail();
            organiseName = vCardMsgBean.getOrganiseName();
            imageData = vCardMsgBean.getImageData();
            // 头像
            if (TextUtils.isEmpty(imageData)) {
                icon.setImageDrawable(MakeRandomPhoto.getInstance()
                        .setWidth(DensityUtil.dip2px(this, 46))
                        .setHeight(DensityUtil.dip2px(this, 46))
                        .setTxtSize(DensityUtil.dip2px(this, 16))
                        .setTxtColor(Color.parseColor("#ffffff"))
                        .setTxtColor(Color.parseColor("#ffffff"))
                        .setShowNum(2)
                        .setFront(false)
                        .makeRandomPhotoDrawable(titleReceive));

            } else {
                // Decoded bytes go to BitmapFactory; the generated avatar in the else branch
                // covers only a null result from decode.
                byte[] datas = Base64.decode(imageData, Base64.DEFAULT);
                if (datas != null) {
                    icon.setImageBitmap(BitmapFactory.decodeByteArray(datas, 0, datas.length));
                } else {
                    icon.setImageDrawable(MakeRandomPhoto.getInstance()
                            .setWidth(DensityUtil.dip2px(this, 46))
                            .setHeight(DensityUtil.dip2px(this, 46))
                            .setTxtSize(DensityUtil.dip2px(this, 16))
                            .setTxtColor(Color.parseColor("#ffffff"))
                            .setTxtColor(Color.parseColor("#ffffff"))
                            .setShowNum(2)
                            .setFront(false)
                            .makeRandomPhotoDrawable(titleReceive));
                }

            }
            // The user name comes from titleReceive, the title passed in, not from a name field of
            // the card.
            rosterBean = new RosterBean();
            rosterBean.setUserName(titleReceive);
            rosterBean.setEmail(email);
            rosterBean.setPhoneNum(phoneNum);
            rosterBean.setPosition(position);
            rosterBean.setOrganiseName(organiseName);
            setInfo(rosterBean);
        }
    }

    @Override
    protected void getExras() {
        Bundle extras = getIntent().getExtras();
        // "bid" is the message id. It is used both for the card lookup and for the photo preview.
        titleReceive = extras.getString("title");
        msgID = extras.getString("bid");
    }

    /**
     * Empty values clear a field rather than keep old text, and only the position row is also
     * hidden. companyName goes into the tv_company view held as company.
     */
    private void setInfo(RosterBean mRosterBean) {
        if (!TextUtils.isEmpty(mRosterBean.getPhoneNum())) {
            phone.setText(mRosterBean.getPhoneNum());
        } else {
            phone.setText("");
        }
        if (!TextUtils.isEmpty(companyName)) {
            company.setText(companyName);
        } else {
            company.setText("");
        }
        if (!TextUtils.isEmpty(mRosterBean.getUserName())) {
            name.setText(mRosterBean.getUserName());
        } else {
            name.setText("");
        }
        if (!TextUtils.isEmpty(mRosterBean.getPosition())) {
            job.setText(mRosterBean.getPosition());
            job.setVisibility(View.VISIBLE);
        } else {
            job.setVisibility(View.GONE);
            job.setText("");
        }
        if (!TextUtils.isEmpty(mRosterBean.getEmail())) {
            e_mail.setText(mRosterBean.getEmail());
        } else {
            e_mail.setText("");
        }
        if (!TextUtils.isEmpty(mRosterBean.getOrganiseName())) {
            department.setText(mRosterBean.getOrganiseName());
        } else {
            department.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aiv_headImg) {
            // The preview gets the name and message id with an empty userID.
            if (rosterBean != null) {
                //预览大图
                ARouter.getInstance().build("/im/PhotoActivity").withString("name", rosterBean.getUserName()).withString("userID", "").withString("bid", msgID).navigation();
            }
        } else if (id == R.id.tv_phone_info && rosterBean != null) {
            //屏蔽拨打电话功能
            if (StringUtil.testTopManager(rosterBean.getPhoneNum())) {
                // When StringUtil.testTopManager flags the number, only this toast shows and no
                // call is placed.
                ToastUtil.showShortToast(this, "隐私保护，无法发起呼叫");
            } else {
                // Dials the text shown in the phone view, which setInfo filled from the same
                // number, trimmed.
                callNum(phone.getText().toString().trim());
            }
        } else if (id == R.id.iv_save_contact_info) {
            // Built once with a fixed listener, because the action depends on no per-tap state.
            if (addToContact == null) {
                addToContact = new BaseButtonDialog(this);
                addToContact.setText("将该用户添加至常用联系人?");
                addToContact.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(BaseButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(BaseButtonDialog dialog) {
                        dialog.dismiss();
                        // Both permissions are checked; if either is missing, both are requested
                        // with MY_PERMISSION_REQUEST_CODE, and onRequestPermissionsResult finishes
                        // the save.
                        if (checkPermissionAllGranted(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})) {
                            getImageIcon();
                        } else {
                            ActivityCompat.requestPermissions(ChatPhoneContactInfoActivity.this, new String[]{
                                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSION_REQUEST_CODE);
                        }
                    }
                });
            }
            addToContact.show();
        }
    }

    /**
     * 拨打电话*
     */
    public void callNum(String phoneNumber) {
        // Empty numbers are ignored silently.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        try {
            // Any exception while building or starting the dial intent becomes a toast instead of
            // a crash.
            startActivity(IntentUtil.getTelPanelIntent(phoneNumber));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(this, "电话号码异常");
        }
    }

    private BaseButtonDialog addToContact;
    private final int MY_PERMISSION_REQUEST_CODE = 10;

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class sees every result first, including this screen's own code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // Starts false when grantResults is empty, so an interrupted request never counts as
            // granted. For [GRANTED, DENIED] the loop sets false at the second entry, and the user
            // gets the toast.
            boolean isAllGranted = grantResults.length > 0;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则添加联系人
                getImageIcon();
            } else {
                ToastUtil.showShortToast(this, "缺少所需权限，请开启!");
            }
        }


    }

    /**
     * Passes the decoded avatar bytes to ContackUtil.addContacts, or null when the card has no
     * image.
     */
    private void getImageIcon() {
        byte[] datas = null;
        if (!TextUtils.isEmpty(imageData)) {
            datas = Base64.decode(imageData, Base64.DEFAULT);
            ContackUtil.addContacts(rosterBean, getApplicationContext(), datas);
        } else {
            ContackUtil.addContacts(rosterBean, getApplicationContext(), null);
        }

    }


    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_phone_contact_info;
    }

    @Override
    protected void initDataView() {
        icon = (AvatarImageView) findViewById(R.id.aiv_headImg);
        company = (TextView) findViewById(R.id.tv_company);
        department = (TextView) findViewById(R.id.tv_department_info);
        job = (TextView) findViewById(R.id.tv_position_info);
        phone = (TextView) findViewById(R.id.tv_phone_info);
        e_mail = (TextView) findViewById(R.id.tv_email_info);
        name = (TextView) findViewById(R.id.tv_name_info);
        mTv_save_contact = (ImageView) findViewById(R.id.iv_save_contact_info);
        icon.setOnClickListener(this);
        phone.setOnClickListener(this);
        mTv_save_contact.setOnClickListener(this);
    }

    @Override
    protected void receiveStickyEvent(MessageEventSDK message) {
        // 20021：名片数据事件
        if (message.eventType == 20021) {
            Object object = message.data;
            // A bean from the event replaces any bean loaded by msgID, and all fields are drawn
            // again.
            if ((object != null) && (object instanceof VCardMsgBean)) {
                vCardMsgBean = (VCardMsgBean) object;
                initViewData();
            }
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
