/*
 * Binds meeting participants to rows of a BaseQuickAdapter list, each showing an avatar and a
 * name. A user with data status 3 gets a host or member label, a clickable microphone icon and a
 * mute badge. The mute state comes from the separately supplied map keyed by user ID. Any other
 * status hides both icons and shows a status label instead. The host ID, set in the constructor or
 * by setAdminId, decides which user gets the host label.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.HashMap;
import java.util.Map;

public class PeopleDetailAdapter extends BaseQuickAdapter<MeetingUserBean, BaseViewHolder> {
    private String adminId;
    /**
     * Per-user state keyed by user ID; setMap replaces it wholesale. For each status-3 row, the
     * mute icon and badge read the entry here, not the bound item.
     */
    private Map<String, MeetingUserBean> map = new HashMap<>();
    public PeopleDetailAdapter(String adminId) {
        super(R.layout.item_people_detail_list);
        this.adminId=adminId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MeetingUserBean item) {
        AvatarImageView imageView = helper.getView(R.id.aiv_person_head_image);
        imageView.loadImage(item.getUserID(), true, null, R.mipmap.uicore_peopicon, item.getUserName(), false);
        helper.setText(R.id.tv_person_name,item.getUserName());
        if (item.getDataStatus()==3){
            // adminId must be non-null here, since equals is called on it rather than on the user
            // ID.
            if (adminId.equals(item.getUserID())){
                helper.setText(R.id.tv_person_status,"主持人");
            }else {
                helper.setText(R.id.tv_person_status,"入会人员");
            }
            // The map needs an entry for every status-3 user before these rows bind, because
            // getMute is called on the result directly.
            MeetingUserBean bean = map.get(item.getUserID());
            // Child click registration lets the hosting screen handle microphone and detail taps
            // through the adapter's item-child click callback.
            helper.setVisible(R.id.iv_close_microphone,true)
                  .addOnClickListener(R.id.iv_close_microphone)
                  .addOnClickListener(R.id.iv_personal_detail);
            if (bean.getMute()) {
                helper.setImageResource(R.id.iv_close_microphone, R.mipmap.icon_detail_close_microphone);
                helper.setVisible(R.id.iv_show_mute,true);
            } else {
                helper.setImageResource(R.id.iv_close_microphone, R.mipmap.icon_detail_micro_phone);
                helper.setVisible(R.id.iv_show_mute,false);
            }
        }else {
            helper.setVisible(R.id.iv_close_microphone,false)
                  .setVisible(R.id.iv_show_mute,false)
                  .addOnClickListener(R.id.iv_personal_detail);
            if (item.getDataStatus()==1){
                helper.setText(R.id.tv_person_status,"未接听");
            }else if (item.getDataStatus()==2){
                helper.setText(R.id.tv_person_status,"已离开");
            }else if (item.getDataStatus()==3){
                helper.setText(R.id.tv_person_status,"已删除");
            }
        }
    }
    public void setMap(Map<String, MeetingUserBean> map){
        // Does not refresh the list, so callers that change mute state must notify the adapter
        // themselves.
        this.map=map;
    }
    public void setAdminId(String adminId){
        this.adminId=adminId;
        // Full refresh so the host label moves to the new host's row.
        notifyDataSetChanged();
    }
}
