/*
 * Shows the conversations a file can be shared to, one row per chat with an avatar and a name.
 * setListData copies the given conversation maps, leaving out PUBPLAT rows, and calls
 * notifyDataSetChanged. getView reads the row map and picks what to show. In a one-to-one chat it
 * shows the peer, worked out by comparing uid with senderCode. In any other mode it shows the
 * receiver as a group.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分享文件时选择会话：列出单聊和群聊会话（头像、名称）。行数据是会话列表的 map
 * （mode, senderCode, receiverCode, senderName, reciverName, ...），公众号会话不能接收文件，不列出。
 */
public class ShareSearchAdapter extends BaseAdapter {

    private final Context context;
    /**
     * 当前用户 id，用来判断单聊的对方
     */
    private final String uid;
    /**
     * Null until setListData gets a non-null list. It holds the adapter's own filtered list, not
     * the caller's list.
     */
    private List<Map<String, Object>> msgData;

    public ShareSearchAdapter(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    /**
     * The caller's list is not modified. A null input sets msgData back to null, so getCount
     * returns 0. PUBPLAT rows are dropped, and every other row, including one with no "mode", is
     * kept in its original order.
     */
    public void setListData(List<Map<String, Object>> listData) {
        List<Map<String, Object>> chats = null;
        if (listData != null) {
            chats = new ArrayList<>();
            for (Map<String, Object> map : listData) {
                if (ChatMode.PUBPLAT != map.get("mode")) {
                    chats.add(map);
                }
            }
        }
        this.msgData = chats;
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getMsgData() {
        return msgData;
    }

    @Override
    public int getCount() {
        return msgData == null ? 0 : msgData.size();
    }

    @Override
    public Object getItem(int position) {
        return msgData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are reused, so the view lookups and hiding below run only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_conversation, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_recent_userhead);
            holder.name = convertView.findViewById(R.id.tv_recent_name);
            // The message and date views are hidden once at inflation. A recycled view keeps them
            // hidden, so getView never has to touch them again.
            convertView.findViewById(R.id.tv_recent_msg).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_recent_date).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = msgData.get(position);
        ChatMode mode = (ChatMode) map.get("mode");
        String senderCode = (String) map.get("senderCode");
        String receiverCode = (String) map.get("receiverCode");
        String senderName = (String) map.get("senderName");
        String reciverName = (String) map.get("reciverName");
        // Any mode other than CHAT, including a missing one, takes the group branch.
        if (ChatMode.CHAT == mode) {
            // 单聊显示对方
            boolean sentByMe = uid != null && uid.equals(senderCode);
            // With uid "u1", senderCode "u1" and receiverCode "u2", sentByMe is true and the peer
            // is "u2". A null uid makes sentByMe false, so the sender is shown.
            String peerCode = sentByMe ? receiverCode : senderCode;
            String peerName = sentByMe ? reciverName : senderName;
            holder.name.setText(peerName);
            holder.icon.loadImage(peerCode, true, null, R.mipmap.uicore_peopicon, peerName, false);
        } else {
            // An empty or null reciverName falls back to the fixed label.
            holder.name.setText(TextUtils.isEmpty(reciverName) ? "群聊" : reciverName);
            // Group avatars are keyed by receiverCode and use the group placeholder, and no
            // display name is passed.
            holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
        }
        return convertView;
    }

    class ViewHolder {
        AvatarImageView icon;
        TextView name;
    }
}
