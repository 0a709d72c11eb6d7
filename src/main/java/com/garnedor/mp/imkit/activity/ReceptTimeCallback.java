/*
 * Handles a page of read receipts for ChatActivity. It writes straight into the activity's page,
 * groupMemberNum, adapter and list view. A non-empty page advances the page count and starts a
 * background task that refreshes the list when it ends. Every non-null page also broadcasts the
 * count and turns on read status in the adapter.
 */
package com.garnedor.mp.imkit.activity;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.im.bean.ReceiptBean;

import java.util.List;

class ReceptTimeCallback implements ResultCallback<PageDTO<ReceiptBean>> {
	final ChatActivity activity;

	ReceptTimeCallback(ChatActivity activity) {
		this.activity = activity;
	}

	public void onStart() {
	}

	public void onSuccess(PageDTO<ReceiptBean> pageDTOReceiptBean) {
		if(pageDTOReceiptBean != null) {
			List<ReceiptBean> list = pageDTOReceiptBean.getList();
			if(list != null && list.size() > 0) {
				// The page count moves forward only when the page has entries.
				this.activity.page += 1;
				ReceptTimeAsync receptTimeAsync = new ReceptTimeAsync(this.activity.mContext, list, this.activity.modeFrameBean, (noUse) -> {
					this.activity.runOnUiThread(() -> {
						if(this.activity.chatMsgAdapter != null) {
							this.activity.chatMsgAdapter.notifyDataSetChanged();
						}

					});
				});
				receptTimeAsync.execute(new String[0]);
			}

			// The count is this page's entry count, 0 for a null list.
			this.activity.groupMemberNum = list != null ? list.size() : 0;
			EventBusUtil.sendEvent(MessageEventSDK.getInstance(20020, this.activity.groupMemberNum));
			if(this.activity.chatMsgAdapter != null) {
				// Taken before notifyDataSetChanged, so it reflects the position before rows
				// change.
				boolean atLastPosition = this.activity.recyclerViewShowLastPosition(this.activity.rvMsg);
				boolean wasShowingReadStatus = this.activity.chatMsgAdapter.isShowReadStatus();
				this.activity.chatMsgAdapter.setShowReadStatus(true);
				this.activity.chatMsgAdapter.setGroupMemberNum(this.activity.groupMemberNum);
				this.activity.chatMsgAdapter.notifyDataSetChanged();
				// The 10 ms delayed scroll happens only when read status was just turned on and
				// the list was at the bottom.
				if(!wasShowingReadStatus && this.activity.rvMsg != null) {
					this.activity.rvMsg.postDelayed(new Runnable() {
						public void run() {
							if(atLastPosition) {
								activity.scrollBottom();
							}

						}
					}, 10L);
				}
			}
		}

	}

	public void onError(Exception exception) {
		// On failure read status is hidden again.
		if(this.activity.chatMsgAdapter != null) {
			this.activity.chatMsgAdapter.setShowReadStatus(false);
			this.activity.chatMsgAdapter.notifyDataSetChanged();
		}

	}
}
