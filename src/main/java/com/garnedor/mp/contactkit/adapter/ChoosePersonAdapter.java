/*
 * Fills an alphabetic ListView of roster people. Each row has an avatar and a name, a checkbox,
 * and a letter header shown only on the first row with that letter. Header placement compares
 * getSectionForPosition with getPositionForSection, both of which read the first character of each
 * row's getCharIndex. The checked state mirrors the member strip of the hosting
 * ChoosePersonActivity. Checkboxes are disabled for group members, for the current user (depending
 * on chooseMine) and for selectedUsers.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class ChoosePersonAdapter extends BaseAdapter implements SectionIndexer {
    private List<RosterBean> list = null;
    private Context mContext;
    private boolean chooseMine;
    private List<UserInfoBean> selectedUsers;

    /**
     * mContext must be a ChoosePersonActivity, because getView casts it. selectedUsers lists
     * people whose rows are always disabled.
     */
    public ChoosePersonAdapter(Context mContext, List<RosterBean> list, List<UserInfoBean> selectedUsers, boolean chooseMine) {
        this.mContext = mContext;
        this.list = list;
        this.selectedUsers = selectedUsers;
        this.chooseMine = chooseMine;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<RosterBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list gives 0 rows.
        return null == list?0 : list.size();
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
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.mp_contact_activity_choose_person_item, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.realname = (TextView) view.findViewById(R.id.realname);
            viewHolder.mContent = (TextView) view.findViewById(R.id.content);
            viewHolder.mAvaster = (AvatarImageView) view.findViewById(R.id.avaster);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.person_checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mAvaster.loadImage(contacts.getUserID(),true,null,R.mipmap.uicore_peopicon,contacts.getUserName(),false);
        // The header shows only when this row is the first in the whole list whose index starts
        // with this character. Example: indices "A", "A", "B" give headers "A" on row 0 and "B" on
        // row 2, and none on row 1.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(contacts.getCharIndex());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.realname.setText(contacts.getUserName());

        // Checked means the person's user id is already in the activity's AddMemberAdapter.
        contacts.setChecked(((ChoosePersonActivity)mContext).getAddMemberAdapter().isAdded(UserInfoBean.parseFromRosterBean(contacts)));
        Boolean isSelected=false;
        isSelected=contacts.isGroupMember();
        // When chooseMine is false, or the person is not a group member, the current user's row is
        // disabled.
        if (!chooseMine||!isSelected) {
            if (contacts.getUserID().equals(SDKInit.getUser().getUid())) {//我不显示
                isSelected = true;
            }
        }
        // Preselected users are matched by user id and disabled.
        if (!isSelected&&selectedUsers!=null){
            for (UserInfoBean userInfoBean:selectedUsers){
                if (userInfoBean.getUserid().equals(contacts.getUserID())){
                    isSelected=true;
                    break;
                }
            }
        }


        // Disabled rows show unchecked, and the others reflect the bean's checked flag.
        if (isSelected){
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setChecked(false);
        }else {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setChecked(contacts.isChecked());
        }

        return view;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView realname;//姓名
        TextView mContent;
        AvatarImageView mAvaster;
        CheckBox checkBox;
    }

    public List<RosterBean> getList() {
        return list;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the index's first character as is, for example "B" gives
        // 66. An empty index string throws here.
        return list.get(position).getCharIndex().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and compares each row's uppercased first index character with
        // section. It returns the first match or -1, so each call costs up to one pass over the
        // list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getCharIndex();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Uses the first character of the trimmed string, uppercased: " zhang" gives "Z" and "123"
        // gives "#". A blank string throws from substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
