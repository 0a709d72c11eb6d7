/*
 * Binds contact search results: each row shows an avatar loaded by user id, the name as a
 * search-highlighted SpannableString, the organisation name, and chat and phone buttons. The chat
 * button builds a ModeFrameBean from the signed-in user and the row's contact, then opens the chat
 * screen through ARouter. The phone button opens the dialer panel. Both buttons first pass the
 * trimmed phone number to StringUtil.testTopManager, and when it returns true they show a privacy
 * toast instead of acting. The key set by setRosterKey is read on later binds.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

public class RosterSearchAdapter extends BaseQuickAdapter<RosterBean, BaseViewHolder> {
    private String searchKey;

    public RosterSearchAdapter() {
        super(R.layout.adapter_roster_view);
    }

    public void setRosterKey(String key) {
        this.searchKey = key;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final RosterBean item) {
        if (holder != null) {
            AvatarImageView headImageView = holder.getView(R.id.aiv_head_image);
            headImageView.loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
            TextView textView = holder.getView(R.id.tv_roster_name);
            String name = item.getUserName();
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
            SpannableString searchData = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), name, searchKey);
            textView.setText(searchData);
            holder.setText(R.id.tv_roster_organise, item.getOrganiseName());
            // A null phone number becomes an empty string and surrounding spaces are removed, so
            // the checks and the dial intent all see the same trimmed value.
            final String phone = item.getPhoneNum() == null ? "" : item.getPhoneNum().trim();
            // Listeners are set again on every bind and capture this row's item and phone, so a
            // recycled row never acts on a previous contact.
            holder.getView(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.testTopManager(phone)) {
                        ToastUtil.showShortToast(mContext, "隐私保护，无法发起会话");
                    } else {
                        ModeFrameBean bean = new ModeFrameBean();
                        bean.setSenderName(SDKInit.getUser().getName());
                        bean.setSenderCode(SDKInit.getUser().getUid());
                        bean.setReceiverName(item.getUserName());
                        bean.setReceiverCode(item.getUserID());
                        bean.setMode(ChatMode.CHAT);
                        // The chat screen receives the bean as a Serializable extra under the key
                        // modeFrameBean.
                        ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", bean).navigation();
                    }
                }
            });
            holder.getView(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check uses the raw number, not the trimmed one. A value made only of
                    // spaces passes here and reaches the check below as an empty string.
                    if (TextUtils.isEmpty(item.getPhoneNum())) {
                        return;
                    }
                    if (StringUtil.testTopManager(phone)) {
                        ToastUtil.showShortToast(mContext, "隐私保护，无法发起呼叫");
                    } else {
                        // Starting the dialer can throw, for example when no activity handles the
                        // intent. The error is logged and a toast reports a bad number instead of
                        // letting the app crash.
                        try {
                            mContext.startActivity(IntentUtil.getTelPanelIntent(phone));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(mContext, "电话号码异常");
                        }
                    }
                }
            });
        }
    }
}
