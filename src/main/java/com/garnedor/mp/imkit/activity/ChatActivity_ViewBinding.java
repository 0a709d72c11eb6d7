/*
 * Fills the view fields of a ChatActivity by resource id and clears them again on unbind. The
 * constructor looks up every field once, under a root view, and keeps the activity in target.
 * unbind is the single teardown step: it drops target and nulls each field it set, and a second
 * call fails. Most lookups are optional, so a layout without one of these ids leaves that field
 * null rather than failing.
 */
package com.garnedor.mp.imkit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.customview.PastListenerEditText;
import com.garnedor.mp.imkit.customview.Recorder.RecordButton;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is non-null from construction until the first unbind, and
     * unbind uses it to detect a repeated call.
     */
    private ChatActivity target;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target) {
        // The decor view is used as the search root, so ids are found anywhere in the activity's
        // window, not just within one content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        // findOptionalViewAsType returns null when the id is absent and throws if the view exists
        // but is not of the given class. The quoted field name only goes into that error message.
        target.add = Utils.findOptionalViewAsType(source, R.id.iv_mChatMoreLayout, "field 'add'", ImageView.class);
        target.input = Utils.findOptionalViewAsType(source, R.id.et_chat_message, "field 'input'", PastListenerEditText.class);
        target.tools = Utils.findOptionalViewAsType(source, R.id.ll_chat_keyboard_more, "field 'tools'", LinearLayout.class);
        target.say = Utils.findOptionalViewAsType(source, R.id.btn_record, "field 'say'", RecordButton.class);
        target.send_msg = Utils.findOptionalViewAsType(source, R.id.tv_send_msg, "field 'send_msg'", TextView.class);
        target.ll_chat_image = Utils.findOptionalViewAsType(source, R.id.ll_chat_image, "field 'll_chat_image'", LinearLayout.class);
        // ll_chat_file is filled from the ll_chat_important id, so the field name and the id name
        // differ here.
        target.ll_chat_file = Utils.findOptionalViewAsType(source, R.id.ll_chat_important, "field 'll_chat_file'", LinearLayout.class);
        target.ll_chat_shot = Utils.findOptionalViewAsType(source, R.id.ll_chat_shot, "field 'll_chat_shot'", LinearLayout.class);
        target.ll_chat_vCard = Utils.findOptionalViewAsType(source, R.id.ll_chat_vcard, "field 'll_chat_vCard'", LinearLayout.class);
        target.ll_chat_location = Utils.findOptionalViewAsType(source, R.id.ll_chat_location, "field 'll_chat_location'", LinearLayout.class);
        target.ll_chat_video = Utils.findOptionalViewAsType(source, R.id.ll_chat_video, "field 'll_chat_video'", LinearLayout.class);
        target.ll_rongrtc_video = Utils.findOptionalViewAsType(source, R.id.ll_rongrtc_video, "field 'll_rongrtc_video'", LinearLayout.class);
        target.rvMsg = Utils.findOptionalViewAsType(source, R.id.rv_chat_content, "field 'rvMsg'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.llChat = Utils.findOptionalViewAsType(source, R.id.ll_chat, "field 'llChat'", LinearLayout.class);
        // Plain findViewById does no type check and still gives null for a missing id. chatLine
        // and addFaceToolView below are looked up the same way.
        target.bottom_ln = source.findViewById(R.id.ll_bottom_input);
        target.voiceToText = Utils.findOptionalViewAsType(source, R.id.iv_sendVoice, "field 'voiceToText'", ImageView.class);
        target.tabBootm = Utils.findOptionalViewAsType(source, R.id.ll_bottom_tab, "field 'tabBootm'", LinearLayout.class);
        target.chatBottomIma = Utils.findOptionalViewAsType(source, R.id.iv_chat_bottom, "field 'chatBottomIma'", ImageView.class);
        target.tabBottomIma = Utils.findOptionalViewAsType(source, R.id.iv_tab_bottom, "field 'tabBottomIma'", ImageView.class);
        target.chatLine = source.findViewById(R.id.view_chat_bottom);
        target.tabLayout = Utils.findOptionalViewAsType(source, R
                .id.tl_chat_menu, "field 'tabLayout'", TabLayout.class);
        target.containInput = Utils.findOptionalViewAsType(source, R.id.ll_contain_edit, "field 'containInput'", LinearLayout.class);
        target.lineStatus = Utils.findOptionalViewAsType(source, R.id.tv_line_status, "field 'lineStatus'", TextView.class);
        target.addFaceToolView = source.findViewById(R.id.face);
        // smileImg is filled from the iv_mCloseImportant view.
        target.smileImg = Utils.findOptionalViewAsType(source, R.id.iv_mCloseImportant, "field 'smileImg'", ImageView.class);
        target.backToBottom = Utils.findOptionalViewAsType(source, R.id.tv_back_bottom, "field 'backToBottom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the null check catch a second unbind before any
        // field is touched.
        ChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind throws at once.
        this.target = null;

        // Each field set in the constructor is reset to null here, which drops the activity's
        // references to these views.
        target.add = null;
        target.input = null;
        target.tools = null;
        target.say = null;
        target.send_msg = null;
        target.ll_chat_image = null;
        target.ll_chat_file = null;
        target.ll_chat_shot = null;
        target.ll_chat_vCard = null;
        target.ll_chat_location = null;
        target.ll_chat_video = null;
        target.ll_rongrtc_video = null;
        target.rvMsg = null;
        target.swipeRefreshLayout = null;
        target.llChat = null;
        target.bottom_ln = null;
        target.voiceToText = null;
        target.tabBootm = null;
        target.chatBottomIma = null;
        target.tabBottomIma = null;
        target.chatLine = null;
        target.tabLayout = null;
        target.containInput = null;
        target.lineStatus = null;
        target.addFaceToolView = null;
        target.smileImg = null;
        target.backToBottom = null;
    }
}
