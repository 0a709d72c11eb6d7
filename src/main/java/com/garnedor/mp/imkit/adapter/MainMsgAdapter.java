package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainMsgAdapter extends BaseAdapter {
    private static final int VIEWTYPE_NORMAL = 0;

    private List<Map<String, Object>> msgData;

    private Context mContext;

    public MainMsgAdapter(Context context) throws ParseException {
        mContext = context;
    }

	public void setListData(List<Map<String, Object>> msgData) {
		this.msgData = msgData;
		notifyDataSetChanged();
	}

    @Override
    public boolean isEmpty() {
        boolean result = true;
        if (msgData != null && msgData.size() != 0) {
            result = false;
        }
        return result;
    }

    @Override
    public int getCount() {
        int size = 0;
        if(msgData != null && msgData.size() != 0) {
            size = msgData.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEWTYPE_NORMAL;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type =  getItemViewType(i);
        View view = convertView;
        if (convertView == null) {
            view = get(type);
        }
        if (type == VIEWTYPE_NORMAL) {
            setData(view, i);
        }
        return view;
    }

    private void setData(View view, int i) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.tvRead.setVisibility(View.VISIBLE);

        Map<String, Object> maps = msgData.get(i);

        ChatMode mode = (ChatMode) maps.get("mode");
        BaseMsgBean.Status status = (BaseMsgBean.Status) maps.get("status");
        BaseMsgBean.MsgType msgType = (BaseMsgBean.MsgType) maps.get("msgType");
        int fileStatus ;
        try{
            fileStatus = (Integer) maps.get("filestatus");
        }catch (Exception e){
            fileStatus = -1;
            e.printStackTrace();
        }
        String body = (String) maps.get("body");
        String senderCode = (String) maps.get("senderCode");
        String receiverCode = (String) maps.get("receiverCode");
        String reciverName = (String) maps.get("reciverName");
        String senderName = (String) maps.get("senderName");

        Boolean top = (Boolean) maps.get("top");
        if(top) {
            holder.top.setVisibility(View.VISIBLE);
        }else {
            holder.top.setVisibility(View.INVISIBLE);
        }
        holder.noDisturb.setVisibility(View.INVISIBLE);

        // 草稿
        SharedPreferencesHelper helper = PublicTool.getSharedPreferences(mContext,
                SDKInit.getUser().getCompId(), "DRAFT" + SDKInit.getUser().getUid());
        String draft = "";//草稿
        int mentinoNum = 0;//普通消息的提醒数量（如，有人@我的消息）
        // 未读数量
        int unReadNum = (int) maps.get("unReadNum");
		if(unReadNum>0) {
			if(unReadNum<100) {
				holder.tvRead.setText(unReadNum+"");
			}else {
				holder.tvRead.setText("99+");
			}
			holder.tvRead.setVisibility(View.VISIBLE);
		}else {
			holder.tvRead.setVisibility(View.GONE);
		}
        if (ChatMode.CHAT == mode) {
            if(SDKInit.getUser().getUid().equals(senderCode)) {
                holder.tvRecentName.setText(reciverName);
                holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.uicore_peopicon, reciverName, false);
                draft = helper.getStringValue(receiverCode);
            } else if(SDKInit.getUser().getUid().equals(receiverCode)) {
                holder.tvRecentName.setText(senderName);
                holder.ivRecentUserhead.loadImage(senderCode, true, null, R.mipmap.uicore_peopicon, senderName, false);
                draft = helper.getStringValue(senderCode);
            } else {
                holder.tvRecentName.setText(""); // 其他
            }
        }  else {
            SharedPreferencesHelper helper1 = PublicTool.getSharedPreferences(mContext,
                    SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
            if (ChatMode.GROUPCHAT == mode) {
                try{
                    mentinoNum = (int) maps.get("mentinoNum");
                }catch (Exception e){
                    mentinoNum = 0;
                    e.printStackTrace();
                }
                body = senderName + "：" + body;
                draft = helper.getStringValue(receiverCode);
                //群聊
                //免打扰设置
                if (helper1.getBooleanValue(receiverCode+"remind", false)) {
                    if(unReadNum>0) { // 未读消息
                        holder.noDisturb.setImageResource(R.mipmap.mp_im_nodisturb_news);
                    } else {
                        holder.noDisturb.setImageResource(R.mipmap.mp_im_nodisturb_nonews);
                    }
                    holder.noDisturb.setVisibility(View.VISIBLE);
                    holder.tvRead.setVisibility(View.GONE);
                } else {
                    holder.noDisturb.setVisibility(View.INVISIBLE);
                }
                holder.ivRecentUserhead.setImageResource(R.mipmap.uicore_peopicon);
                if(!TextUtils.isEmpty(reciverName)){
                    holder.tvRecentName.setText(reciverName);
                }else{
                    holder.tvRecentName.setText("群聊");
                }
				String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
				if (TextUtils.isEmpty(theme)){
					holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null,false);
				}else {

					switch (theme){
						case "orangeTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null,false);
							break;
						case "blueTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_blue, null,false);
							break;
						case "redTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_red, null,false);
							break;
						default:
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_im_group_orange, null,false);
							break;
					}
				}


            } else if (ChatMode.PUBPLAT == mode) {
                //公众号
                //免打扰设置
                if (helper1.getBooleanValue(receiverCode+"remind", false)) {

                    if(unReadNum>0) { // 未读消息
                        holder.noDisturb.setImageResource(R.mipmap.mp_im_nodisturb_news);
                    } else {
                        holder.noDisturb.setImageResource(R.mipmap.mp_im_nodisturb_nonews);
                    }
                    holder.noDisturb.setVisibility(View.VISIBLE);
                    holder.tvRead.setVisibility(View.GONE);
                } else {
                    holder.noDisturb.setVisibility(View.INVISIBLE);
                }

				if(!TextUtils.isEmpty(reciverName)){
					holder.tvRecentName.setText(reciverName);
				}else{
					holder.tvRecentName.setText("微应用");
				}
                holder.ivRecentUserhead.setImageResource(R.mipmap.uicore_peopicon);
				String theme = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
				if (TextUtils.isEmpty(theme)){
					holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_uicore_application_orange, null,false);
				}else {

					switch (theme){
						case "orangeTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_uicore_application_orange, null,false);
							break;
						case "blueTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_uicore_application_blue, null,false);
							break;
						case "redTheme":
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_uicore_application_red, null,false);
							break;
						default:
							holder.ivRecentUserhead.loadImage(receiverCode, true, null, R.mipmap.mp_uicore_application_orange, null,false);
							break;
					}
				}
            }
        }
        if(mentinoNum>0){
            holder.sendFile.setVisibility(View.GONE);
            holder.tvRecentMsg.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE,mContext, holder.tvRecentMsg, "[有人@我]" + body, false,true,11,false));
            holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
        }else if(TextUtils.isEmpty(draft)){
            holder.tvRecentMsg.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE,mContext, holder.tvRecentMsg, body, false,false,11,false));
            if (BaseMsgBean.Status.FAILED == status) { // 消息发送失败
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.mp_im_load_fail);
                int imageWidth = DensityUtil.dip2px(mContext,15);
                drawable.setBounds(0, 0, imageWidth, imageWidth);
                holder.tvRecentMsg.setCompoundDrawables(drawable, null, null, null);
                holder.tvRecentMsg.setCompoundDrawablePadding(5);
            }else if (msgType==BaseMsgBean.MsgType.AUDIO||msgType==BaseMsgBean.MsgType.IMAGE||msgType==BaseMsgBean.MsgType.FILETYPE||msgType==BaseMsgBean.MsgType.LOCATION) { // 图片、语音等文件消息，上传失败时显示失败标志
                if(fileStatus>=0){
                    FileStatus fileStatus2= FileStatus.values()[fileStatus];
                    if (fileStatus2!=null) {
                        if (fileStatus2== FileStatus.UPLOADFAILED) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.mp_im_load_fail);
                            int imageWidth = DensityUtil.dip2px(mContext,15);
                            drawable.setBounds(0, 0, imageWidth, imageWidth);
                            holder.tvRecentMsg.setCompoundDrawables(drawable, null, null, null);
                            holder.tvRecentMsg.setCompoundDrawablePadding(5);
                        }else{
                            holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
                        }
                    }else{
                        holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
                    }
                }else{
                    holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
                }
            }else{
                holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
            }
        }else{
            holder.sendFile.setVisibility(View.GONE);
            holder.tvRecentMsg.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE,mContext, holder.tvRecentMsg,  "[草稿]" + draft, true,false,11,false));
            holder.tvRecentMsg.setCompoundDrawables(null, null, null, null);
        }

        String msgTime = (String) maps.get("msgTime");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(msgTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        msgTime = DateUtil.getMsgListTime(date.getTime());

        holder.tvRecentDate.setText(msgTime);

    }


    private View get(int viewType) {
        View view = null;
        switch (viewType) {
            case VIEWTYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.mp_im_list_item_chatmsg, null);
                view.setTag(new ViewHolder(view));
                break;
            default:
                break;
        }
        return view;
    }

	public List<Map<String, Object>> getMsgData() {
		return msgData;
	}

	class ViewHolder {
        @Nullable
        @BindView(R2.id.av_recent_userhead)
        AvatarImageView ivRecentUserhead;
        @Nullable
        @BindView(R2.id.tv_unreadcount)
        TextView tvRead; // 未读消息数
        @Nullable
        @BindView(R2.id.tv_recent_name)
        TextView tvRecentName;
        @Nullable
        @BindView(R2.id.tv_recent_msg)
        TextView tvRecentMsg;
        @Nullable
        @BindView(R2.id.tv_recent_date)
        TextView tvRecentDate;
        @Nullable
        @BindView(R2.id.rl_chat_item)
        RelativeLayout relativeLayout;
        @Nullable
        @BindView(R2.id.iv_nodistrubt)
        ImageView noDisturb; // 免打扰标志
        @Nullable
        @BindView(R2.id.iv_sendfail_item)
        ImageView sendFile;
        @Nullable
        @BindView(R2.id.iv_chat_top)
        ImageView top; // 置顶标志
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
