/*
 * Lets the user pick contacts, or in share mode a single chat target, from stacked list fragments,
 * and then acts on the picks. Fragments are pushed into content_frame and recorded in
 * addedFragments; back navigation pops them and re-shows the one beneath. Picked people appear as
 * chips in a horizontal RecyclerView whose adapter holds the selection, and the confirm button
 * acts on paramBean's action type: add group members, return a selection, create a group, or, for
 * a share intent, open a chat with the file. Searching hands off to ChoosePersonSearchActivity,
 * and its result comes back through onActivityResult.
 */
package com.garnedor.mp.contactkit.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.AddMemberAdapter;
import com.garnedor.mp.contactkit.adapter.ChoosePersonAdapter;
import com.garnedor.mp.contactkit.callback.OnClickReturn;
import com.garnedor.mp.contactkit.callback.OnDataChange;
import com.garnedor.mp.contactkit.fragment.ChooseOrganizationFragment;
import com.garnedor.mp.contactkit.fragment.ChoosePersonFirstFragment;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/contact/select_user")
public class ChoosePersonActivity extends ContactBaseActivity implements View.OnClickListener {
	/**
	 * When true, the next tap on the right title selects every eligible row; each tap flips it,
	 * and pushing or popping a fragment resets it to true.
	 */
	private boolean chooseTotal = true;
	private AddMemberAdapter addMemberAdapter;
	/**
	 * Request code that identifies the search activity's result in onActivityResult.
	 */
	private static final int SELECT_USER_WITH_SEARCH = 5;
	private TextView tvConfirmBtn;
	private RecyclerView rvAddedMemeber;
	/**
	 * The fragment now on top of the stack; select-all, chip removal and the search button all
	 * decide what to act on from its type.
	 */
	private Fragment currentFragment;
	/**
	 * Whether the current user may be picked; when false, select-all skips the row whose user id
	 * matches the logged-in uid.
	 */
	private boolean chooseMyself;
	private String roomID;// 讨论组ID

	/**
	 * Users passed in through paramBean; select-all never re-adds anyone whose id is in this list,
	 * and it also seeds the chip adapter in initrRecycler.
	 */
	private List<UserInfoBean> selectedUserInfoBeans = new ArrayList<>();// 已选择的用户信息列表（不可编辑）
	/**
	 * Acts as a stack of shown fragments: the last element is the top, and a size below 2 means
	 * only the first page remains.
	 */
	private List<Fragment> addedFragments = new ArrayList<>();// 已经存在的Fragment
	private String roomName = "";

	/**
	 * Starts as an empty bean so the share branch of getExras has one to configure; the non-share
	 * branch replaces it with the intent extra, which may be null.
	 */
	private ChoosePersonParamsBean paramBean = new ChoosePersonParamsBean();
	/**
	 * Whether the select-all text in the title bar may be shown at all; resetRightText and
	 * showFirstFragment combine it with whether the list has rows.
	 */
	private boolean showChooseAll;
	/**
	 * Filesystem path of a shared file, resolved from the share intent's stream URI; it is sent to
	 * the chat screen as "filepath".
	 */
	private String sharedFilePath = "";
	/**
	 * True only when the activity was opened by an ACTION_SEND intent with a logged-in user; it
	 * switches the confirm button to the open-chat path.
	 */
	private boolean isShare = false;
	private ChoosePersonFirstFragment choosePersonFirstFragment;
	private RelativeLayout rlSearchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setupDataView() {
		return R.layout.mp_contact_activity_choose_person;
	}

	/**
	 * Builds the root fragment for roomID and makes it the only entry in addedFragments, so later
	 * pushes from addFragment stack on top of it. The select-all title shows only when the adapter
	 * already has rows and showChooseAll is set. resetRightText runs before currentFragment is
	 * reassigned, so it checks whichever fragment was current before; on the first call that is
	 * null and it changes nothing.
	 */
	public void showFirstFragment() {
		choosePersonFirstFragment = ChoosePersonFirstFragment.newInstance(roomID);
		choosePersonFirstFragment.setChoosePersonParam(paramBean);
		ChoosePersonAdapter choosePersonAdapter = choosePersonFirstFragment.getChoosePersonAdapter();
		boolean showRightText = choosePersonAdapter != null && choosePersonAdapter.getList() != null && choosePersonAdapter.getList().size() > 0;
		showRightTitle(showRightText && showChooseAll);
		// A new instance is built on every call, so this check normally fails and the list is
		// reset to hold just the root fragment.
		if (!addedFragments.contains(choosePersonFirstFragment)) {
			addedFragments.clear();
			addedFragments.add(choosePersonFirstFragment);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.content_frame, choosePersonFirstFragment);

		transaction.show(choosePersonFirstFragment);
		transaction.commit();
		resetRightText();
		currentFragment = choosePersonFirstFragment;
	}

	/**
	 * 控制全选是否显示
	 */
	private void resetRightText() {
		// The right title is shown only if the chooser allows select-all and the current fragment
		// has at least one row; an empty or missing list hides it. Any other fragment type leaves
		// the title as it was.
		if (currentFragment != null && currentFragment instanceof ChooseOrganizationFragment) {
			ChooseOrganizationFragment oOrganizationFragment = (ChooseOrganizationFragment) currentFragment;
			if (oOrganizationFragment.getChooseOrganizationAdapter() != null && oOrganizationFragment.getUsers() != null && oOrganizationFragment.getUsers().size() > 0) {
				showRightTitle(showChooseAll);
			} else {
				showRightTitle(false);
			}
		} else if (currentFragment != null && currentFragment instanceof ChoosePersonFirstFragment) {
			ChoosePersonFirstFragment choosePersonFragment = (ChoosePersonFirstFragment) currentFragment;
			ChoosePersonAdapter choosePersonAdapter = choosePersonFragment.getChoosePersonAdapter();
			if (choosePersonAdapter != null && choosePersonAdapter.getCount() > 0) {
				showRightTitle(showChooseAll);
			} else {
				showRightTitle(false);
			}
		}
	}

	/**
	 * 添加一个frag
	 *
	 * @param fragment
	 * @param title 标题
	 */
	public void addFragment(Fragment fragment, String title) {
		// Pushes a fragment above the current one without hiding the current one, records it as
		// the new top, and resets select-all. An empty or null title falls back to the default
		// page title.
		chooseTotal = true;//重置全选

		setRightText("全选");//重置全选
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.content_frame, fragment);
		transaction.show(fragment);
		transaction.commit();
		addedFragments.add(fragment);
		currentFragment = fragment;
		if (TextUtils.isEmpty(title)) {
			setTitle("选择人员");
		} else {
			setTitle(title);
		}
	}

	/**
	 * 显示上一个Fragment
	 */
	public void showLastFragment() {
		// With only the root fragment left, back closes the activity instead of popping.
		if (addedFragments.size() < 2) {//退出
			finish();
			return;
		}
		chooseTotal = true;//重置全选
		setRightText("全选");//重置全选
		// 移除栈顶部的fragment，显示下一个
		int lastIndex = addedFragments.size() - 1;
		Fragment fragment = addedFragments.get(lastIndex);
		// The top fragment is removed from the stack only while it is visible; if it is not, it
		// stays in the list and the same entry is read back below as the new current fragment.
		if (fragment.isVisible()) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			addedFragments.remove(lastIndex);
		}
		// After a pop, the new top is the fragment beneath. For example, with three fragments the
		// third is removed and the second becomes current.
		currentFragment = addedFragments.get(addedFragments.size() - 1);
		if (currentFragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.show(currentFragment);
			transaction.commit();
		}

		resetRightText();
		// Below two entries the root page's default title is restored. Otherwise only an
		// organization fragment's own title is applied, falling back to the default when it is
		// empty.
		if (addedFragments.size() < 2) {
			setTitle("选择人员");
		} else {
			Fragment f = addedFragments.get(addedFragments.size() - 1);
			if (f instanceof ChooseOrganizationFragment) {
				String title = ((ChooseOrganizationFragment) f).getFragmentTitle();
				if (TextUtils.isEmpty(title)) {
					setTitle("选择人员");
				} else {
					setTitle(title);
				}
			}
		}
	}

	/**
	 * Sets up the chip row of picked people. Tapping a chip unchecks the matching row in the
	 * current fragment's list, and the data-change callback keeps the confirm button's count and
	 * enabled state in step with the chip count.
	 */
	private void initrRecycler() {
		LinearLayoutManager linearLayout = new LinearLayoutManager(this);
		linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvAddedMemeber.setLayoutManager(linearLayout);
		addMemberAdapter = new AddMemberAdapter(this, rvAddedMemeber);
		addMemberAdapter.setDatas(selectedUserInfoBeans);
		addMemberAdapter.setOnClickReturn(new OnClickReturn() {
			@Override
			public void onClick(UserInfoBean userBean, int position) {
				// Rows are matched by user id; only the first match is unchecked, and then the
				// loop stops.
				if (currentFragment == null) {
					return;
				}
				if (currentFragment instanceof ChooseOrganizationFragment) {
					ChooseOrganizationFragment choosePersonFragment = (ChooseOrganizationFragment) currentFragment;
					List<RosterBean> datas1 = choosePersonFragment.getUsers();
					for (int i = 0; i < datas1.size(); i++) {
						if (datas1.get(i).getUserID().equals(userBean.getUserid())) {
							datas1.get(i).setChecked(false);
							choosePersonFragment.getChooseOrganizationAdapter().notifyDataSetChanged();
							break;
						}
					}
					// The root fragment's adapter is also refreshed so that its checkboxes agree
					// when the user goes back to it.
					if (choosePersonFirstFragment.getChoosePersonAdapter() != null) {
						choosePersonFirstFragment.getChoosePersonAdapter().notifyDataSetChanged();
					}
				} else if (currentFragment instanceof ChoosePersonFirstFragment) {
					ChoosePersonFirstFragment choosePersonFragment = (ChoosePersonFirstFragment) currentFragment;
					List<RosterBean> datas1 = choosePersonFragment.getChoosePersonAdapter().getList();
					for (int i = 0; i < datas1.size(); i++) {
						if (datas1.get(i).getUserID().equals(userBean.getUserid())) {
							datas1.get(i).setChecked(false);
							choosePersonFragment.getChoosePersonAdapter().notifyDataSetChanged();
							break;
						}
					}
				}

			}
		});
		addMemberAdapter.setOnDataChange(new OnDataChange() {

			@Override
			public void refreshNum() {
				// The adapter's item count is taken as one more than the number picked; for
				// example 4 items gives "确定(3)" and an enabled button, while 1 item gives 0 and a
				// disabled one.
				int sn = addMemberAdapter.getItemCount() - 1;
				if (sn > 0) {
					tvConfirmBtn.setClickable(true);
					tvConfirmBtn.setEnabled(true);
					tvConfirmBtn.setText("确定(" + sn + ")");
					tvConfirmBtn.setTextColor(Color.parseColor("#FFFFFF"));
					tvConfirmBtn.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
				} else {
					tvConfirmBtn.setClickable(false);
					tvConfirmBtn.setText("确定(0)");
					tvConfirmBtn.setEnabled(false);
					tvConfirmBtn.setTextColor(Color.parseColor("#D0D0D0"));
					tvConfirmBtn.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
				}
			}
		});
		rvAddedMemeber.setAdapter(addMemberAdapter);
	}

	@Override
	protected void getExras() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			// hasLogin returns an empty string when any stored credential is missing, so the share
			// is dropped and the login screen opens instead.
			if (TextUtils.isEmpty(hasLogin())) {
				ARouter.getInstance()
						.build("/login/loginactivity")
						.navigation();
				finish();
			} else {
				Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				// Resolves the stream URI to a file path through the media DATA column; the result
				// is null when the query returns no cursor or no row.
				sharedFilePath = getRealPathFromURI(uri);
				isShare = true;
				paramBean.setActionType("ACTION_TRANSMIT_FILE");
				paramBean.setMaxCount(1);
				// Storage access is requested for the shared file; if it is denied, a toast is
				// shown and the activity closes, and if it is granted nothing more happens here.
				requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AfterPermissiom() {
					@Override
					public void afterPermission() {
					}

					@Override
					public void denied(List<String> deniedPermission) {
						ToastUtil.showShortToast(ChoosePersonActivity.this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
						finish();
					}
				});
			}
		} else {
			paramBean = (ChoosePersonParamsBean) intent.getSerializableExtra("selectedpeopleparambean");
			// A missing parameter bean leaves chooseMyself and showChooseAll false and keeps the
			// pre-picked user list empty.
			chooseMyself = paramBean == null ? false : paramBean.isChooseMyself();
			if (paramBean != null && "ACTION_ADD_GROUP_MEMBER".equals(paramBean.getActionType())) {
				// The room name is read only when adding group members, because only that action
				// forwards it to the search screen.
				roomName = intent.getStringExtra("roomName");
			}
			showChooseAll = paramBean != null ? paramBean.isShowChooseAllBtn() : false;
			if (paramBean != null) {
				selectedUserInfoBeans = paramBean.getSelectedUsers();
			}
			roomID = intent.getStringExtra("roomID");
		}
	}

	@Override
	protected void initDataView() {
		tvConfirmBtn = findViewById(R.id.confirm);
		rvAddedMemeber = findViewById(R.id.member_container);
		rlSearchBar = findViewById(R.id.searchArea);

		setTitle("选择人员");
		showRightTitle(showChooseAll);
		chooseTotal = true;//重置全选
		setRightText("全选");
		getRightText().setOnClickListener(this);
		initrRecycler();
		tvConfirmBtn.setOnClickListener(this);
		rlSearchBar.setOnClickListener(this);

		showFirstFragment();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		List<UserInfoBean> selectedList = addMemberAdapter.getDatas();
		if (id == R.id.confirm) {
			if (addMemberAdapter.getItemCount() < 1) {
				return;
			}
			if (isShare) {
				// In share mode a chip count of 2 or more means one target is picked, and only the
				// first entry is used. Its type, "user" or "group", chooses a one-to-one or group
				// chat, and the chat screen opens with the shared file path.
				if (addMemberAdapter.getItemCount() < 2) {
					return;
				}
				List<UserInfoBean> datas = addMemberAdapter.getDatas();
				if (datas != null) {
					UserInfoBean userInfoBean = datas.get(0);
					if ("user".equals(userInfoBean.getType())) {
						ModeFrameBean modeFrameBean = new ModeFrameBean();
						modeFrameBean.setSenderName(SDKInit.getUser().getName());
						modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
						modeFrameBean.setReceiverName(userInfoBean.getName());
						modeFrameBean.setReceiverCode(userInfoBean.getUserid());
						modeFrameBean.setMode(ChatMode.CHAT);
						ARouter.getInstance()
								.build("/im/chatActivity")
								.withSerializable("modeFrameBean", modeFrameBean)
								.withString("filepath", sharedFilePath)
								.navigation();
						finish();
					} else if ("group".equals(userInfoBean.getType())) {
						ModeFrameBean modeFrameBean = new ModeFrameBean();
						modeFrameBean.setSenderName(SDKInit.getUser().getName());
						modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
						modeFrameBean.setReceiverName(userInfoBean.getName());
						modeFrameBean.setReceiverCode(userInfoBean.getUserid());
						modeFrameBean.setMode(ChatMode.GROUPCHAT);
						ARouter.getInstance()
								.build("/im/chatActivity")
								.withSerializable("modeFrameBean", modeFrameBean)
								.withString("filepath", sharedFilePath)
								.navigation();
						finish();
					}
				}

			}
			if (paramBean == null) {//必须要参数
				return;
			}
			// The toast shows when nothing is picked, or when a positive maxCount is exceeded; for
			// example, maxCount 3 with 4 picked. A maxCount of 0 or less means no upper limit.
			if ((selectedList == null || selectedList.size() == 0) || selectedList.size() > paramBean.getMaxCount() && paramBean.getMaxCount() > 0) {//未选择或超出最大选择人数
				ToastUtil.showShortToast(this, "最多只能选择" + paramBean.getMaxCount() + "人");
				return;
			}

			if ("ACTION_ADD_GROUP_MEMBER".equals(paramBean.getActionType())) {//加群
				addMember();
			} else if ("ACTION_TRANSMIT_MSG".equals(paramBean.getActionType())) {//转发消息

				// Both branches return the same result: paramBean carrying the picked users under
				// "selectedpeopleparambean", with RESULT_OK.
				if (paramBean.getMaxCount() > 0) { //单聊或者多聊
					paramBean.setSelectedUsers(selectedList);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedpeopleparambean", paramBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {//不限人数（群聊和单聊）
					paramBean.setSelectedUsers(selectedList);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedpeopleparambean", paramBean);// SelectedPeopleParamBean
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if ("ACTION_GET_SELECTED_USER_INFO".equals(paramBean.getActionType())) {//获取选择结果
				// Returns a new bean that holds only the picked users, not the caller's other
				// parameters.
				List<UserInfoBean> datas1 = addMemberAdapter.getDatas();
				ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
				choosePersonParamsBean.setSelectedUsers(datas1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectedpeopleparambean", choosePersonParamsBean);// SelectedPeopleParamBean
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else if ("ACTION_CREATE_GROUP".equals(paramBean.getActionType())) {//创建群组
				createGroup();
			}

		} else if (id == R.id.right_title) {
			// Select-all toggle. When chooseTotal is true it checks every row that is not a group
			// member, not the current user (unless chooseMyself), not pre-picked and not already
			// checked, and adds a chip for each. Otherwise it unchecks every row and removes their
			// chips by id. It then flips the flag and scrolls to the last chip.
			if (currentFragment == null) {
				return;
			}
			if (currentFragment instanceof ChooseOrganizationFragment) {
				ChooseOrganizationFragment choosePersonFragment = (ChooseOrganizationFragment) currentFragment;
				List<RosterBean> datas = choosePersonFragment.getUsers();
				if (chooseTotal) {//全选
					setRightText("取消");
					for (int i = 0; i < datas.size(); i++) {
						boolean checkFlag = false;
						checkFlag = datas.get(i).isGroupMember();
						if (!chooseMyself && !checkFlag && datas.get(i).getUserID().equals(SDKInit.getUser().getUid())) {
							checkFlag = true;//自己隐藏
						}
						if (!checkFlag) {
							checkFlag = selectedUserInfoBeans != null ? isAdded(selectedUserInfoBeans, datas.get(i).getUserID()) : false;
						}
						// Rows that are skipped keep whatever state they had; they are neither
						// checked nor given a chip.
						if (checkFlag) {//群成员或者自己（已添加不做处理）
						} else {
							if (!datas.get(i).isChecked()) {//非选中
								datas.get(i).setChecked(true);
								addMemberAdapter.addData(UserInfoBean.parseFromRosterBean(datas.get(i)));
							}
						}
					}
				} else {//全取消
					setRightText("全选");
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).setChecked(false);
					}
					// The whole visible list is converted and removed by id, so chips for users
					// not in this list stay.
					addMemberAdapter.deleteById(UserInfoBean.parseFromRosterBeanList(datas));
				}
				choosePersonFragment.getChooseOrganizationAdapter().notifyDataSetChanged();

				chooseTotal = !chooseTotal;

				if (addMemberAdapter.getItemCount() > 0) {
					rvAddedMemeber.smoothScrollToPosition(addMemberAdapter.getItemCount() - 1);
				}
			} else {
				// Any current fragment that is not an organization fragment is treated as the root
				// page, so the root fragment's adapter list is used.
				List<RosterBean> datas = choosePersonFirstFragment.getChoosePersonAdapter().getList();
				if (datas == null) {
					return;
				}
				if (chooseTotal) {//全选
					setRightText("取消");
					for (int i = 0; i < datas.size(); i++) {
						boolean checkFlag = false;
						checkFlag = datas.get(i).isGroupMember();
						if (!chooseMyself && !checkFlag && datas.get(i).getUserID().equals(SDKInit.getUser().getUid())) {
							checkFlag = true;
						}
						if (!checkFlag) {
							checkFlag = selectedUserInfoBeans != null ? isAdded(selectedUserInfoBeans, datas.get(i).getUserID()) : false;
						}
						if (checkFlag) {
							//群成员或者自己（已添加不做处理）
						} else {
							if (!datas.get(i).isChecked()) {//非选中
								datas.get(i).setChecked(true);
								addMemberAdapter.addData(UserInfoBean.parseFromRosterBean(datas.get(i)));
							}
						}
					}
				} else {//全取消
					setRightText("全选");
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).setChecked(false);
					}
					addMemberAdapter.deleteById(UserInfoBean.parseFromRosterBeanList(datas));
				}
				choosePersonFirstFragment.getChoosePersonAdapter().notifyDataSetChanged();

				chooseTotal = !chooseTotal;

				if (addMemberAdapter.getItemCount() > 0) {
					rvAddedMemeber.smoothScrollToPosition(addMemberAdapter.getItemCount() - 1);
				}
			}

		} else if (id == R.id.searchArea) {
			// The org id is sent only from an organization page; from the root page it stays
			// empty. The current chip selection travels inside paramBean so that the search screen
			// starts with it.
			String orgId = "";
			if (currentFragment instanceof ChooseOrganizationFragment) {
				ChooseOrganizationFragment choosePersonFragment = (ChooseOrganizationFragment) currentFragment;
				orgId = choosePersonFragment.getOrgId();
			}
			paramBean.setSelectedUsers(selectedList);
			Intent intent = new Intent(this, ChoosePersonSearchActivity.class);
			intent.putExtra("roomID", roomID);
			intent.putExtra("orgId", orgId);
			intent.putExtra("selectedpeopleparambean", paramBean);// SelectedPeopleParamBean
			if (paramBean != null && "ACTION_ADD_GROUP_MEMBER".equals(paramBean.getActionType())) {
				intent.putExtra("roomName", roomName);
			}
			startActivityForResult(intent, SELECT_USER_WITH_SEARCH);
		}
	}

	/**
	 * 已选择的用户信息列表中是否包含该用户
	 */
	private boolean isAdded(List<UserInfoBean> userInfoBeans, String userId) {
		Iterator<UserInfoBean> iterator = userInfoBeans.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getUserid().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) return;
		if (requestCode == SELECT_USER_WITH_SEARCH) {
			boolean isConfirm = data.getBooleanExtra("isConfirm", false);
			ChoosePersonParamsBean selectedPeopleParamBean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
			List<UserInfoBean> resultUserInfoBeans = new ArrayList<>();
			if (selectedPeopleParamBean != null) {
				// With no bean returned, the chip list is set to an empty list.
				resultUserInfoBeans = selectedPeopleParamBean.getSelectedUsers();
			}
			if (!isConfirm) {
				addMemberAdapter.setDatas(resultUserInfoBeans);
				if (currentFragment == null) {
					return;
				}
				if (currentFragment instanceof ChooseOrganizationFragment) {
					ChooseOrganizationFragment choosePersonFragment = (ChooseOrganizationFragment) currentFragment;
					choosePersonFragment.getUsers();
					choosePersonFragment.getChooseOrganizationAdapter().notifyDataSetChanged();
				} else if (currentFragment instanceof ChoosePersonFirstFragment) {
					ChoosePersonFirstFragment choosePersonFragment = (ChoosePersonFirstFragment) currentFragment;
					choosePersonFragment.getChoosePersonAdapter().notifyDataSetChanged();
				}
				return;
			} else {//点击了确定
				// When adding group members, confirming in search returns the picks as RosterBeans
				// under "added"; the member-adding call in addMember is not made from this path.
				if (paramBean != null && "ACTION_ADD_GROUP_MEMBER".equals(paramBean.getActionType())) {
					//如果是加群则走这里
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					ArrayList<RosterBean> tempBeans = UserInfoBean.parseFromUserInfoList(resultUserInfoBeans);
					bundle.putSerializable("added", tempBeans);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else if (paramBean != null && "ACTION_GET_SELECTED_USER_INFO".equals(paramBean.getActionType())) {
					//如果是获取选择用户信息则走这里
					if (paramBean.getMaxCount() <= 0) {
						Intent intent = new Intent();
						intent.putExtra("selectedpeopleparambean", selectedPeopleParamBean);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						if (selectedPeopleParamBean != null && selectedPeopleParamBean.getSelectedUsers() != null && selectedPeopleParamBean.getSelectedUsers().size() > paramBean.getMaxCount()) {
							ToastUtil.showShortToast(this, "最多只能选择" + paramBean.getMaxCount() + "人");
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("selectedpeopleparambean", selectedPeopleParamBean);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("selectedpeopleparambean", selectedPeopleParamBean);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加人
	 */
	private void addMember() {
		// Fetches the IM service through the router and adds every chip user to roomID. A true
		// result returns the added members under "added" and closes; false or an error shows a
		// failure toast and keeps the activity open. The progress dialog is dismissed in every
		// outcome.
		IIMService iimService = (IIMService) ARouter.getInstance()
				.build("/im_service/recconect_im_service")
				.navigation();
		ArrayList<RosterBean> membersList = UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas());

		iimService.addGroupMembers(roomID, membersList, "", new ResultCallback<Boolean>() {
			@Override
			public void onStart() {
				AppDialogUtil.getInstance(ChoosePersonActivity.this).showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(Boolean aBoolean) {
				if (aBoolean) {
					setResultWithSelectedPerson("added");
				} else {
					ToastUtil.showShortToast(ChoosePersonActivity.this, "群组加人失败，请重试");
				}
				AppDialogUtil.getInstance(ChoosePersonActivity.this).cancelProgressDialogImmediately();
			}

			@Override
			public void onError(Exception e) {
				ToastUtil.showShortToast(ChoosePersonActivity.this, "群组加人失败，请重试");
				AppDialogUtil.getInstance(ChoosePersonActivity.this).cancelProgressDialogImmediately();
			}
		});
	}

	/**
	 * 创建群组
	 */
	private void createGroup() {
		// Builds the member list with the current user first, taking the third constructor
		// argument from the preferences store named by UICoreConst.HANDERSPNAME under the user's
		// uid, then adds the chip users. Nothing happens if the router returns no service.
		IIMService iimService = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
		final List<RosterBean> membersList = new ArrayList<>();
		membersList.add(new RosterBean(SDKInit.getUser().getUid(), SDKInit.getUser().getName(), PublicTool.getSharedPreferences(this, "", UICoreConst.HANDERSPNAME).getStringValue(SDKInit.getUser().getUid())));
		membersList.addAll(UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas()));
		if (iimService != null) {
			iimService.createGroup(membersList, new ResultCallback<String>() {
				@Override
				public void onStart() {
					AppDialogUtil.getInstance(ChoosePersonActivity.this).showProgressDialog("请稍候...");
				}

				@Override
				public void onSuccess(String s) {
					// A non-empty string is taken as the new group's id. The group-list refresh
					// event is posted, and the group chat opens with "num" set to the member count
					// including the creator; for example, 3 picked gives "4".
					if (!TextUtils.isEmpty(s)) {
						EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.GROUP_REGET_LIST, ""));

						ModeFrameBean modeFrameBean = new ModeFrameBean();
						modeFrameBean.setSenderName(SDKInit.getUser().getName());
						modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
						modeFrameBean.setReceiverName("群聊");
						modeFrameBean.setReceiverCode(s);
						modeFrameBean.setMode(ChatMode.GROUPCHAT);
						ARouter.getInstance()
								.build("/im/chatActivity")
								.withSerializable("modeFrameBean", modeFrameBean)
								.withString("num", "" + membersList.size())
								.navigation();

						finish();
					} else {
						ToastUtil.showShortToast(ChoosePersonActivity.this, "创建群组失败，请重试");
					}
					AppDialogUtil.getInstance(ChoosePersonActivity.this).cancelProgressDialogImmediately();
				}

				@Override
				public void onError(Exception e) {
					ToastUtil.showShortToast(ChoosePersonActivity.this, "创建群组失败，请重试");
					AppDialogUtil.getInstance(ChoosePersonActivity.this).cancelProgressDialogImmediately();
				}
			});
		}
	}

	/**
	 * 加返回值，finish
	 *
	 * @param key
	 */
	private void setResultWithSelectedPerson(String key) {
		List<UserInfoBean> datas = addMemberAdapter.getDatas();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<RosterBean> tempBeans = UserInfoBean.parseFromUserInfoList(datas);
		bundle.putSerializable(key, tempBeans);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public AddMemberAdapter getAddMemberAdapter() {
		return addMemberAdapter;
	}

	@Override
	public void onBackPressed() {
		// Back pops one list fragment at a time and only closes the activity from the root page.
		showLastFragment();
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	/**
	 * Returns the stored user id only when the user code, user id, password and company id in the
	 * default preferences are all non-empty; otherwise it returns an empty string, which getExras
	 * treats as not logged in.
	 */
	public String hasLogin() {
		SharedPreferencesHelper sph = PublicTool.getDefaultSharedPreferences(this);
		String usercode = sph.getStringValue("usercode");
		String userid = sph.getStringValue("USERID");
		String password = sph.getStringValue("password");
		String compId = sph.getStringValue("compId");
		if (!StringUtil.isNull(usercode) && !StringUtil.isNull(password) && !StringUtil.isNull(userid) && !TextUtils.isEmpty(compId)) {
			return userid;
		} else {
			return "";
		}
	}

	/**
	 * Only the first row of the query is read; the cursor is closed on both the found and the
	 * not-found paths.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToNext()) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = cursor.getString(column_index);
			cursor.close();
			return path;
		}
		cursor.close();
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the fragment stack reference once the activity is finishing.
		addedFragments = null;
	}
}
