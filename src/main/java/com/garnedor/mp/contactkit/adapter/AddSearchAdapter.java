/*
 * Fills a ListView of search results (RosterBean) with avatar, name, organisation name and a
 * checkbox. For each row it asks the hosting ChoosePersonSearchActivity's AddMemberAdapter whether
 * that person is already chosen, and writes the answer into the bean. It also disables the
 * checkbox for people who cannot be picked: friends when addContact is set, and otherwise group
 * members, the current user and friendBean, following the rules in getView.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ChoosePersonSearchActivity;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class AddSearchAdapter extends BaseAdapter {
    private List<RosterBean> list = null;
    private Context mContext;
    private boolean addContact;
    private RosterBean friendBean;
    private boolean chooseMine;

    /**
     * mContext must be a ChoosePersonSearchActivity, because getView casts it. addContact picks
     * between the friend rule and the group-member rule.
     */
    public AddSearchAdapter(Context mContext, List<RosterBean> list, boolean addContact, RosterBean friendBean,boolean chooseMine) {
        this.mContext = mContext;
        this.list = list;
        this.addContact=addContact;
        this.friendBean=friendBean;
        this.chooseMine=chooseMine;
    }
    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     */
    public void updateListView(List<RosterBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (null != list && list.size() != 0) ? list.size(): 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final RosterBean contacts = list.get(position);
        // Inflates a row only when no recycled view is given, and keeps its child views in a tag
        // for later reuse.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mp_contact_item_add_search, null);
            viewHolder.realname = (TextView) view.findViewById(R.id.realname);
            viewHolder.mContent = (TextView) view.findViewById(R.id.content);
            viewHolder.mAvaster = (AvatarImageView) view.findViewById(R.id.avaster);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.person_checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mAvaster.loadImage(contacts.getUserID(),true,null,R.mipmap.uicore_peopicon,contacts.getUserName(),false);
        // Empty text is set explicitly so a recycled row never keeps the previous person's name or
        // organisation.
        if (!TextUtils.isEmpty(contacts.getUserName())) {
            viewHolder.realname.setText(contacts.getUserName());
        }else {
            viewHolder.realname.setText("");
        }
        if (!TextUtils.isEmpty(contacts.getOrganiseName())) {
            viewHolder.mContent.setText(contacts.getOrganiseName());
        }else {
            viewHolder.mContent.setText("");
        }
        // The checked state comes from the member strip, matched by user id, rather than from the
        // flag already stored in the bean. Each row does a linear scan of the strip.
        List<UserInfoBean> beanList=((ChoosePersonSearchActivity)mContext).getAddMemberAdapter().getDatas();
        boolean bo=false;
        for (UserInfoBean bean:beanList){
            if (bean.getUserid().equals(contacts.getUserID())){
                bo=true;
                break;
            }
        }
        // Stores the result in the bean so the enabled-checkbox branch below shows it.
        contacts.setChecked(bo);
        Boolean isRedundancy=false;
        if (addContact){
            isRedundancy=contacts.isFriends();
        }else {
            isRedundancy=contacts.isGroupMember();
            // When chooseMine is false, or the person is not a group member, a row whose id equals
            // the current user's is disabled.
            if (!chooseMine||!isRedundancy) {
                if (contacts.getUserID().equals(SDKInit.getUser().getUid())) {//我不显示
                    isRedundancy = true;
                }
            }
            // friendBean, if given, is disabled too, but it is checked only when the row is not
            // already disabled.
            if (!isRedundancy){
                if (friendBean!=null){
                    if (contacts.getUserID().equals(friendBean.getUserID())){
                        isRedundancy=true;
                    }
                }
            }
        }

        // Disabled rows always show unchecked, whatever the bean's flag says.
        if (isRedundancy){
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setChecked(false);
        }else {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setChecked(contacts.isChecked());
        }
        return view;
    }

    final static class ViewHolder {
        TextView realname;//姓名
        TextView mContent;
        AvatarImageView mAvaster;
        CheckBox checkBox;
    }

    public List<RosterBean> getList() {
        return list;
    }
}
