/*
 * A BaseQuickAdapter that mixes two row types in one list. Organisation rows get a generated text
 * avatar and an optional member count. Roster people get an avatar, a name and a checkbox. The
 * type each entity reports picks both the layout and the bind method. A person's checked state
 * mirrors the hosting activity's AddMemberAdapter, and paramsBean's action type decides which
 * people are disabled.
 */
package com.garnedor.mp.contactkit.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.AddContactActivity;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.MultiItemEntity;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.contact.ContactType;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;

public class ChooseOrganizationAdapter extends BaseQuickAdapter<MultiItemEntity,BaseViewHolder>{

    private ChoosePersonParamsBean paramsBean;

    public ChooseOrganizationAdapter(ChoosePersonParamsBean bean){
        // Starts with no items; data is supplied later through the base adapter.
        super(null);
        this.paramsBean=bean;
        // Each entity reports its own view type, and the two registered constants below map to
        // their layouts.
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity t) {
                return t.getItemType();
            }
        });
        // 1: organisation, 0: contact
        getMultiTypeDelegate().registerItemType(ContactType.CONTACT_TYPE_ORGANISE,R.layout.mp_contact_fragment_top_contact)
                .registerItemType(ContactType.CONTACT_TYPE_ROSTER,R.layout.mp_contact_item_chose_org);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // A view type other than the two constants binds nothing.
        switch (baseViewHolder.getItemViewType()){
            case ContactType.CONTACT_TYPE_ROSTER:
                setData(baseViewHolder,multiItemEntity);
                break;
            case ContactType.CONTACT_TYPE_ORGANISE:
                setDataOrg(baseViewHolder,multiItemEntity);
                break;
        }
    }

    private void setDataOrg(BaseViewHolder holder,MultiItemEntity item){
        if (!(item instanceof OrganiseBean)){
            return;
        }
        OrganiseBean bean= (OrganiseBean) item;
        // Example: an organisation named "Sales" with 12 members shows "Sales(12)", while a count
        // of zero or less shows just the name.
        String count=bean.getOrgName();
        if (bean.getMembersCount()>0){
            count+="("+bean.getMembersCount()+")";
        }
        // The avatar is then drawn from the organisation name at 46dp square with 16dp white text.
        holder.setText(R.id.org_name,count);
        ((AvatarImageView)holder.getView(R.id.ig_depart)).setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.dip2px(mContext,46))
                .setHeight(DensityUtil.dip2px(mContext,46)).setTxtSize(DensityUtil.dip2px(mContext,16))
                .setTxtColor(Color.parseColor("#ffffff")).setShowNum(2).setFront(true)
                .makeRandomPhotoDrawable(bean.getOrgName()));
    }

    private void setData(BaseViewHolder holder,MultiItemEntity item){
        // Items of the wrong class are left unbound rather than cast.
        if (!(item instanceof RosterBean)){
            return;
        }
        RosterBean bean= (RosterBean) item;
        ((AvatarImageView)holder.getView(R.id.avaster)).loadImage(bean.getUserID(),true,null,R.mipmap.uicore_peopicon,bean.getUserName(),false);
        holder.setText(R.id.realname,bean.getUserName());
        // The check state comes from ChoosePersonActivity or AddContactActivity by user id. In any
        // other context the bean keeps the flag it already had.
        if (mContext instanceof ChoosePersonActivity){
            bean.setChecked(((ChoosePersonActivity)mContext).getAddMemberAdapter().isAdded(UserInfoBean.parseFromRosterBean(bean)));
        }else if (mContext instanceof AddContactActivity){
            bean.setChecked(((AddContactActivity)mContext).getAddMemberAdapter().isAdded(UserInfoBean.parseFromRosterBean(bean)));
        }
        Boolean isSelected=false;
        // Only "ACTION_ADD_GROUP_MEMBER" uses the group rules: members, the current user and
        // preselected users are disabled. Every other action disables existing friends.
        if (TextUtils.equals(paramsBean.getActionType(),"ACTION_ADD_GROUP_MEMBER")){
            isSelected=bean.isGroupMember();
            // When chooseMyself is off, or the person is not a group member, the current user's
            // row is disabled.
            if (!paramsBean.isChooseMyself()||!isSelected) {
                if (bean.getUserID().equals(SDKInit.getUser().getUid())) {//我不显示
                    isSelected = true;
                }
            }
            // Users listed in getSelectedUsers are also disabled, matched by user id.
            if (!isSelected&&paramsBean.getSelectedUsers()!=null){
                for (UserInfoBean userInfoBean:paramsBean.getSelectedUsers()){
                    if (userInfoBean.getUserid().equals(bean.getUserID())){
                        isSelected=true;
                        break;
                    }
                }
            }
        }else {
            isSelected=bean.isFriends();
        }


        // Disabled rows show unchecked, and the others show bean.isChecked.
        if (isSelected){
            holder.getView(R.id.person_checkbox).setEnabled(false);
            holder.setChecked(R.id.person_checkbox,false);
        }else {
            holder.getView(R.id.person_checkbox).setEnabled(true);
            holder.setChecked(R.id.person_checkbox,bean.isChecked());
        }
    }
}
