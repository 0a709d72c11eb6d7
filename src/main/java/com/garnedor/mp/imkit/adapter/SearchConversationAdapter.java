/*
 * Shows conversation search results in a ListView, where each result is a map with the keys
 * "mode", "body", "senderCode", "receiverCode", "reciverName", "senderName" and "msgTime".
 * setChatList supplies the list and refreshes the view. getView reuses rows through a holder kept
 * in the row's tag and passes them to setConvertationData. That method picks the displayed name
 * and avatar by chat mode, then sets the body and the formatted message time.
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
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchConversationAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> chatList;
    /**
     * getItemViewType returns defaultType for positions past the end of chatList and
     * conversationType for positions inside it; getView builds a row only for conversationType.
     */
    public int defaultType = 0;

    public int conversationType = 1;

    public SearchConversationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing; chatList must already be
        // set, because it is not null-checked here.
        if (position > chatList.size() - 1)
            return null;
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With a list of 3 items, positions 0 to 2 give conversationType and position 3 gives
        // defaultType.
        if (position < chatList.size())
            return conversationType;
        return defaultType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == conversationType) {
            ViewHolder holder;
            // A recycled row is reused with the holder from its tag; a new row is inflated and its
            // child views are looked up once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_conversation, parent, false);
                holder = new ViewHolder();
                holder.icon = (AvatarImageView) convertView.findViewById(R.id.iv_recent_userhead);
                holder.name = (TextView) convertView.findViewById(R.id.tv_recent_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_recent_date);
                holder.chatContent = (TextView) convertView.findViewById(R.id.tv_recent_msg);
                convertView.setTag(holder);
            }
            setConvertationData(position, holder);
            return convertView;
        }
        return null;
    }

    private void setConvertationData(int position, ViewHolder holder) {
        Map<String, Object> chat = chatList.get(position);
        // Values are cast straight from the map, so a key holding another type throws
        // ClassCastException, and a missing key yields null.
        ChatMode mode = (ChatMode) chat.get("mode");
        String body = (String) chat.get("body");
        String senderCode = (String) chat.get("senderCode");
        String receiverCode = (String) chat.get("receiverCode");
        String reciverName = (String) chat.get("reciverName");
        String senderName = (String) chat.get("senderName");
        // A one-to-one row shows the other party: the receiver if the current user sent the
        // message, the sender if the current user received it. If neither ID matches, the name is
        // empty.
        if (ChatMode.CHAT == mode) {
            if (SDKInit.getUser().getUid().equals(senderCode)) {
                holder.name.setText(reciverName);
                holder.icon.loadImage(receiverCode, true, null, R.mipmap.uicore_peopicon, reciverName, false);
            } else if (SDKInit.getUser().getUid().equals(receiverCode)) {
                holder.name.setText(senderName);
                holder.icon.loadImage(senderCode, true, null, R.mipmap.uicore_peopicon, senderName, false);
            } else
                holder.name.setText("");
        } else if (ChatMode.GROUPCHAT == mode) {
            // A group row falls back to a fixed label when the receiver name is empty.
            if (!TextUtils.isEmpty(reciverName)) {
                holder.name.setText(reciverName);
            } else {
                holder.name.setText("群聊");
            }
            // The saved theme only picks the placeholder image; an empty or unknown theme uses the
            // orange one.
            String themeName = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            if (TextUtils.isEmpty(themeName)) {
                holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
            } else {
                switch (themeName) {
                    case "orangeTheme":
                        holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
                        break;
                    case "blueTheme":
                        holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_blue, null, false);
                        break;
                    case "redTheme":
                        holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_red, null, false);
                        break;
                    default:
                        holder.icon.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null, false);
                        break;
                }
            }
        } else if (ChatMode.PUBPLAT == mode) {
            if (!TextUtils.isEmpty(reciverName)) {
                holder.name.setText(reciverName);
            } else {
                holder.name.setText("微应用");
            }
            holder.icon.loadImage(receiverCode, true, null, R.mipmap.uicore_peopicon, null, false);
        }
        // The body goes through SpanStringUtils.getEmotionContent, and its result is set instead
        // of the raw text.
        holder.chatContent.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, context, holder.chatContent, body, false, false, 11,false));

        String msgTime = (String) chat.get("msgTime");
        // Parsing uses the default locale and time zone; a null time is skipped, and a
        // ParseException is only logged, which leaves date null.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            if (msgTime != null)
                date = format.parse(msgTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // an unparsable time leaves the time label empty
        String msgListTime = date == null ? "" : DateUtil.getMsgListTime(date.getTime());
        holder.time.setText(msgListTime);
    }


    public List<Map<String, Object>> getChatList() {
        return chatList;
    }

    /**
     * Stores the given list itself and re-binds the visible rows.
     */
    public void setChatList(List<Map<String, Object>> chatList) {
        this.chatList = chatList;
        this.notifyDataSetChanged();
    }


    class ViewHolder {
        AvatarImageView icon;
        TextView name;
        TextView time;
        TextView chatContent;
    }
}
