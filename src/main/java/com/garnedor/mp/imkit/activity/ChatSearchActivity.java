/*
 * Lets the user search chat logs by keyword and open the matching conversation. The search type
 * comes from the launching intent's keytype extra, and only SEARCH_TYPE_CHAT enables the adapter,
 * the result click handling and the query itself. Pressing Enter in the search bar or tapping the
 * cancel button both run doSearch, which queries DBChatLogs on the calling thread and switches
 * between the result list and the empty view. Clicking a result builds a ModeFrameBean for the
 * one-to-one, group or public-account mode and opens ChatActivity, marked as coming from search
 * and carrying the message id.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.SearchConversationAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;
import java.util.Map;

/**
 * 
 * {聊天搜索界面}<br> 
 */
public class ChatSearchActivity extends ChatBaseActivity implements
		View.OnClickListener {
	private EditText searchBar;

	private ListView list;
	private TextView cancleBtn;

	/**
	 * Read from the intent in getExras and stays 0 when the extra is absent, which matches no
	 * search type and leaves every chat-specific branch off.
	 */
	private int keytype;
	public static final String KRYTYPE = "keytype";

	public static final int SEARCH_TYPE_CHAT = 100;

	private LinearLayout noMsg;
	private TextView tip_msg1;
	private TextView tip_msg2;
	private ImageView noData;
	private List<Map<String, Object>> chatList;
	private HttpNoticeView httpNoticeView;

	/**
	 * Created only in chat mode, so it stays null for any other keytype; doSearch touches it only
	 * inside the same chat check.
	 */
	private SearchConversationAdapter searchConversationAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class builds the toolbar in the centered-title
		// style.
		setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
		super.onCreate(savedInstanceState);
		hideNoticeView();
	}

	@Override
	protected int setupDataView() {
		return R.layout.mp_im_activity_search;
	}

	/**
	 * 根据type是否显示右侧按钮
	 */
	private void initRightImage() {
		if (keytype == SEARCH_TYPE_CHAT) {
			getRightImage().setVisibility(View.GONE);
		}
	}


	@Override
	protected void getExras() {
		keytype = getIntent().getIntExtra(KRYTYPE, 0);
	}



	@Override
	protected void initDataView() {
		cancleBtn = (TextView) findViewById(R.id.cancleButton);
		searchBar = (EditText) findViewById(R.id.searchBarEdit);
		list = (ListView) findViewById(R.id.searchChatList);
		noMsg = (LinearLayout) findViewById(R.id.ll_nomsg);
		tip_msg1 = (TextView) findViewById(R.id.tip_msg1);
		tip_msg2 = (TextView) findViewById(R.id.tip_msg2);
		noData = (ImageView) findViewById(R.id.nodata_search);
		httpNoticeView = (HttpNoticeView) findViewById(R.id.rl_http_notice);
		list.setDivider(new ColorDrawable(getResources().getColor(
				R.color.color5)));
		// Integer division halves the converted pixel count: a 1dp that converts to 3px gives a
		// 1px divider, and one that converts to 1px gives 0.
		list.setDividerHeight(DensityUtil.dip2px(this, 1) / 2);

		if (keytype == SEARCH_TYPE_CHAT) {
			// 聊天

			list.setDivider(getResources().getDrawable(
					R.color.uicore_white));
			list.setDividerHeight(0);
			tip_msg1.setText("会话搜索");
			tip_msg2.setText("搜索你参与的会话及会话内容");

			searchConversationAdapter = new SearchConversationAdapter(this);
			list.setAdapter(searchConversationAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Only rows of view type 1 open a conversation; taps on rows of any other type
					// do nothing.
					if (searchConversationAdapter.getItemViewType(position) == 1) {
						Map<String, Object> map = searchConversationAdapter
								.getChatList().get(position);
						// 跳转会话
						ChatMode mode = (ChatMode) map.get("mode");
						String senderCode = (String) map.get("senderCode");
						String receiverCode = (String) map.get("receiverCode");
						String senderName = (String) map.get("senderName");
						// The map is looked up by the key "reciverName" exactly as spelled here.
						String receiverName = (String) map.get("reciverName");
						String msgId = (String) map.get("msgid");

						// The current user's uid decides which side of a one-to-one message is the
						// peer.
						String myId = SDKInit.getUser().getUid();

						Intent intent = new Intent(ChatSearchActivity.this,
								ChatActivity.class);

						if (ChatMode.CHAT == mode) {

							RosterBean bean = new RosterBean();
							// Example: with myId "u1", senderCode "u2" and receiverCode "u1", the
							// else-if branch picks u2 and senderName as the chat partner.
							if (myId.equals(senderCode)) {// 显示接收人
								bean.setUserID(receiverCode);
								bean.setUserName(receiverName);
							} else if (myId.equals(receiverCode)) {
								bean.setUserID(senderCode);
								bean.setUserName(senderName);
							} else {
								// A message where the current user is neither sender nor receiver
								// has no peer to open, so the click stops with a toast.
								ToastUtil.showShortToast(ChatSearchActivity.this, "未知用户");
								return;
							}
							// The current user is always the frame's sender and the peer its
							// receiver, whichever way the found message went.
							ModeFrameBean modeFrameBean = new ModeFrameBean();
							modeFrameBean.setSenderName(SDKInit.getUser().getName());
							modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
							modeFrameBean.setReceiverName(bean.getUserName());
							modeFrameBean.setReceiverCode(bean.getUserID());
							modeFrameBean.setMode(ChatMode.CHAT);
							intent.putExtra("modeFrameBean", modeFrameBean);
							intent.putExtra("fromSearch", true);
							intent.putExtra("id", msgId);
							startActivity(intent);

						} else if (ChatMode.GROUPCHAT == mode) {

							// 群聊
							ModeFrameBean bean = new ModeFrameBean();
							bean.setSenderName(SDKInit.getUser().getName());
							bean.setSenderCode(SDKInit.getUser().getUid());
							bean.setReceiverName(receiverName);
							bean.setReceiverCode(receiverCode);
							bean.setMode(ChatMode.GROUPCHAT);

							intent.putExtra("modeFrameBean", bean);
							// Group and public-account targets pass an empty num extra and use the
							// receiver fields directly, without the peer check.
							intent.putExtra("num", "");
							intent.putExtra("fromSearch", true);
							intent.putExtra("id", msgId);
							startActivity(intent);

						} else if (ChatMode.PUBPLAT == mode) {

							// 公共号

							ModeFrameBean bean = new ModeFrameBean();
							bean.setSenderName(SDKInit.getUser().getName());
							bean.setSenderCode(SDKInit.getUser().getUid());
							bean.setReceiverName(receiverName);
							bean.setReceiverCode(receiverCode);
							bean.setMode(ChatMode.PUBPLAT);

							intent.putExtra("modeFrameBean", bean);
							intent.putExtra("num", "");
							intent.putExtra("fromSearch", true);
							intent.putExtra("id", msgId);
							startActivity(intent);
						}
					}
				}
			});
		}



		cancleBtn.setOnClickListener(this);

		// Acts on key-up only, so one Enter press searches once; returning false leaves the event
		// to the EditText's default handling.
		searchBar.setOnKeyListener((v, keyCode, event) -> {
			if ((event.getAction() == KeyEvent.ACTION_UP)
					&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
				SoftKeyboardUtil.hideSoftKeyboard(ChatSearchActivity.this);
				doSearch();
			}
            return false;
        });
		setTitle("会话搜索");
		initRightImage();

	}

	@Override
	public void onClick(View v) {
		// The cancel button runs the search rather than clearing or closing the screen.
		if (v.getId() == R.id.cancleButton) {
			SoftKeyboardUtil.hideSoftKeyboard(ChatSearchActivity.this);
			doSearch();
		}
	}

	private void doSearch() {
		// Empty input only shows a toast and leaves the current results on screen.
		if (!TextUtils.isEmpty(searchBar.getText().toString())) {
			if (keytype == SEARCH_TYPE_CHAT) {
				AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
				// The query runs synchronously between showing and cancelling the progress dialog,
				// so the UI thread waits until DBChatLogs returns.
				chatList = DBChatLogs.searchByKeyList(getApplicationContext(),
						searchBar.getText().toString());
				AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
				// Null and an empty list both count as no results: the empty view replaces both
				// the list and the tip layout.
				if (chatList == null || chatList.size() < 1) {
					httpNoticeView.showEmptyView();
					noMsg.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
				} else {
					httpNoticeView.hide();
					list.setVisibility(View.VISIBLE);
					noMsg.setVisibility(View.GONE);
					searchConversationAdapter.setChatList(chatList);
				}

			}
		} else {
			Toast.makeText(this, "没有输入任何内容",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are dropped before reaching the base class handler.
		if (data == null) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

}
