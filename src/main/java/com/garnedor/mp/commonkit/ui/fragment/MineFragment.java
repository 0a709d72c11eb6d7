/*
 * Shows the current user's profile page. initDataView gives the three count labels a condensed
 * font and asks the contact service for the friend count. Each onResume refreshes the avatar,
 * name, position, department, the local file count and the server collection count. Remote results
 * arrive through ResultCallback handlers that write straight into the bound TextViews. Event-bus
 * messages update the friend count, and row clicks open other screens by Intent or by ARouter
 * path.
 */
package com.garnedor.mp.commonkit.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.commonkit.R;
import com.garnedor.commonkit.R2;
import com.garnedor.mp.commonkit.ui.activity.BindAccountActivity;
import com.garnedor.mp.commonkit.ui.activity.ChangePwdActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectionListActivity;
import com.garnedor.mp.commonkit.ui.activity.IconShapeActivity;
import com.garnedor.mp.commonkit.ui.activity.MyFileActivity;
import com.garnedor.mp.commonkit.ui.activity.SettingsActivity;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.crossmodule.IContactService;
import com.garnedor.mp.uicore.crossmodule.IZoneService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.File;
import java.util.List;

/**
 * The view fields are filled from the layout named by setupDataView and set back to null when the
 * bindings are cleared, which is why several methods test them for null before use.
 */
public class MineFragment extends MPBaseFragment {

	@BindView(R2.id.iv_avatar)
	AvatarImageView ivAvatar;
	@BindView(R2.id.tv_friend_count)
	TextView tvFriendCount;
	@BindView(R2.id.tv_myfile_count)
	TextView tvMyfileCount;
	@BindView(R2.id.tv_like_count)
	TextView tvLikeCount;
	@BindView(R2.id.rl_myfile)
	RelativeLayout rlMyfile;
	@BindView(R2.id.rl_bind_account)
	RelativeLayout rlBindAccount;
	@BindView(R2.id.rl_theme)
	RelativeLayout rlTheme;
	@BindView(R2.id.rl_change_pwd)
	RelativeLayout rlChangepwd;
	@BindView(R2.id.rl_settings)
	RelativeLayout rlSettings;
	@BindView(R2.id.rl_new_messages_settings)
	RelativeLayout rlNewMessagesSettings;
	@BindView(R2.id.tv_name_mine)
	TextView name;
	@BindView(R2.id.tv_position_mine)
	TextView position;
	@BindView(R2.id.tv_department_mine)
	TextView department;
	@BindView(R2.id.tv_unreadcount)
	TextView zoneUnread;

	/**
	 * Contact record of the current user, stored by getLinkManInfo's success callback even when
	 * null; while it is null, each onResume hides the position label and asks for the record
	 * again.
	 */
	private RosterBean rosterBean;

	@Override
	protected int setupDataView() {
		return R.layout.mine_fragment_main;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initDataView() {
		// getActivity() must be non-null here, so this runs only while the fragment is attached.
		Typeface fontType = Typeface.createFromAsset(getActivity().getAssets(), "font/DIN-Condensed-Bold-2.ttf");
		tvFriendCount.setTypeface(fontType);
		tvLikeCount.setTypeface(fontType);
		tvMyfileCount.setTypeface(fontType);
		// Fills the friend count once at setup; later changes arrive as GOT_LINKMAN_COUNT events
		// in receiveEvent.
		getLinkManList();
	}
	/**
	 * Running total shared by the recursive getFileByType calls; it must be zero when a walk
	 * starts.
	 */
	private int fileCount=0;
	// 初始化文件数量
	private void initFileCount() {
		// Counts the files under the download folder for "file"; for example, 3 files at the top
		// plus 2 in a subfolder give 5, which is shown before the total is reset so the next
		// resume does not add to it.
		getFileByType(SDKInit.getDiskDownloadPath(getActivity(), "file"));
		tvMyfileCount.setText(fileCount+"");
		fileCount=0;
	}

	/**
	 * Walks the tree depth-first on the calling thread and adds one to fileCount for each
	 * non-directory entry at any depth; directories are never counted. A path that is missing, not
	 * a directory or unreadable gives null from listFiles and adds nothing. An exception is
	 * printed and swallowed, leaving the partial total in place.
	 */
	public void getFileByType(String path)  {

		try {
			File[] fs = new File(path).listFiles();
			if(fs == null){
				return;
			}
			for(File f:fs) {
				if(f.isDirectory()) {
					getFileByType(f.getAbsolutePath());
				}else {

					fileCount=fileCount+1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Views may already be cleared by unbind, so each label is touched only when still bound.
		if (ivAvatar != null) {
			ivAvatar.loadImage(SDKInit.getUser().getUid(), true,
						null, R.mipmap.uicore_peopicon, SDKInit.getUser().getName(), false);
		}
		if (name != null) {
			name.setText(SDKInit.getUser().getName());
		}

		if (position != null) {
			// A cached record is shown at once; otherwise the label stays hidden until
			// getLinkManInfo's callback fills it in.
			if (rosterBean != null) {
				position.setVisibility(View.VISIBLE);
				position.setText(rosterBean.getPosition());
			} else {
				position.setVisibility(View.GONE);
				getLinkManInfo();
			}
		}

		if (department != null) {
			if (SDKInit.getUser() != null && !TextUtils.isEmpty(SDKInit.getUser().getDeptName())) {
				department.setVisibility(View.VISIBLE);
				department.setText(SDKInit.getUser().getDeptName());
			} else {
				department.setVisibility(View.GONE);
			}
		}
		// Both counts are reloaded on every resume, so files or collections changed in other
		// screens appear on return.
		initFileCount();
		getCollectNum();

	}

	/**
	 * A positive count is shown on the badge, zero or a negative count hides it, and a null result
	 * leaves the badge unchanged.
	 */
	private void getZoneUnreadCount() {
		IZoneService zoneService = (IZoneService) ARouter.getInstance().build("/zone_service/recconect_zone_service").navigation();
		zoneService.getZoneUnreadCount(new ResultCallback<Integer>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Integer num) {
				if (num != null) {
					if (num > 0) {
						zoneUnread.setText(num + "");
						zoneUnread.setVisibility(View.VISIBLE);
					} else {
						zoneUnread.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});
	}

	private void getLinkManInfo() {
		// If the route resolves to no service, nothing is requested and the position label stays
		// hidden.
		IContactService service = (IContactService) ARouter.getInstance().build("/contact_service/get_linkman_list").navigation();
		if (service != null) {
			service.getLinkManInfo(SDKInit.getUser().getUid(), new ResultCallback<RosterBean>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(RosterBean rosterBean) {
					// A null result is cached as null too, so the next onResume retries the
					// lookup.
					MineFragment.this.rosterBean = rosterBean;
					if (position != null) {
						if (rosterBean != null) {
							position.setVisibility(View.VISIBLE);
							position.setText(rosterBean.getPosition());
						} else {
							position.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		}

	}

	@Override
	protected void receiveEvent(MessageEventSDK event) {
		super.receiveEvent(event);
		//好友数量变化更新
		if (event.eventType == MessageEvent.GOT_LINKMAN_COUNT){
			if (tvFriendCount != null) {
				tvFriendCount.setText((String)event.data);
			}
		}else if(event.eventType == MessageEvent.NOTIFY_ZONE_COUNT){
			if(event.data != null && (event.data instanceof Integer)){
				int num = (int)event.data;
			}
		}
	}

	@OnClick(R2.id.rl_settings)
	void clickSetting() {
		Intent intent = new Intent(getActivity(), SettingsActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R2.id.ll_zone)
	void clickZone() {
		ARouter.getInstance().build("/zone/zoneactivity").navigation();
	}

	@OnClick(R2.id.rl_linkman)
	void startLinkman() {
		ARouter.getInstance().build("/contact/contactmanagerfragment").withString("FRAGMENT_TITLE",
				"我的联系人").navigation();
	}

	@OnClick(R2.id.rl_new_messages_settings)
	void startNewMessagesSettings() {
		ARouter.getInstance().build("/im/new_messages_settings_activity").navigation();
	}

	@OnClick(R2.id.rl_mycollect)
	void startMyCollect() {
		Intent intent = new Intent(getActivity(), CollectionListActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick({R2.id.rl_myfile,R2.id.rl_myfile_top})
	public void onOpenMyFile() {

		// From API 23 the storage permission is checked at run time. When it is missing, only the
		// request is made and the file screen is not opened; it opens on a later tap once the
		// permission has been granted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						224);
			} else {
				startActivity(new Intent(getActivity(), MyFileActivity.class));
			}
		} else {
			startActivity(new Intent(getActivity(), MyFileActivity.class));
		}
	}

	@OnClick(R2.id.rl_bind_account)
	public void onBindAccount() {

		startActivity(new Intent(getActivity(), BindAccountActivity.class));
	}

	@OnClick(R2.id.rl_theme)
	public void onTheme() {
		startActivity(new Intent(getActivity(), IconShapeActivity.class));
	}

	@OnClick(R2.id.rl_change_pwd)
	public void onChangePwd() {
		startActivity(new Intent(getActivity(), ChangePwdActivity.class));
	}

	@OnClick(R2.id.iv_avatar)
	public void openMineInfo() {
		ARouter.getInstance().build("/common/mineinfoactivity").navigation();
	}

	public void getLinkManList() {
		IContactService service = (IContactService) ARouter.getInstance().build("/contact_service/get_linkman_list").navigation();
		if (service != null) {
			service.getLinkManList(new ResultCallback<List<RosterBean>>() {
				@Override
				public void onSuccess(List<RosterBean> list) {

					// A null list counts as zero friends.
					tvFriendCount.setText(list == null ? "0" : "" + list.size());
				}

				@Override
				public void onError(Exception e) {

				}

				@Override
				public void onStart() {

				}
			});
		}
	}

	public void getCollectNum() {
		//获取服务器收藏数量
		CommonClient.getInstance().getCollectNumber(new ResultCallback<Integer>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Integer num) {
				// A null count is shown as "0" rather than "null".
				if (num != null) {
					tvLikeCount.setText(num + "");
				} else {
					tvLikeCount.setText("0");
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}
}
