/*
 * Binds contact search results to a ListView: the caller hands in a RosterBean list through
 * updateListView, and each row shows an avatar, name, organisation name and chat and phone
 * buttons. Rows are recycled through a ViewHolder kept in the view tag. The IFONLINE manifest flag
 * is read once, in the constructor. Chat and call taps are blocked with a privacy toast when
 * StringUtil.testTopManager returns true for the member's phone number.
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<RosterBean> list = null;
	private boolean showLineStatus = false;

	public SearchAdapter(Context mContext) {
		this.mContext = mContext;
		// Any exception while reading the meta-data leaves showLineStatus false.
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo!=null){
				showLineStatus = appInfo.metaData.getBoolean("IFONLINE");
			}
		}catch (Exception e){
			String msg = e.getMessage();
		}

	}
	/**
	 * Keeps the caller's list reference itself, so later changes the caller makes to that list
	 * show on the next redraw.
	 */
	public void updateListView(List<RosterBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return ((list==null||list.size() == 0)? 0: list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);	
	}

	@Override
	public long getItemId(int position) {		
		// The position is the id, so ids follow row order rather than the member.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.mp_contact_item_serch, null);
			holder.realname = (TextView) convertView.findViewById(R.id.realname);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mPhone = (ImageView) convertView.findViewById(R.id.phone);
			holder.mChat = (ImageView) convertView.findViewById(R.id.chat);
			holder.mAvaster = (AvatarImageView) convertView.findViewById(R.id.avaster);
			holder.lineStatus = convertView.findViewById(R.id.tv_line_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each bind, so a recycled row shows only the current member's data.
		holder.mAvaster.loadImage(list.get(position).getUserID(), true, null, R.mipmap.uicore_peopicon, list.get(position).getUserName(), false);
		holder.mChat.setVisibility(View.VISIBLE);
		holder.mPhone.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(list.get(position).getUserName())) {
			holder.realname.setText(list.get(position).getUserName());
		} else {
			holder.realname.setText("");
		}

		// The second line shows the organisation name; an empty name clears it rather than leaving
		// a recycled value.
		if (!TextUtils.isEmpty(list.get(position).getOrganiseName())) {
			holder.mContent.setText(list.get(position).getOrganiseName());
		} else {
			holder.mContent.setText("");
		}

		// The listener is replaced on each bind and reads the list by position when clicked, so it
		// acts on whatever list the adapter holds at that moment.
		holder.mChat.setOnClickListener(v -> {
			if (StringUtil.testTopManager(list.get(position).getPhoneNum())){
				ToastUtil.showShortToast(mContext,"隐私保护，无法对其发消息");
			}else {
					ModeFrameBean modeFrameBean = new ModeFrameBean();
					modeFrameBean.setSenderName(SDKInit.getUser().getName());
					modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
					modeFrameBean.setReceiverName(list.get(position).getUserName());
					modeFrameBean.setReceiverCode(list.get(position).getUserID());
					modeFrameBean.setMode(ChatMode.CHAT); // 单对单会话
					ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).navigation();
			}
		});

		final String phoneNum = list.get(position).getPhoneNum();
		// The phone button is enabled only when the member has a number.
		if (TextUtils.isEmpty(phoneNum)){
			holder.mPhone.setEnabled(false);
		}else {
			holder.mPhone.setEnabled(true);
		}
		holder.mPhone.setOnClickListener(v -> {
							// Guards the call again so no dial intent is built for an empty
							// number.
							if (TextUtils.isEmpty(phoneNum)) {
								return;
							}
							if (StringUtil.testTopManager(list.get(position).getPhoneNum())){
								ToastUtil.showShortToast(mContext,"隐私保护，无法发起呼叫");
							}else {
								try {
									// Any exception from building or starting the dial intent is
									// logged and turned into a short toast.
									mContext.startActivity(IntentUtil.getTelPanelIntent(phoneNum));
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showShortToast(mContext, "电话号码异常");
								}
							}
		});
		return convertView;
	}

	public List<RosterBean> getList() {
		return list;
	}


	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		TextView realname;
		TextView mContent;
		ImageView mPhone;
		ImageView mChat;
		AvatarImageView mAvaster;
		TextView lineStatus;
	}

}
