/*
 * Shows the images of one conversation full screen in a swipeable pager and saves the shown image
 * to the device. Extras supply the tapped message id, an optional image list, the chat style and
 * the conversation id; if the list is empty, initViewPager loads it from the one-to-one, group or
 * public-account log table chosen by the style. The pager is built only after write-storage
 * permission is granted, and denial closes the screen. currentPosition follows the visible page so
 * the download button fetches that page's image, reports progress and asks the media scanner to
 * index the saved file.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.imkit.adapter.ChatShowImgAdapter;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;

import java.util.List;

public class ChatShowImgActivity extends ChatBaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private ImageView download;//下载按钮
	private ProgressBar loading;// 下载时进度条


	private List<ImgMsgBean> imgMsgBeen;// 聊天中所有图片消息

	private int totalNum;

	private String currentMsgId;

	private String chatStyle;
	private String id;//当前聊天窗口ID
	private int currentPosition;// 当前页面

	private ChatShowImgAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setToolbarStyle(ToolbarStyle.NONE);
        // Window flags are applied before super.onCreate, ahead of anything the base class does
        // there.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// initViewPager runs only from the grant callback, so viewPager and the extras must
		// already be set by then.
		requestRuntimePermissions(
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },new AfterPermissiom(){

					@Override
					public void afterPermission() {
						initViewPager();

					}

					@Override
					public void denied(List<String> deniedPermissions) {
						ToastUtil.showShortToast(ChatShowImgActivity.this, getString(R.string.tip_permission_storage));
						finish();
					}
				});

	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this).init();
	}

	private void initViewPager(){
		// An image list passed in the intent is used as is; the database is queried only when it
		// is null or empty.
		if (imgMsgBeen == null || imgMsgBeen.size() < 1) {
			// One-to-one logs are keyed by both the current user's uid and the peer id, while
			// group and public-account logs need only the conversation id.
			if (chatStyle.equals("chatmessage")) {
				imgMsgBeen = DBChatLogs.getChatImg(this, SDKInit.getUser().getUid(), id);
			} else if (chatStyle.equals("groupchatmessage")) {
				imgMsgBeen = DBGroupChatLogs.getChatImg(this, id);
			} else if (chatStyle.equals("pubPlatmessage")) {
				imgMsgBeen =  DBPubPlatLogs.getChatImg(this, id);
			}
		}

		// An unmatched chat style or an empty table leaves no images, so the screen closes with a
		// toast.
		if (imgMsgBeen == null || imgMsgBeen.size() < 1) {
			ToastUtil.showShortToast(getApplicationContext(), "没有找到图片数据");
			finish();
			return;
		} else {
			// Falls back to the first image when no message id matches, and the first match wins:
			// ids [a, b, c] with currentMsgId b give position 1.
			currentPosition = 0;
			for (int i = 0; i < imgMsgBeen.size(); i++) {
				// 根据当前图片id匹配图片位置
				if (imgMsgBeen.get(i).getMsgID().equals(currentMsgId)) {
					currentPosition = i;
					break;
				}
			}
			totalNum = imgMsgBeen.size();
			adapter = new ChatShowImgAdapter(imgMsgBeen);// 点屏
			// Tapping any page closes the viewer.
			adapter.setOnClickItemListener(position -> finish());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentPosition);
			adapter.setCurrentPosition(currentPosition);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Tracks the selected page so onClick downloads the image actually shown.
					currentPosition = arg0;
					adapter.setCurrentPosition(currentPosition);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	@Override
	protected int setupDataView() {
		return com.garnedor.mp.imkit.R.layout.mp_im_activity_img;
	}

	@Override
	protected void getExras() {
		Bundle bundle = getIntent().getExtras();
		currentMsgId = bundle.getString("bid");
		imgMsgBeen = bundle.getParcelableArrayList("imagMsgBean");
		chatStyle = bundle.getString("chatStytle");
		id = bundle.getString("id");
	}

	@Override
	protected void initDataView() {
		viewPager = (ViewPager) findViewById(com.garnedor.mp.imkit.R.id.viewPager);
		download = (ImageView) findViewById(com.garnedor.mp.imkit.R.id.img_download);
		loading = (ProgressBar)findViewById(com.garnedor.mp.imkit.R.id.progress_loading);
		download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 下载图片
		if (v.getId() == com.garnedor.mp.imkit.R.id.img_download) {
			// A true result from getSDFreeSize is treated as too little storage and skips the
			// download.
			if (PublicTool.getSDFreeSize()) {
				Toast.makeText(this, "您的设备存储空间不足，请清理后再试", Toast.LENGTH_LONG)
						.show();

			} else {
				loading.setVisibility(View.VISIBLE);
				ImgMsgBean imgMsgBean = imgMsgBeen.get(currentPosition);
				if (imgMsgBean == null) {
					return;
				}

				// The name comes only from the file id, so file id 123 saves as IMG_123.jpg every
				// time.
				final String fileName = "IMG_" + imgMsgBean.getFileID() + ".jpg";

				// 下载图片
				MPHttpClient.getInstance().downloadImage(SDKInit.getSDKOptions().fileServerUrl, imgMsgBean.getFileID(), fileName, new HttpCallback<DownProgress>() {
					@Override
					public void onSuccess(DownProgress data) {
						int p = 100;
						if (data != null) {
							// The percent string loses its last character before parsing and the
							// fraction is truncated: "42.7%" becomes 42, an empty string gives 0,
							// and null progress gives 100.
							p = TextUtils.isEmpty(data.getPercent()) ? 0 : (int) Float
									.parseFloat(data.getPercent().substring(0,
											data.getPercent().length() - 1));
						}
						loading.setProgress(p);
						// A null progress is treated as a finished download.
						if (data == null || data.isDownComplete()) {
							loading.setVisibility(View.GONE);
							try {
								// 扫描本地相册，主要是更新相册，一刷新相册，相册中就会有该照片了。
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
										+ MPHttpClient.getInstance().getImagePath(fileName))));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtil.showShortToast(ChatShowImgActivity. this,
									"图片已保存到相册");
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onError(Exception ex) {
						loading.setVisibility(View.GONE);
						ToastUtil.showShortToast(ChatShowImgActivity. this,
								"图片下载失败");
					}
				});
			}
		}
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
