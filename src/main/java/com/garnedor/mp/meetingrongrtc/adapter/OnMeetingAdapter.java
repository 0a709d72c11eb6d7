/*
 * Drives a ListView of meetings in two row layouts: in-progress for data status 1 and ended for
 * everything else. getViewTypeCount and getItemViewType tell the ListView which layout each
 * position needs, so getView only receives a recycled view of the matching kind and can reuse its
 * tagged ViewHolder. initOnMeeting and initOffMeeting fill the shared holder fields, and the
 * in-progress binder also reads the next bean to show or hide its divider. setMeetingBeans
 * replaces the bean list and addData extends it, and both trigger a redraw.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnMeetingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until set or added to; getCount treats null as empty.
     */
    private List<MeetingBean> meetingBeans;

    public OnMeetingAdapter(Context context) {
        this.context = context;
    }

    public void setMeetingBeans(List<MeetingBean> meetingBeans) {
        this.meetingBeans = meetingBeans;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and appends in order. A null argument leaves the list
     * unchanged and skips the redraw. A list passed earlier to setMeetingBeans is the one appended
     * to, so that caller's list grows too.
     */
    public void addData(List<MeetingBean> item) {
        if (meetingBeans == null) {
            meetingBeans = new ArrayList<>();
        }
        if (item != null) {
            meetingBeans.addAll(item);
            notifyDataSetChanged();
        }
    }

    /**
     * BaseAdapter view types must run from 0 to getViewTypeCount()-1, which is why these codes are
     * 0 and 1 rather than the 100 and 101 used by MeetingListAdapter.
     */
    private static final int ON_MEETING = 0;
    private static final int OFF_MEETING = 1;
    // 列表条目类型总数
    private static final int TYPE_ITEM_COUNT = 2;


    @Override
    public int getCount() {
        return meetingBeans == null ? 0 : meetingBeans.size();
    }

    @Override
    public Object getItem(int position) {
        if (meetingBeans != null && meetingBeans.size() > position) {
            return meetingBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // IDs follow positions, not meetings.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Only status 1 counts as in progress; null, 2 and unknown values all map to OFF_MEETING.
        Integer dataStatus = meetingBeans.get(position).getDataStatus();
        if (dataStatus == null) {
            return OFF_MEETING;
        }

        switch (dataStatus) {
            case 1:
                return ON_MEETING;
            case 2:
                return OFF_MEETING;
            default:
                return OFF_MEETING;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Each branch inflates its own layout only when no view is recycled. The ListView hands
        // back a view of the same type, so the tag cast matches the layout.
        switch (getItemViewType(position)) {
            case ON_MEETING:

                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.mp_meeting_item_on_meeting, null);
                    viewHolder.icon = (AvatarImageView) convertView.findViewById(R.id.avaster);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                    viewHolder.callType = (ImageView) convertView.findViewById(R.id.iv_meeting_calltype);
                    // Only the in-progress holder gets a divider reference. The ended holder
                    // leaves line null, so divider handling belongs in initOnMeeting only.
                    viewHolder.line = convertView.findViewById(R.id.view_line);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                initOnMeeting(viewHolder, meetingBeans.get(position), position);
                break;
            case OFF_MEETING:

                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.mp_meeting_item_off_meeting, null);
                    viewHolder.icon = (AvatarImageView) convertView.findViewById(R.id.avaster);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                    viewHolder.callType = (ImageView) convertView.findViewById(R.id.iv_meeting_calltype);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                initOffMeeting(viewHolder, meetingBeans.get(position));
                break;
            default:
                break;
        }

        return convertView;
    }

    private void initOffMeeting(ViewHolder viewHolder, MeetingBean meetingBean) {
        if (null != meetingBean) {
            viewHolder.title.setText(meetingBean.getMeetingName());
            String category = "";
            // Type 0 loads the video icon and tag and type 1 the audio ones. A null or other type
            // leaves the icon unchanged and the prefix empty.
            if (meetingBean.getType() != null) {
                if (meetingBean.getType() == 0) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_video_start).into(viewHolder.icon);
                    category = "[视频] ";
                } else if (meetingBean.getType() == 1) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_audio_start).into(viewHolder.icon);
                    category = "[音频] ";
                }
            }

            String time = meetingBean.getStartTime();
            // Start times of 10 or fewer characters are shown unchanged. Longer ones are parsed
            // and reformatted, and on ParseException the subtitle shows only the type.
            if (time.length() < 11) {
                viewHolder.subTitle.setText(category + time);
            } else {
                try {
                    Date date = CutTimeUtils.stringToDate(time);
                    String cutTime = CutTimeUtils.formatDataFriendly(date);
                    viewHolder.subTitle.setText(category + cutTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    viewHolder.subTitle.setText(category);
                }
            }
            // An originator matching the signed-in UID marks an outgoing call; any other marks an
            // incoming one.
            if (SDKInit.getUser().getUid().equals(meetingBean.getOriginatorID())) {
                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_out);
            } else {

                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_in);
            }
        }
    }

    /**
     * Binds the same fields as the ended row, but the subtitle carries no type prefix and a parse
     * failure clears it.
     */
    private void initOnMeeting(ViewHolder viewHolder, MeetingBean meetingBean, int position) {
        if (null != meetingBean) {
            viewHolder.title.setText(meetingBean.getMeetingName());
            if (SDKInit.getUser().getUid().equals(meetingBean.getOriginatorID())) {
                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_out);
            } else {
                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_in);
            }
            String time = meetingBean.getStartTime();
            if (time.length() < 11) {
                viewHolder.subTitle.setText(time);
            } else {
                try {
                    Date date = CutTimeUtils.stringToDate(time);
                    String cutTime = CutTimeUtils.formatDataFriendly(date);
                    viewHolder.subTitle.setText(cutTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    viewHolder.subTitle.setText("");
                }
            }
            if (meetingBean.getType() != null) {
                if (meetingBean.getType() == 0) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_video_start).into(viewHolder.icon);
                } else if (meetingBean.getType() == 1) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_audio_start).into(viewHolder.icon);
                }
            }
        }

        // The divider depends on the following bean: hidden when it is also in progress (status
        // 1), shown when it has ended (status 2), and hidden after the last row. A null or other
        // status leaves the divider as it was. Example: with 3 beans, position 1 checks index 2,
        // while position 2 takes the else branch.
        if (getCount() > position + 1) {
            Integer dataStatus = meetingBeans.get(position + 1).getDataStatus();
            if (dataStatus != null) {
                switch (dataStatus) {
                    case 1:
                        viewHolder.line.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.line.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        } else {
            viewHolder.line.setVisibility(View.GONE);
        }
    }


    /**
     * One holder type serves both layouts, and fields a layout does not have stay null.
     */
    class ViewHolder {
        public ImageView callType;
        public AvatarImageView icon;
        public TextView title;
        public TextView subTitle;
        public View line;
    }
}
