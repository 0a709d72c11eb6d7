/*
 * Shows one group notice with its author's avatar, name and time, and lets only the user whose uid
 * matches the "bid" extra edit and republish it. The tvDetail label switches the editor between
 * read-only and editing. A TextWatcher keeps the trimmed text in notice and sets isChange.
 * Pressing the label again while editing opens a reused confirmation dialog. Confirming sends
 * notice through IMClient.groupManager(). Non-empty text then opens the group chat route, while
 * empty text (clearing) returns result code 99 and closes the screen.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;

public class GroupNoticeActivity extends ChatBaseActivity implements View.OnClickListener {
    /**
     * Passed as the result code in setResult after a notice is cleared; a caller can check for it
     * in onActivityResult.
     */
    private static final int GROUP_NOTICE_REQUEST = 99;
    private AvatarImageView headImg;
    private TextView tvName, tvTime, tvDetail, tvTips;
    private EditText tvText;
    private View vLine1, vLine2;
    /**
     * Becomes true on the first edit after the watcher is attached. Nothing in this class sets it
     * back to false, so once set it stays set for the life of the screen.
     */
    private boolean isChange = false;
    private BaseButtonDialog dialog;
    private ConstraintLayout clBottom;
    /**
     * notice starts as the intent extra and is later replaced by the trimmed editor text; adminID
     * is compared with the current user's uid to decide who may edit.
     */
    private String notice, noticeTime, roomID, noticeName, adminID = "", sendId, sendName,roomName;
    private int initialWidth, initialHeight;
    private static final String FINISH_TEXT = "完成";
    private static final String DETAIL_TEXT = "编辑";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("群公告");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_group_notice_detail;
    }

    @Override
    protected void getExras() {
        // getStringExtra returns null for a missing key, so the "" default of adminID is lost
        // whenever the intent lacks "bid".
        adminID = getIntent().getStringExtra("bid");
        notice = getIntent().getStringExtra("notice");
        noticeTime = getIntent().getStringExtra("noticeTime");
        roomID = getIntent().getStringExtra("roomId");
        roomName = getIntent().getStringExtra("roomName");
        noticeName = getIntent().getStringExtra("noticeName");
        sendId = getIntent().getStringExtra("sendId");
        sendName = getIntent().getStringExtra("sendName");
    }

    @Override
    protected void initDataView() {
        headImg = findViewById(R.id.aiv_head);
        tvName = findViewById(R.id.tv_name_notice);
        tvTime = findViewById(R.id.tv_time_notice);
        tvDetail = findViewById(R.id.tv_detail_notice);
        tvText = findViewById(R.id.et_notice_text);
        vLine1 = findViewById(R.id.v_bottom_line1);
        vLine2 = findViewById(R.id.v_bottom_line2);
        tvTips = findViewById(R.id.tv_notice_tips);
        clBottom = findViewById(R.id.cl_bottom);
        ScrollView svNotice = findViewById(R.id.sv_etnotice);
        // With no notice text, the admin from "bid" and noticeName are shown as author; otherwise
        // the sender extras are shown. notice must not be null here, so the intent has to carry
        // the "notice" extra.
        if (notice.length() <= 0) {
            headImg.loadImage(adminID, true, null, R.mipmap.uicore_peopicon, noticeName, false);
            tvName.setText(noticeName);
        } else {
            headImg.loadImage(sendId, true, null, R.mipmap.uicore_peopicon, sendName, false);
            tvName.setText(sendName);
        }
        // A null or empty time hides the view instead of showing a blank line.
        if (TextUtils.isEmpty(noticeTime)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(noticeTime);
        }
        // Filled before the TextWatcher is added below, so this initial text does not count as a
        // change and does not set isChange.
        tvText.setText(notice);
        // The matching user sees the notice body and the edit toggle, and clBottom is hidden.
        // Everyone else sees clBottom, with the body and toggle hidden.
        if (SDKInit.getUser().getUid().equals(adminID)) {
            clBottom.setVisibility(View.GONE);
            svNotice.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.VISIBLE);
        } else {
            clBottom.setVisibility(View.VISIBLE);
            svNotice.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
        }
        // Starts read-only; only the edit label in onClick turns editing on.
        tvText.setEnabled(false);
        tvText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text, e.g. "  hi " becomes "hi". This trimmed value is what
                // sendGroupNotice receives, not the raw editor content.
                notice = tvText.getText().toString().trim();
                isChange = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvDetail.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_detail_notice) {
            // The label acts as the mode flag: the DETAIL_TEXT label means read-only, so the click
            // enters editing; any other label means editing, so the click tries to finish.
            if (DETAIL_TEXT.equals(tvDetail.getText().toString().trim())) {
                tvText.setEnabled(true);
                tvText.setFocusable(true);
                tvText.setFocusableInTouchMode(true);
                tvText.requestFocus();
                // Puts the cursor after the last character counted by notice, so typing continues
                // at the end of the text.
                tvText.setSelection(notice.length());
                tvDetail.setText(FINISH_TEXT);
                SoftKeyboardUtil.showSoftInput(this);
            } else {
                // The dialog is built on the first finish and reused afterwards. Both branches
                // choose its message with the same rule, so only creation differs.
                if (dialog == null) {
                    dialog = new BaseButtonDialog(this);
                    // There are three outcomes: changed and non-empty gives the publish prompt,
                    // changed and blank gives the clear prompt, and unchanged leaves edit mode at
                    // once without showing the dialog.
                    if (isChange && !TextUtils.isEmpty(tvText.getText().toString().trim())) {
                        dialog.setText("该公告会通知全部群成员，是否发布？");
                        dialog.setRightButtonText("发布");
                    } else if (isChange && TextUtils.isEmpty(tvText.getText().toString().trim())) {
                        dialog.setText("是否清空群公告？");
                        dialog.setRightButtonText("清空");
                    } else {
                        dialog.dismiss();
                        tvText.setEnabled(false);
                        tvText.setFocusable(false);
                        tvText.setFocusableInTouchMode(false);
                        tvText.clearFocus();
                        tvDetail.setText(DETAIL_TEXT);
                        return;
                    }
                } else {
                    if (isChange && !TextUtils.isEmpty(tvText.getText().toString().trim())) {
                        dialog.setText("该公告会通知全部群成员，是否发布？");
                        dialog.setRightButtonText("发布");
                    } else if (isChange && TextUtils.isEmpty(tvText.getText().toString().trim())) {
                        dialog.setText("是否清空群公告？");
                        dialog.setRightButtonText("清空");
                    } else {
                        dialog.dismiss();
                        tvText.setEnabled(false);
                        tvText.setFocusable(false);
                        tvText.setFocusableInTouchMode(false);
                        tvText.clearFocus();
                        tvDetail.setText(DETAIL_TEXT);
                        return;
                    }

                }
                // The listener is set again on every finish click, replacing the one set before on
                // the reused dialog.
                dialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(BaseButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(BaseButtonDialog dialog) {
                        // The limit counts the untrimmed editor text, so 498 letters plus 3 spaces
                        // (501) is rejected even though the trimmed notice would fit.
                        if (tvText.getText().toString().length() > 500) {
                            dialog.dismiss();
                            ToastUtil.showShortToast(GroupNoticeActivity.this, "不能超过500字");
                            return;
                        }
                        // Decides between publishing and clearing from the editor text; in both
                        // cases the value sent is notice, which is empty in the clear case.
                        if (!TextUtils.isEmpty(tvText.getText().toString().trim())){
                            IMClient.groupManager().sendGroupNotice(roomID, notice, new ResultCallback<Boolean>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Boolean data) {
                                    // A false result is reported with a toast and leaves the
                                    // editor in edit mode so the user can retry.
                                    if (data) {
                                        ModeFrameBean modeFrameBean = new ModeFrameBean();
                                        modeFrameBean.setSenderName(SDKInit.getUser().getName());
                                        modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                                        modeFrameBean.setReceiverName(roomName);
                                        modeFrameBean.setReceiverCode(roomID);
                                        modeFrameBean.setMode(ChatMode.GROUPCHAT);
                                        // Opens the chat screen for this group as a GROUPCHAT
                                        // ModeFrameBean built from the current user and room. It
                                        // passes the published text as "notice" and the pair "0"
                                        // to "1" as extras.
                                        ARouter.getInstance().build("/im/chatActivity")
                                                .withSerializable("modeFrameBean", modeFrameBean)
                                                .withString("0", "1")
                                                .withString("notice", notice)
                                                .navigation();
                                        // The dialog is closed only after the navigation call; the
                                        // editor returns to read-only with the edit label.
                                        dialog.dismiss();
                                        tvText.setEnabled(false);
                                        tvText.setFocusable(false);
                                        tvText.setFocusableInTouchMode(false);
                                        tvText.clearFocus();
                                        tvDetail.setText(DETAIL_TEXT);
                                    } else {
                                        ToastUtil.showShortToast(GroupNoticeActivity.this, "发布失败");
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Shows the exception message as a toast and closes the
                                    // dialog; the editor stays editable.
                                    ToastUtil.showShortToast(GroupNoticeActivity.this, e.getMessage());
                                    dialog.dismiss();
                                }
                            });
                        }else {
                            // Clear case: notice is empty here, so the group notice is sent as an
                            // empty string.
                            IMClient.groupManager().sendGroupNotice(roomID, notice, new ResultCallback<Boolean>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Boolean data) {
                                    if (data){
                                        dialog.dismiss();
                                        tvText.setEnabled(false);
                                        tvText.setFocusable(false);
                                        tvText.setFocusableInTouchMode(false);
                                        tvText.clearFocus();
                                        tvDetail.setText(DETAIL_TEXT);
                                        Intent i = new Intent();
                                        // Returns GROUP_NOTICE_REQUEST as the result code with an
                                        // empty Intent, then closes this screen instead of opening
                                        // the chat.
                                        GroupNoticeActivity.this.setResult(GROUP_NOTICE_REQUEST, i);
                                        GroupNoticeActivity.this.finish();
                                    }else {
                                        ToastUtil.showShortToast(GroupNoticeActivity.this, "发布失败");
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showShortToast(GroupNoticeActivity.this, e.getMessage());
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
                // Shown only when there is a change to publish or clear; the unchanged case
                // returned earlier.
                dialog.show();
            }
        }
    }

    /**
     * Returns false for the back key; how that value is used is decided by ChatBaseActivity.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }


}
