/*
 * Backs a list widget with RosterBean contacts: updateListView replaces the data and asks the
 * widget to redraw, getCount reports the row count, and getView fills a recycled row. Each row
 * shows an avatar, a name and an organisation name, plus chat and phone buttons. The chat button
 * builds a ModeFrameBean with the logged-in user from SDKInit as sender and the row's contact as
 * receiver, then opens "/im/chatActivity" through ARouter. The phone button launches the intent
 * built by IntentUtil.getTelPanelIntent. The constructor reads one boolean from the app's manifest
 * meta-data.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * Stays null until updateListView runs, and getCount treats null as zero rows.
     */
    private List<RosterBean> list = null;
    private Context mContext;
    private boolean showLineStatus = false;

    /**
     * 构造方法
     *
     * @param mContext
     */
    public SearchAdapter(Context mContext) {
        this.mContext = mContext;
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // getBoolean returns false when "IFONLINE" is absent. If the application has no
                // meta-data bundle, the resulting exception lands in the catch below and the flag
                // stays false.
                showLineStatus = ai.metaData.getBoolean("IFONLINE");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<RosterBean> list) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes
        // show up on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so the widget asks for no rows and getItem/getView are not
        // reached.
        if (null != list && 0 != list.size()) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchAdapter.ViewHolder viewHolder = null;
        View view = null;
        // The holder is stored as the view's tag, so a recycled row skips inflation and the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new SearchAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_serch, null);
            viewHolder.realname = view.findViewById(R.id.realname);
            viewHolder.mContent = view.findViewById(R.id.content);
            viewHolder.mPhone = view.findViewById(R.id.phone);
            viewHolder.mChat = view.findViewById(R.id.chat);
            viewHolder.mAvaster = view.findViewById(R.id.avaster);
            viewHolder.lineStatus = (TextView) view.findViewById(R.id.tv_line_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.mAvaster.loadImage(list.get(position).getUserID(), true, null, R.mipmap.uicore_peopicon,
                list.get(position).getUserName(), false);
        // Both buttons are set visible on every bind, so a recycled row never keeps an earlier
        // visibility state.
        viewHolder.mChat.setVisibility(View.VISIBLE);
        viewHolder.mPhone.setVisibility(View.VISIBLE);

        // An empty or null name clears the text explicitly; without this a recycled row would keep
        // the previous contact's name.
        if (!TextUtils.isEmpty(list.get(position).getUserName())) {
            viewHolder.realname.setText(list.get(position).getUserName());
        } else {
            viewHolder.realname.setText("");
        }
        if (!TextUtils.isEmpty(list.get(position).getOrganiseName())) {
            viewHolder.mContent.setText(list.get(position).getOrganiseName());
        } else {
            viewHolder.mContent.setText("");
        }

        // The listener is re-set on every bind. It reads list.get(position) when clicked, so it
        // uses whatever list is current at that moment.
        viewHolder.mChat.setOnClickListener(v -> {
            ModeFrameBean bean = new ModeFrameBean();
            bean.setSenderName(SDKInit.getUser().getName());
            bean.setSenderCode(SDKInit.getUser().getUid());
            bean.setReceiverName(list.get(position).getUserName());
            bean.setReceiverCode(list.get(position).getUserID());
            bean.setMode(ChatMode.CHAT);
            ARouter.getInstance().build("/im/chatActivity")
                    .withSerializable("modeFrameBean", bean).navigation();
        });
        // The number is captured at bind time, and the click handler below uses this value rather
        // than re-reading the list.
        String phoneNum = list.get(position).getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            // Rows without a number get a disabled phone button; the click handler still checks
            // for emptiness.
            viewHolder.mPhone.setEnabled(false);
        } else {
            viewHolder.mPhone.setEnabled(true);
        }
        viewHolder.mPhone.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phoneNum)) {
                return;
            } else {
                try {
                    // If starting the dialer fails, for example because no activity handles the
                    // intent, the stack trace is printed and the toast "电话号码异常" is shown instead
                    // of crashing.
                    mContext.startActivity(IntentUtil.getTelPanelIntent(phoneNum));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(mContext, "电话号码异常");
                }
            }
        });
        return view;
    }

    static final class ViewHolder {
        AvatarImageView mAvaster;
        TextView realname;
        TextView mContent;
        ImageView mPhone;
        ImageView mChat;
        TextView lineStatus;
    }

    /**
     * Returns the same reference held by the adapter, which is null before the first update.
     */
    public List<RosterBean> getList() {
        return list;
    }
}
