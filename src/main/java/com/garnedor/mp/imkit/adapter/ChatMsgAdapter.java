/*
 * Renders a chat's messages in a RecyclerView, choosing each row's layout by message type and by
 * whether the message counts as the user's own. getItemViewType packs type and side into one int,
 * which getLayoutXML unpacks to pick the layout to inflate. onBindViewHolder passes the message,
 * the chat's ModeFrameBean, the group size and the read-status flag to the layout's root IMsgView
 * and its optional AvatarView. It also sets a time header from the message's time and the previous
 * message's time. The message list is shared with callers by reference and is changed through
 * methods that refresh every row.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.callback.MPMsgDialogItemClickListener;
import com.garnedor.mp.imkit.msgview.AvatarView;
import com.garnedor.mp.imkit.msgview.IMsgView;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.ViewHolder> {

    private Context context;
    private List<BaseMsgBean> list;
    private ModeFrameBean modeFrameBean;
    private boolean showlogClick = false;
    private MPMsgDialogItemClickListener onItemClickListener;
    /**
     * groupMemberNum and showReadStatus are passed to each row's views on bind; their setters do
     * not refresh, so rows already bound keep the old values until rebound.
     */
    private int groupMemberNum;
    private boolean showReadStatus;

    /**
     * The list stays null until one of the list methods sets it, and getItemCount shows no rows
     * meanwhile.
     */
    public ChatMsgAdapter(Context context, ModeFrameBean modeFrameBean, boolean showlogClick) {
        this.context = context;
        this.modeFrameBean = modeFrameBean;
        this.showlogClick = showlogClick;
    }

    public ChatMsgAdapter(Context context, List<BaseMsgBean> list, ModeFrameBean modeFrameBean, boolean showlogClick, int groupMemberNum, boolean showReadStatus) {
        this.context = context;
        this.list = list;
        this.modeFrameBean = modeFrameBean;
        this.showlogClick = showlogClick;
        this.groupMemberNum = groupMemberNum;
        this.showReadStatus = showReadStatus;
    }

    public boolean isShowlogClick() {
        return showlogClick;
    }

    public void setShowlogClick(boolean showlogClick) {
        this.showlogClick = showlogClick;
    }

    //清空数据源，设置数据
    public void setList(List<BaseMsgBean> list) {
        // The given list is kept by reference, so the prepend and clear methods below change the
        // caller's list too.
        this.list = list;
        notifyDataSetChanged();
    }

    //下拉加载更多
    public void addDateFromTop(List<BaseMsgBean> list) {
        // Older messages are inserted above the current ones in the given order; null or empty
        // input changes nothing and skips the full refresh.
        if (list == null || list.size() < 1) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clearDateFromTop() {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        notifyDataSetChanged();
    }

    //清空数据源，设置数据并刷新
    public void clearDataAndAdd(List<BaseMsgBean> chatList) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // Clears the list in place and then copies chatList in; a null chatList makes addAll throw
        // after the clear.
        this.list.clear();
        this.list.addAll(0, chatList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @NonNull
    @Override
    public ChatMsgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the packed value from getItemViewType, so the layout can be chosen without
        // the message itself.
        int layout = getLayoutXML(viewType);
        View inflate = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMsgAdapter.ViewHolder holder, int position) {
        BaseMsgBean baseMsgBean = list.get(position);
        // avatarView, name and timeView are null when the inflated layout lacks those ids;
        // timeView is used without a check below, so every layout needs tv_chat_msg_time.
        if (holder.avatarView != null) {
            holder.avatarView.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        }
        // The root view of every chosen layout must implement IMsgView, or this cast throws
        // ClassCastException.
        IMsgView interfaces = (IMsgView) holder.getParent();
        // A quotient of 0 marks another sender's message, drawn on the left; only left rows in
        // GROUPCHAT show the sender name, and other modes hide it.
        if (getItemViewType(position) / BaseMsgBean.MsgType.values().length == 0) {
            interfaces.setMsgDirection(IMsgView.MSGDIRECTION.LEFT);
            if (holder.avatarView != null)
                holder.avatarView.setMsgDirection(IMsgView.MSGDIRECTION.LEFT);
            if (holder.name != null) {
                if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
                    holder.name.setVisibility(View.VISIBLE);
                    holder.name.setText(baseMsgBean.getSenderName());
                } else {
                    holder.name.setVisibility(View.GONE);
                }
            }
        } else {
            interfaces.setMsgDirection(IMsgView.MSGDIRECTION.RIGHT);
            if (holder.avatarView != null)
                holder.avatarView.setMsgDirection(IMsgView.MSGDIRECTION.RIGHT);
        }
        interfaces.holderView(modeFrameBean, groupMemberNum, showReadStatus);
        interfaces.loadInfo(this, baseMsgBean);
        if (holder.avatarView != null)
            holder.avatarView.loadInfo(this, baseMsgBean);


        String time = "";
        // For later rows the header comes from DateUtil.getShowMessageTime with the previous
        // message's time as stored and the current time cut at its first dot; a null current time
        // becomes an empty string.
        if (position > 0) {
            BaseMsgBean lastBaseMsgBean = list.get(position - 1);
            String lastTime = lastBaseMsgBean.getMsgTime();
            String timeBaseMsg = baseMsgBean.getMsgTime();
            if (timeBaseMsg == null) {
                timeBaseMsg = "";
            }
            String currentime = timeBaseMsg.split("\\.")[0];
            time = DateUtil.getShowMessageTime(lastTime, currentime);
        } else {
            // The first row formats its own time through DateUtil.getTimePoint. A null time is
            // parsed as an empty string, which throws ParseException and leaves time empty;
            // DateFormat.parse(String) ignores text after the seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(baseMsgBean.getMsgTime() == null ? "" : baseMsgBean.getMsgTime());
                long timeStamp = date.getTime();
                time = DateUtil.getTimePoint(timeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // An empty result from either branch hides the header view.
        if ("".equals(time)) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(time);
        }

    }

    @Override
    public int getItemViewType(int position) {

        BaseMsgBean baseMsgBean = list.get(position);
        BaseMsgBean.MsgType msgType = baseMsgBean.getMsgType();
        String senderCode = baseMsgBean.getSenderCode();
        // A message whose sender code equals the mode's sender code counts as own and goes right,
        // with one exception: if its resource is not SDKConst.ORIGIN and the chat is a one-to-one
        // CHAT whose receiver code is the logged-in user's uid, it goes left.
        boolean isSelf = modeFrameBean.getSenderCode().equals(senderCode);
        if (modeFrameBean.getSenderCode().equals(senderCode) && !SDKConst.ORIGIN.equals(baseMsgBean.getResource())) {
            if (modeFrameBean.getMode() == ChatMode.CHAT && modeFrameBean.getReceiverCode().equals(SDKInit.getUser().getUid())) {
                isSelf = false;
            } else {
                isSelf = true;
            }

        }
        // Packs type and side: with N MsgType constants, a type of ordinal 3 gives 3 from another
        // sender and 3 + N when own; getLayoutXML divides by N to get the side, 0 or 1, and takes
        // the remainder to get ordinal 3 back.
        return msgType.ordinal() + (isSelf ? 1 : 0) * BaseMsgBean.MsgType.values().length;
    }

    private int getLayoutXML(int viewType) {
        int oringin = viewType / BaseMsgBean.MsgType.values().length;
        // Types with no case in either switch fall back to this default layout.
        int layout = R.layout.msg_default_item;
        BaseMsgBean.MsgType msgType = BaseMsgBean.MsgType.values()[viewType % BaseMsgBean.MsgType.values().length];
        if (oringin == 0) {
            switch (msgType) {
                case TEXT:
                    layout = R.layout.msg_text_left_item;
                    break;
                // NOTICE uses the same layout on both sides, as WITHDRAW does.
                case NOTICE:
                    layout = R.layout.msg_notice_item;
                    break;
                case AUDIO:
                    layout = R.layout.msg_audio_left_item;
                    break;
                case IMAGE:
                    layout = R.layout.msg_image_left_item;
                    break;
                case FILETYPE:
                    layout = R.layout.msg_file_left_item;
                    break;
                // Article messages use the side-specific article layout in CHAT or GROUPCHAT mode,
                // and the public-platform layout in any other mode or when modeFrameBean is null.
                case ARTICLES:
                    layout = R.layout.msg_pubplat_item;
                    if (modeFrameBean != null&&(ChatMode.CHAT == modeFrameBean.getMode()||ChatMode.GROUPCHAT==modeFrameBean.getMode())) {
                        layout = R.layout.msg_artical_left_item;
                        break;
                    }
                    break;
                case WITHDRAW:
                    layout = R.layout.msg_withdraw_item;
                    break;
                // Mention messages reuse the text layout of their side.
                case MENTION:
                    layout = R.layout.msg_text_left_item;
                    break;
                case VCARD:
                    layout = R.layout.msg_vcard_left_item;
                    break;
                case LOCATION:
                    layout = R.layout.msg_location_left_item;
                    break;
                case MEETING:
                    layout = R.layout.msg_meeting_left_item;
                    break;
                case VIDEOCALL:
                    layout = R.layout.msg_videocall_left_item;
                    break;
            }
        } else if (oringin == 1) {
            switch (msgType) {
                case TEXT:
                    layout = R.layout.msg_text_right_item;
                    break;
                case NOTICE:
                    layout = R.layout.msg_notice_item;
                    break;
                case AUDIO:
                    layout = R.layout.msg_audio_right_item;
                    break;
                case IMAGE:
                    layout = R.layout.msg_image_right_item;
                    break;
                case FILETYPE:
                    layout = R.layout.msg_file_right_item;
                    break;
                case ARTICLES:
                    layout = R.layout.msg_pubplat_item;
                    if (modeFrameBean != null&&(ChatMode.CHAT == modeFrameBean.getMode()||ChatMode.GROUPCHAT==modeFrameBean.getMode())) {
                        layout = R.layout.msg_artical_right_item;
                        break;
                    }
                    break;
                case WITHDRAW:
                    layout = R.layout.msg_withdraw_item;
                    break;
                case MENTION:
                    layout = R.layout.msg_text_right_item;
                    break;
                case VCARD:
                    layout = R.layout.msg_vcard_right_item;
                    break;
                case LOCATION:
                    layout = R.layout.msg_location_right_item;
                    break;
                case MEETING:
                    layout = R.layout.msg_meeting_right_item;
                    break;
                case VIDEOCALL:
                    layout = R.layout.msg_videocall_right_item;
                    break;
            }
        }
        return layout;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates an empty list when none is set, so callers never get null and can add to the
     * adapter's list directly.
     */
    public List<BaseMsgBean> getList() {
        if (list == null) {
            this.list = new ArrayList();
        }
        return list;
    }

    public MPMsgDialogItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(MPMsgDialogItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGroupMemberNum(int groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public boolean isShowReadStatus() {
        return showReadStatus;
    }

    public void setShowReadStatus(boolean showReadStatus) {
        this.showReadStatus = showReadStatus;
    }

    /**
     * Holds the row root and the optional avatar, time and sender-name views, looked up once when
     * the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View parent = null;
        private AvatarView avatarView;
        private TextView timeView;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView;
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar_item);
            timeView = (TextView) itemView.findViewById(R.id.tv_chat_msg_time);
            name = (TextView) itemView.findViewById(R.id.tv_chatusername);
        }

        public View getParent() {
            return parent;
        }
    }

}
