/*
 * Lists ended meetings in a ListView, one row per bean in the off-meeting layout, reusing cells
 * through a tagged ViewHolder. Each row shows the meeting name, a subtitle built from a video or
 * audio tag plus a friendly start time, and an icon telling whether the current user started the
 * meeting. setMeetingBeans replaces the bean list as a whole and triggers a redraw.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class OffMeetingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setMeetingBeans runs, and getCount reports zero in that state.
     */
    private List<MeetingBean> meetingBeans;

    public OffMeetingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setMeetingBeans(List<MeetingBean> meetingBeans) {
        this.meetingBeans = meetingBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return meetingBeans == null ? 0 : meetingBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (meetingBeans != null && meetingBeans.size() > position) {
            return meetingBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A recycled row carries its ViewHolder as its tag, so the lookups below run only on first
        // inflation.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_meeting_item_off_meeting, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (AvatarImageView) convertView.findViewById(R.id.avaster);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            viewHolder.detail = (ImageView) convertView.findViewById(R.id.iv_detail);
            viewHolder.callType = (ImageView) convertView.findViewById(R.id.iv_meeting_calltype);
            convertView.setTag(viewHolder);
        }


        // Reads the list directly, relying on getCount to keep the position within range.
        MeetingBean meetingBean = meetingBeans.get(position);
        if (meetingBean != null) {

            viewHolder.title.setText(meetingBean.getMeetingName());

            // Type 0 gives the video tag and type 1 the audio tag; a null or any other type gives
            // an empty prefix.
            String category = "";
            if (meetingBean.getType() != null) {
                if (meetingBean.getType() == 0) {
                    category = "[视频] ";
                } else if (meetingBean.getType() == 1) {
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
            // The outgoing icon marks meetings whose originator ID equals the signed-in user's
            // UID; all others get the incoming icon.
            if (SDKInit.getUser().getUid().equals(meetingBean.getOriginatorID())) {
                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_out);
            } else {
                viewHolder.callType.setImageResource(R.mipmap.mp_meeting_call_in);
            }


        }

        return convertView;
    }

    class ViewHolder {
        public ImageView callType;
        public AvatarImageView icon;
        public TextView title;
        public TextView subTitle;
        public ImageView detail;
    }
}
