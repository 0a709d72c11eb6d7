/*
 * Lets the user type a nine-digit meeting code. A text watcher keeps the join button enabled only
 * while the whole input is exactly nine digits, and shows a notice once the input grows past nine
 * characters. Pressing join looks the code up with getMeetingDetail, and only when a meeting comes
 * back does it open MeetingDetailActivity with the code under the "bid" key.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JoinMeetingActivity extends MeetingBaseActivity {

    private EditText etMeetingCode;
    private TextView joinMeeting;
    private TextView tvMeetingCodeNotice;

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("加入会议");
        // etMeetingCode is assigned only in initDataView, so this call depends on super.onCreate
        // having run that hook already.
        etMeetingCode.requestFocus();
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_add_meeting;
    }

    @Override
    protected void initDataView() {
        etMeetingCode = findViewById(R.id.et_meeting_code);
        joinMeeting = findViewById(R.id.tv_meeting_join);
        tvMeetingCodeNotice = findViewById(R.id.tv_meeting_code_notice);
        etMeetingCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkJoinEnable();
            }
        });

        joinMeeting.setOnClickListener(v -> getMeetingDetail(etMeetingCode.getText().toString().trim()));
        // Running the check once at setup leaves the button disabled while the field starts out
        // empty.
        checkJoinEnable();
    }


    /**
     * 会议加入
     */
    private void joinMeeting(String bid){
        // Only the code is handed to the detail screen, not the MeetingBean fetched above. This
        // screen is not finished, so back returns to it.
        Intent intent = new Intent(this, MeetingDetailActivity.class);
        intent.putExtra("bid", bid);
        startActivity(intent);
    }

    /**
     * 获取会议信息
     */
    private void getMeetingDetail(String bid){
        MeetingRTCClient.getInstance().getMeetingDetail(bid, new ResultCallback<MeetingBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(JoinMeetingActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(MeetingBean data) {
                AppDialogUtil.getInstance(JoinMeetingActivity.this).cancelProgressDialogImmediately();
                // A null bean means no meeting matches the code, so the user is told the code is
                // invalid and nothing opens.
                if(data != null){
                    joinMeeting(bid);
                }else {
                    JoinMeetingActivity.this.toastShort("入会口令无效");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(JoinMeetingActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(JoinMeetingActivity.this, e.getMessage());
            }
        });
    }

    private void checkJoinEnable() {
        // The whole string must match: "123456789" enables join, "12345678" or "12345678a"
        // disables it with the notice hidden, and "1234567890" disables it and shows the notice
        // because its length is over nine.
        Pattern p = Pattern.compile("\\d{9}");
        String str = etMeetingCode.getText().toString();
        Matcher m = p.matcher(str);
        if (!TextUtils.isEmpty(str)) {
            if (!m.matches()) {
                if (str.length() > 9) {
                    tvMeetingCodeNotice.setVisibility(View.VISIBLE);
                } else {
                    tvMeetingCodeNotice.setVisibility(View.INVISIBLE);
                }
                joinMeeting.setEnabled(false);
            } else {
                tvMeetingCodeNotice.setVisibility(View.INVISIBLE);
                joinMeeting.setEnabled(true);
            }
        } else {
            // Empty input only disables the button and leaves the notice's visibility as it was.
            joinMeeting.setEnabled(false);
        }

    }
}
