/*
 * Backs a list of roster contacts with an alphabetic section index. Each row shows an avatar, a
 * name, an optional organisation line, an optional presence label, and phone and chat buttons.
 * updateListView swaps in a whole new list and redraws. getView binds one row and uses
 * getSectionForPosition and getPositionForSection to decide whether that row carries a letter
 * header. Whether presence labels appear is read once, in the constructor, from the app's IFONLINE
 * manifest meta-data.
 */
package com.garnedor.mp.contactkit.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.R2;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * May be null until a list is supplied. getCount then reports 0, but getItem and the section
     * methods call list.get directly.
     */
    private List<RosterBean> list = null;
    private Context mContext;


    /**
     * Keeps the caller's list object itself. notifyDataSetChanged makes the ListView call getCount
     * and getView again for the new contents.
     */
    public void updateListView(List<RosterBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Set only in the constructor. It stays false when the IFONLINE key is absent, because
     * getBoolean then returns false.
     */
    private boolean showLineStatus = false;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
        // Any exception here is swallowed and leaves showLineStatus false, including a null
        // metaData bundle when the app declares no meta-data.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null){
                showLineStatus = appInfo.metaData.getBoolean("IFONLINE");
            }
        } catch (Exception e) {
            e.getMessage();
        }


    }
    public SortAdapter(Context mContext, List<RosterBean> list) {
        this(mContext);
        this.list = list;
    }

    public int getCount() {
        if(null != list && list.size()!=0){
            return this.list.size();
        }else{
            return 0;
        }
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        RosterBean mContent = list.get(position);
        // A view is inflated only when the ListView passes none to reuse. Its ViewHolder is stored
        // in the view's tag, so recycled rows skip the view lookups.
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mp_contact_linkman_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mAvaster.loadImage(mContent.getUserID(),true,null,R.mipmap.uicore_peopicon,mContent.getUserName(),false);

        // The letter header is shown only on the first item of each section
        int section = getSectionForPosition(position);
        // Example: with charIndex values "Ann", "bob", "Ben" at positions 0 to 2, position 2 has
        // section 66, but getPositionForSection(66) returns 1. So only position 1 shows a header,
        // and headers come out right only when items sharing a first letter are contiguous.
        if(position == getPositionForSection(section)){

            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mContent.getCharIndex())){
                // The header text is the whole charIndex string, not just its first letter.
                viewHolder.tvLetter.setText(mContent.getCharIndex());
            }
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);

        }

        viewHolder.realname.setText(mContent.getUserName());
        // Without an organisation name, the subtitle is hidden but keeps its space, and the phone
        // button is disabled. The else branch must re-enable both, because a recycled row carries
        // the previous contact's state.
        if(TextUtils.isEmpty(mContent.getOrganiseName())){
            viewHolder.mContent.setVisibility(View.INVISIBLE);
            viewHolder.mPhone.setEnabled(false);
        }else{
            viewHolder.mContent.setVisibility(View.VISIBLE);
            viewHolder.mContent.setText(mContent.getOrganiseName());
            viewHolder.mPhone.setEnabled(true);
        }

        // lineStatus is null when the row layout has no tv_line_status view.
        if(viewHolder.lineStatus != null){
            // Every branch sets visibility explicitly, so a recycled row never keeps a label from
            // an earlier contact. State "1" uses the online background and colour, "2" and "3"
            // share the offline ones with different text, and any other value hides the label.
            if(showLineStatus){
                String state = mContent.getUserState();
                if(TextUtils.isEmpty(state)){
                    viewHolder.lineStatus.setVisibility(View.GONE);
                }else  if("1".equals(state)){
                    viewHolder.lineStatus.setText("在线");
                    viewHolder.lineStatus.setBackgroundResource(R.drawable.mp_contact_online_bg);
                    viewHolder.lineStatus.setTextColor(mContext.getResources().getColor(R.color.mp_contact_onlin_tv));
                    viewHolder.lineStatus.setVisibility(View.VISIBLE);
                }else  if("2".equals(state)){
                    viewHolder.lineStatus.setText("离线收消息中");
                    viewHolder.lineStatus.setBackgroundResource(R.drawable.mp_contact_offline_bg);
                    viewHolder.lineStatus.setTextColor(mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                    viewHolder.lineStatus.setVisibility(View.VISIBLE);
                }else  if("3".equals(state)){
                    viewHolder.lineStatus.setText("离线");
                    viewHolder.lineStatus.setBackgroundResource(R.drawable.mp_contact_offline_bg);
                    viewHolder.lineStatus.setTextColor(mContext.getResources().getColor(R.color.mp_contact_offlin_tv));
                    viewHolder.lineStatus.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.lineStatus.setVisibility(View.GONE);
                }
            }else{
                viewHolder.lineStatus.setVisibility(View.GONE);
            }

        }


        // A new listener is attached on each bind, and it reads list.get(position) when clicked,
        // so it uses whatever list the adapter holds at click time. Contacts whose number
        // StringUtil.testTopManager accepts get a toast instead of a chat.
        viewHolder.mChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtil.testTopManager(list.get(position).getPhoneNum())){
                    ToastUtil.showShortToast(mContext, "隐私保护，无法对其发消息");
                    return;
                }
                // The chat screen opens through ARouter's "/im/chatActivity" route. It carries a
                // serialized ModeFrameBean with the signed-in user from SDKInit as sender and this
                // contact as receiver.
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                modeFrameBean.setReceiverName(list.get(position).getUserName());
                modeFrameBean.setReceiverCode(list.get(position).getUserID());
                modeFrameBean.setMode(ChatMode.CHAT);
                ARouter.getInstance()
                        .build("/im/chatActivity")
                        .withSerializable("modeFrameBean", modeFrameBean)
                        .navigation();

            }
        });

        // The number is captured when the row is bound. The privacy check below reads it again
        // from the list at click time.
        final String phone = mContent.getPhoneNum();
        viewHolder.mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(phone)){
                    return;
                }
                if(StringUtil.testTopManager(list.get(position).getPhoneNum())){
                    ToastUtil.showShortToast(mContext, "隐私保护，无法发起呼叫");
                    return;
                }
                // startActivity throws, for example ActivityNotFoundException, when nothing
                // handles the dial intent. That case shows a toast instead of crashing.
                try {
                    mContext.startActivity(IntentUtil.getTelPanelIntent(phone));
                }catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(mContext, "电话号码异常");
                }
            }
        });

        return view;
    }

    /**
     * The generated binding fills these fields, and any of them can be null when the layout lacks
     * its id.
     */
    class ViewHolder {
        @Nullable
        @BindView(R2.id.tv_letter)
        TextView tvLetter;
        @Nullable
        @BindView(R2.id.avatar_image_head)
        AvatarImageView mAvaster;
        @Nullable
        @BindView(R2.id.tv_linkman_title)
        TextView realname;
        @Nullable
        @BindView(R2.id.tv_line_status)
        TextView lineStatus;
        @Nullable
        @BindView(R2.id.tv_linkman_subtitle)
        TextView mContent;
        @Nullable
        @BindView(R2.id.iv_phone)
        ImageView mPhone;
        @Nullable
        @BindView(R2.id.iv_chat)
        ImageView mChat;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public List<RosterBean> getList() {
        return list;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the UTF-16 code of the uppercased first character of charIndex;
        // for example, "B..." gives 66. This throws on a null or empty charIndex.
        return Character.toUpperCase(list.get(position).getCharIndex().charAt(0));
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that runs once per getView call. It returns the first index whose
        // uppercased first charIndex character equals section, or -1 when no item matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getCharIndex().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Example: "  alice" gives "A" and "9x" gives "#". An empty or blank string makes substring
     * throw.
     */
    private String getAlpha(String str) {
        String  sortStr = str.trim().substring(0, 1).toUpperCase();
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
