/*
 * Renders a mixed meeting list with two row layouts, chosen from each bean's data status: status 1
 * uses the in-progress layout and everything else uses the ended layout. A MultiTypeDelegate maps
 * beans to type codes and registers one layout per code. convert then routes each holder to
 * initOnMeeting or initOffMeeting by that code. Both binders share the title, start-time and
 * caller/callee icon logic, and the ended row also prefixes a video or audio tag. The in-progress
 * row looks at the following bean to decide on its divider.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends BaseQuickAdapter<MeetingBean, BaseViewHolder> {

    /**
     * View-type codes returned by the delegate and bound to layouts by registerItemType, so both
     * places must use the same values.
     */
    public static final int ON_MEETING = 100;
    public static final int OFF_MEETING = 101;

    public MeetingListAdapter(@Nullable List<MeetingBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<MeetingBean>() {
            @Override
            protected int getItemType(MeetingBean meetingBean) {
                // Null, 2 and any unknown status all fall through to OFF_MEETING, so only status 1
                // gets the in-progress layout.
                Integer dataStatus = meetingBean.getDataStatus();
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
        });
        getMultiTypeDelegate()
                .registerItemType(ON_MEETING, R.layout.mp_meeting_item_on_meeting)
                .registerItemType(OFF_MEETING, R.layout.mp_meeting_item_off_meeting);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingBean item) {
        // The holder's view type comes from getItemType, and a code with no case here binds
        // nothing.
        switch (helper.getItemViewType()) {
            case ON_MEETING:
                initOnMeeting(helper, item);
                break;
            case OFF_MEETING:
                initOffMeeting(helper, item);
                break;
        }
    }

    private void initOffMeeting(BaseViewHolder helper, MeetingBean item) {
        if (null != item) {
            helper.setText(R.id.tv_title, item.getMeetingName());
            String category = "";
            // Type 0 shows the video icon and tag and type 1 the audio ones. A null or other type
            // keeps the empty prefix and leaves the icon untouched.
            if (item.getType() != null) {
                if (item.getType() == 0) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_video_start)
                            .into((ImageView) helper.getView(R.id.avaster));
                    category = "[视频] ";
                } else if (item.getType() == 1) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_audio_start)
                            .into((ImageView) helper.getView(R.id.avaster));
                    category = "[音频] ";
                }
            }

            String time = item.getStartTime();
            // Start times of 10 or fewer characters are shown unchanged. Longer ones are parsed
            // and reformatted by CutTimeUtils, and if parsing fails the subtitle shows only the
            // type.
            if (time.length() < 11) {
                helper.setText(R.id.tv_subtitle, category + time);
            } else {
                try {
                    Date date = CutTimeUtils.stringToDate(time);
                    String cutTime = CutTimeUtils.formatDataFriendly(date);
                    helper.setText(R.id.tv_subtitle, category + cutTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    helper.setText(R.id.tv_subtitle, category);
                }
            }
            // A meeting the current user originated gets the outgoing-call icon; any other gets
            // the incoming one.
            if (SDKInit.getUser().getUid().equals(item.getOriginatorID())) {
                helper.setImageResource(R.id.iv_meeting_calltype, R.mipmap.mp_meeting_call_out);
            } else {
                helper.setImageResource(R.id.iv_meeting_calltype, R.mipmap.mp_meeting_call_in);
            }
        }
    }

    private void initOnMeeting(BaseViewHolder helper, MeetingBean item) {
        if (null != item) {
            helper.setText(R.id.tv_title, item.getMeetingName());
            if (SDKInit.getUser().getUid().equals(item.getOriginatorID())) {
                helper.setImageResource(R.id.iv_meeting_calltype, R.mipmap.mp_meeting_call_out);
            } else {
                helper.setImageResource(R.id.iv_meeting_calltype, R.mipmap.mp_meeting_call_in);
            }
            // Uses the same length rule as the ended row, but with no type prefix, and a parse
            // failure blanks the subtitle.
            String time = item.getStartTime();
            if (time.length() < 11) {
                helper.setText(R.id.tv_subtitle, time);
            } else {
                try {
                    Date date = CutTimeUtils.stringToDate(time);
                    String cutTime = CutTimeUtils.formatDataFriendly(date);
                    helper.setText(R.id.tv_subtitle, cutTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    helper.setText(R.id.tv_subtitle, "");
                }
            }
            if (item.getType() != null) {
                if (item.getType() == 0) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_video_start)
                            .into((ImageView) helper.getView(R.id.avaster));
                } else if (item.getType() == 1) {
                    Glide.with(SDKInit.getContext()).load(R.mipmap.mp_meeting_audio_start)
                            .into((ImageView) helper.getView(R.id.avaster));
                }
            }
        }

        // Reads the next bean in the data. The divider flag is false when that bean has status 1,
        // true when it has status 2, and false when this is the last row. A null or other status
        // leaves the row's current setting. Example: with 5 items, position 3 reads index 4, while
        // position 4 takes the else branch.
        if (getData() != null && getData().size() > helper.getAdapterPosition() + 1) {
            Integer dataStatus = getData().get(helper.getAdapterPosition() + 1).getDataStatus();
            if (dataStatus != null) {
                switch (dataStatus) {
                    case 1:
                        helper.setGone(R.id.view_line, false);
                        break;
                    case 2:
                        helper.setGone(R.id.view_line, true);
                        break;
                    default:
                        break;
                }
            }

        } else {
            helper.setGone(R.id.view_line, false);
        }
    }

    /**
     * Uses the position as the ID, so IDs shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Thin wrappers over the shared dialog utility, obtained with the adapter's context.
     */
    private void cancelProgressDialog() {
        AppDialogUtil.getInstance(mContext).cancelProgressDialogImmediately();
    }

    private void showProgressDialog(String text) {
        AppDialogUtil.getInstance(mContext).showProgressDialog(text);
    }
}
