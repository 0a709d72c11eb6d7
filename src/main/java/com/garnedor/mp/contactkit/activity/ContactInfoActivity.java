/*
 * Shows one contact's profile for the user id passed in the launching intent. initDataView reads
 * the extras and calls getFriendData, whose success callback stores the RosterBean in a field,
 * fills the text views through setInfo and labels the add/delete button. onClick then routes taps
 * to chat, the photo viewer, the dialer, adding or deleting a favourite contact, or saving into
 * the phone address book; every branch but the work-number call does nothing while rosterBean is
 * null. Each server call reports through a ResultCallback that shows a progress dialog in onStart
 * and cancels it on success or error.
 */
package com.garnedor.mp.contactkit.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.ContackUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.List;

@Route(path = "/contact/contactInfoactivity")
public class ContactInfoActivity extends ContactBaseActivity implements View.OnClickListener {
    /**
     * Profile loaded by getFriendData; null until that call succeeds with a bean, and the click
     * handlers check it before acting.
     */
    RosterBean rosterBean;
    /**
     * Viewed user's id from the "userID" extra, used for every server call, the avatar URL and the
     * preference key; stays null when the intent has no extras.
     */
    String userId;
    String titleReceive;
    @BindView(R.id.aiv_headImg)
    AvatarImageView icon;
    //工号
    @BindView(R.id.tv_jobnum_info)
    TextView jobNum;
    //姓名
    @BindView(R.id.tv_name_info)
    TextView name;
    //部门
    @BindView(R.id.tv_department_info)
    TextView department;
    //职位
    @BindView(R.id.tv_position_info)
    TextView job;
    //手机号
    @BindView(R.id.tv_phone_info)
    TextView phone;
    //工作电话
    @BindView(R.id.tv_worknum_info)
    TextView workNum;
    //邮箱
    @BindView(R.id.tv_email_info)
    TextView e_mail;
    //发消息
    @BindView(R.id.iv_chat_contact_info)
    ImageView send_msg;
    //保存联系人
    @BindView(R.id.tv_save_contact_info)
    TextView mTv_save_contact;
    //加入常用联系人（添加联系人）
    @BindView(R.id.tv_add_contact)
    TextView contact;

    /**
     * Both dialogs are built on first use in onClick and reused afterwards, so their button
     * listeners are attached only once.
     */
    BaseButtonDialog deleteDialog;
    BaseButtonDialog addToContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept ahead of super.onCreate so the style is already chosen when the base activity's own
        // creation logic runs.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies each profile field into its text view, writing an empty string when the field is null
     * or empty so no old text is left behind; the bean passed in must be non-null.
     */
    private void setInfo(RosterBean rosterBean) {
        if (!TextUtils.isEmpty(rosterBean.getPhoneNum())) {
            phone.setText(rosterBean.getPhoneNum());
        } else {
            phone.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getOfficePhoneNum())) {
            workNum.setText(rosterBean.getOfficePhoneNum());
        } else {
            workNum.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getJobNum())) {
            jobNum.setText(rosterBean.getJobNum());
        } else {
            jobNum.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getUserName())) {
            name.setText(rosterBean.getUserName());
        } else {
            name.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getPosition())) {
            job.setText(rosterBean.getPosition());
        } else {
            job.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getEmail())) {
            e_mail.setText(rosterBean.getEmail());
        } else {
            e_mail.setText("");
        }
        if (!TextUtils.isEmpty(rosterBean.getOrganiseName())) {
            department.setText(rosterBean.getOrganiseName());
        } else {
            department.setText("");
        }
    }

    @Override
    protected void initDataView() {
        // getExtras returns null when the intent carried none; then userId stays null and the
        // title is left unchanged.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            userId = b.getString("userID");
            titleReceive = b.getString("title");
            setTitle(titleReceive);
        }
        //获取用户信息
        getFriendData();

        // Listeners are attached before the profile arrives; the handlers themselves ignore most
        // taps until rosterBean is set.
        send_msg.setOnClickListener(this);
        contact.setOnClickListener(this);
        icon.setOnClickListener(this);
        phone.setOnClickListener(this);
        workNum.setOnClickListener(this);
        mTv_save_contact.setOnClickListener(this);
    }

    @Override
    protected void getExras() {

    }

    private void getFriendData() {
        // Asynchronous fetch of the viewed user's profile; the progress dialog opened in onStart
        // is closed by both onSuccess and onError.
        ContactClient.getInstance().getLinkManInfo(userId, new ResultCallback<RosterBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ContactInfoActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(final RosterBean rosterBean) {
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();
                // The chat and add buttons are revealed on any success, even when the returned
                // bean is null.
                contact.setVisibility(View.VISIBLE);
                send_msg.setVisibility(View.VISIBLE);
                if (rosterBean != null) {
                    // Saves the profile's modify time under the user id in the HANDERSPNAME
                    // preferences; getImageIcon reads it back as the Glide cache signature for the
                    // avatar.
                    PublicTool.getSharedPreferences(ContactInfoActivity.this,
                            "", UICoreConst.HANDERSPNAME)
                            .putStringValue(rosterBean.getUserID(),
                                    rosterBean.getModifyTime());
                }
                if (rosterBean != null) {
                    icon.loadImage(rosterBean.getUserID(), true, null, R.mipmap.uicore_peopicon, rosterBean.getUserName(), false);
                }

                if (rosterBean != null) {
                    //获取用户信息
                    ContactInfoActivity.this.rosterBean = rosterBean;

                    send_msg.setClickable(true);
                    contact.setClickable(true);
                    // One button serves both actions: delete in color10 for an existing favourite,
                    // add in the theme colour otherwise. onClick reads isFriends again to choose
                    // which action runs, so the label and the flag must stay in step.
                    if (rosterBean.isFriends()) {
                        contact.setTextColor(ContactInfoActivity.this.getResources().getColor(R.color.color10));
                        contact.setText(R.string.mp_contact_delete_contact);
                    } else {
                        TypedValue typedValue = new TypedValue();
                        // With resolveRefs true the attribute resolves to a colour resource id,
                        // which is then looked up in the resources.
                        getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                        contact.setTextColor(getApplicationContext().getResources().getColor(typedValue.resourceId));
                        contact.setText(R.string.mp_contact_add_contact);
                    }

                    setInfo(rosterBean);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only the dialog closes; the fields stay unfilled and rosterBean stays
                // null, so most taps remain no-ops.
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_activity_info;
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_chat_contact_info) {
            if (rosterBean == null) {
                return;
            }
            // When StringUtil.testTopManager accepts the phone number, the toast reports privacy
            // protection and no chat opens; the same check guards calling and saving to the
            // address book.
            if (StringUtil.testTopManager(rosterBean.getPhoneNum())) {
                ToastUtil.showShortToast(this, "隐私保护，无法对其发消息");
                return;
            }

            // Sender is the signed-in user from SDKInit.getUser, receiver is the viewed contact,
            // and the mode is CHAT.
            ModeFrameBean bean = new ModeFrameBean();

            bean.setSenderName(SDKInit.getUser().getName());
            bean.setSenderCode(SDKInit.getUser().getUid());
            bean.setReceiverName(rosterBean.getUserName());
            bean.setReceiverCode(rosterBean.getUserID());
            bean.setMode(ChatMode.CHAT);

            ARouter.getInstance().build("/im/chatActivity")
                    .withSerializable("modeFrameBean", bean)
                    .navigation();
            // The activity finishes after handing off to the chat route, so going back from the
            // chat skips this screen.
            finish();
        } else if (id == R.id.tv_add_contact) {
            if (rosterBean != null) {
                if (rosterBean.isFriends()) {
                    // 需要弹出来，来选择删除
                    if (deleteDialog == null) {
                        // Created once: the left button only dismisses, the right one starts
                        // delContact without dismissing, so the dialog stays up during the request
                        // and is closed by delContact only on a successful delete.
                        deleteDialog = new BaseButtonDialog(ContactInfoActivity.this);
                        deleteDialog.setText("确定删除此常用联系人？");
                        deleteDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                            @Override
                            public void onLeftButtonClick(BaseButtonDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClick(BaseButtonDialog dialog) {
                                //删除联系人
                                delContact();
                            }
                        });
                    }
                    deleteDialog.show();
                } else {
                    //加入常用联系人(添加联系人）
                    addContact();
                }
            }

        } else if (id == R.id.aiv_headImg) {
            if (rosterBean != null) {
                // The photo viewer gets the contact's name and the userId from the intent extras.
                ARouter.getInstance().build("/im/PhotoActivity")
                        .withString("name", rosterBean.getUserName()).withString("userID", userId).navigation();
            }


        } else if (id == R.id.tv_phone_info) {
            if (rosterBean == null) {
                return;
            }
            if (StringUtil.testTopManager(rosterBean.getPhoneNum())) {
                ToastUtil.showShortToast(this, "隐私保护，无法发起呼叫");
                return;
            }

            // The number is read back, trimmed, from the view setInfo filled, not from rosterBean.
            callNum(phone.getText().toString().trim());

        } else if (id == R.id.tv_worknum_info) {
            // callNum returns at once on empty text, which is what this view holds before the
            // profile loads or when the profile has no office number.
            callNum(workNum.getText().toString());

        } else if (id == R.id.iv_save_contact_info) {

        } else if (id == R.id.tv_save_contact_info) {
            // 隐私保护，不给保存
            if (rosterBean == null) {
                return;
            }
            if (StringUtil.testTopManager(rosterBean.getPhoneNum())) {
                ToastUtil.showShortToast(this, "隐私保护，无法将该用户添加至手机通讯录");
                return;
            }

            // Built once and reused. Confirming dismisses it and requests READ_CONTACTS and
            // WRITE_CONTACTS; when the permission callback reports success, getImageIcon fetches
            // the avatar and writes the contact, and a denial shows a toast instead.
            if (addToContact == null) {
                addToContact = new BaseButtonDialog(ContactInfoActivity.this);
                addToContact.setText("将该用户添加至手机通讯录?");
                addToContact.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(BaseButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(BaseButtonDialog dialog) {
                        dialog.dismiss();
                        requestRuntimePermissions(new String[]{
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.WRITE_CONTACTS},
                                new AfterPermissiom() {
                                    @Override
                                    public void afterPermission() {
                                        // 获得用户头像
                                        getImageIcon();
                                    }

                                    @Override
                                    public void denied(List<String> permissions) {
                                        ToastUtil.showShortToast(getApplicationContext(), "缺少所需权限，请开启!");
                                    }
                                }
                        );
                    }
                });
            }
            addToContact.show();
        }
    }

    private void addContact() {
        // Adds the viewed user as a favourite contact on the server; a false result shows a retry
        // toast and an error only closes the progress dialog.
        ContactClient.getInstance().addLinkMan(userId, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ContactInfoActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();
                if (isSuccess) {
                    //发送添加联系人成功
                    if (rosterBean != null) {
                        // Flipping the cached flag makes the next tap on the same button open the
                        // delete dialog instead of adding again.
                        rosterBean.setFriends(true);

                        contact.setTextColor(ContactInfoActivity.this.getResources().getColor(R.color.color10));
                        contact.setText(R.string.mp_contact_delete_contact);
                    }
                    setInfo(rosterBean);
                    // Posts NOTIFY_CONTACT_LIST over the event bus after the add succeeds.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_CONTACT_LIST, true));
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), "添加联系人失败,请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    private void delContact() {
        // Removes the favourite contact on the server. On success it posts CONTACT_REGET_LIST,
        // closes the confirm dialog and finishes the activity; on a false result the dialog stays
        // open beside a retry toast, and an error only closes the progress dialog.
        ContactClient.getInstance().deleteLinkMan(userId, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ContactInfoActivity.this).showProgressDialog("删除中");
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();

                if(isSuccess){
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.CONTACT_REGET_LIST, true));
                    deleteDialog.dismiss();
                    finish();
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), "删除联系人失败,请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ContactInfoActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    /**
     * Starts the intent IntentUtil.getTelPanelIntent builds for the number. Empty input is
     * ignored, and any exception while building or starting it, such as no activity able to handle
     * it, is logged and reported with a toast.
     */
    public void callNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        try {
            Intent intent = IntentUtil.getTelPanelIntent(phoneNum);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(getApplicationContext(), "电话号码异常");
        }
    }

    /**
     * Fetches the contact's avatar as raw bytes and hands them to ContackUtil.addContacts to write
     * the contact into the phone address book.
     */
    private void getImageIcon() {
        // The modify time saved by getFriendData becomes the Glide signature, null being replaced
        // by an empty key, so a changed modify time makes Glide load the icon afresh instead of
        // reusing its cache.
        String key = PublicTool.getSharedPreferences(
                getApplicationContext(), "", UICoreConst.HANDERSPNAME).getStringValue(userId);
        if (key == null) {
            key = "";
        }
        Glide.with(this).load(MPImageLoader.userIconUrl(userId, "1")).asBitmap().toBytes()
                .signature(new StringSignature(key))
                .listener(new RequestListener<String, byte[]>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<byte[]> target, boolean isFirstResource) {
                        // If the image load fails the contact is still added, just with null image
                        // bytes.
                        ContackUtil.addContacts(rosterBean, getApplicationContext(), null);
                        // Returning false leaves Glide's default failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(byte[] bytes, String model,
                                                   Target<byte[]> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        // Returning false lets the bytes reach the SimpleTarget below, which does
                        // the actual insertion.
                        return false;
                    }
                })
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                        // Errors while writing the contact are only logged; no toast is shown on
                        // this path.
                        try {
                            ContackUtil.addContacts(rosterBean, getApplicationContext(), bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
