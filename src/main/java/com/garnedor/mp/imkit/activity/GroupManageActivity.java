/*
 * Lets a group's owner manage a chat room: hand the owner role to another member, dissolve the
 * group, rename it and replace its avatar. The room id, name and the save, top and remind flags
 * arrive in the launching intent. onClick starts GroupPeopleSearchActivity under request code 1 or
 * GroupNameActivity under 6, and onActivityResult folds their answers back into adminId and
 * roomName, which onBackPressed returns to the caller. Avatar changes run through a lazily built
 * TakePhoto: the image is cropped into avatarFile, uploaded, and the view reloaded. A permission
 * request that TakePhoto has to wait on is parked in invokeParam until the system answers.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photo.FileUtils;
import com.garnedor.mp.uicore.customview.photo.TakePhoto;
import com.garnedor.mp.uicore.customview.photo.TakePhotoImpl;
import com.garnedor.mp.uicore.customview.photo.model.CropOptions;
import com.garnedor.mp.uicore.customview.photo.model.InvokeParam;
import com.garnedor.mp.uicore.customview.photo.model.TContextWrap;
import com.garnedor.mp.uicore.customview.photo.model.TResult;
import com.garnedor.mp.uicore.customview.photo.permission.InvokeListener;
import com.garnedor.mp.uicore.customview.photo.permission.PermissionManager;
import com.garnedor.mp.uicore.customview.photo.permission.TakePhotoInvocationHandler;
import com.garnedor.mp.uicore.ui.showphoto.PhotoActivity;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.File;

/**
 * 群管理页面
 */
public class GroupManageActivity extends ChatBaseActivity implements InvokeListener{
    /**
     * Id returned to the caller as "bid" on back; it starts as the room id from the intent and is
     * replaced by the member id that GroupPeopleSearchActivity sends back.
     */
    private String adminId;
    private TextView    groupName;
    private String roomID;
    private String roomName;
    private BaseButtonDialog baseButtonDialog;
    /**
     * These room flags are read from the intent only to be forwarded to GroupNameActivity, which
     * sends them along with the rename request.
     */
    private boolean save;
    private boolean top;
    private boolean remind;
    private LinearLayout rlGroupAvatar;
    private AvatarImageView ivGroupAvatar;
    private TextView tvGroupAvatar;
    /**
     * Built on first use by getTakePhoto; it also receives every activity result whose request
     * code is above 500.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that is waiting on a runtime permission, so
     * onRequestPermissionsResult can hand it back.
     */
    private InvokeParam invokeParam;
    /**
     * Target of both capture and crop; its path is fixed in initDataView and reused for every
     * pick.
     */
    private File avatarFile = null;
    private SelectDialog selectDialog;             //  选择 拍照或者相册dialog
    public static final String AVATAR_DIRNAME = "icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate, and groupName is used after it, so the
        // view must already be bound by that point.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("群管理");
        // Without a name, the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(roomName)) {
            groupName.setText(roomName);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_assignment_admin) {
            Intent intent = new Intent(this, GroupPeopleSearchActivity.class);
            intent.putExtra("roomID", roomID);
            intent.putExtra("assignment", true);
            // Request code 1 is matched in onActivityResult, where a returned non-empty "bid"
            // becomes the new adminId.
            startActivityForResult(intent, 1);
        } else if (id == R.id.text_dismiss_group) {
            showDismissDialog();
        } else if (id == R.id.linea_groupname_chatinfo) {
            // 跳转到群名称界面
            Intent intent = new Intent(this, GroupNameActivity.class);
            Bundle bundle = new Bundle();
            String name = groupName.getText().toString();
            // The placeholder shown for an unnamed group is turned back into an empty string, so
            // the editor opens blank instead of prefilled with the placeholder.
            bundle.putString("name", "未命名".equals(name) ? "" : name);
            bundle.putString("bid", roomID);
            bundle.putBoolean("save", save);
            bundle.putBoolean("top", top);
            bundle.putBoolean("remind", remind);
            intent.putExtras(bundle);
            // Request code 6 comes back with the new name under "title".
            startActivityForResult(intent, 6);
        }
    }
    /**
     * 展示对话框
     */
    private void showDismissDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (baseButtonDialog == null) {
            baseButtonDialog = new BaseButtonDialog(this);
            baseButtonDialog.setText("确定解散该群聊,并删除历史记录吗?");
            baseButtonDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(BaseButtonDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(BaseButtonDialog dialog) {
                    // dismissGroup runs asynchronously; closing the dialog does not wait for its
                    // outcome.
                    dismissGroup();
                    dialog.dismiss();
                }
            });
        }
        baseButtonDialog.show();
    }

    private void dismissGroup() {
        IMClient.groupManager().deleteGroup(roomID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupManageActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean data) {
                AppDialogUtil.getInstance(GroupManageActivity.this).cancelProgressDialogImmediately();
                // A false result leaves the room in place and keeps this page open.
                if (!data) {
                    ToastUtil.showShortToast(GroupManageActivity.this, "解散群聊失败,请重试");
                } else {
                    // Posts the same NOTIFY_GROUP_LIST event that GroupNameActivity posts after a
                    // rename, then drops this room's local chat logs before closing.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_GROUP_LIST, true));
                    DBGroupChatLogs.delete(getApplicationContext(),roomID);
                    Intent intent = new Intent();
                    // Unlike onBackPressed, this result carries no "bid" or "title", only
                    // "assignment" set to true.
                    intent.putExtra("assignment",true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupManageActivity.this).cancelProgressDialogImmediately();
                // A server error shows its own message when that message is non-empty; a null or
                // any other exception falls back to the generic retry text.
                if(e!=null){
                    if(e instanceof ApiException){
                        ApiException apiException = (ApiException) e;
                        ToastUtil.showShortToast(GroupManageActivity.this, TextUtils.isEmpty(apiException.getMessage()) ? "解散群聊失败,请重试" : apiException.getMessage());
                    }else{
                        ToastUtil.showShortToast(GroupManageActivity.this, "解散群聊失败,请重试");
                    }
                }else{
                    ToastUtil.showShortToast(GroupManageActivity.this, "解散群聊失败,请重试");
                }
            }
        });
    }

    @Override
    protected void getExras() {
        // Both fields start from the same "bid" extra; adminId only diverges after a transfer
        // comes back under request code 1.
        adminId = getIntent().getStringExtra("bid");
        roomID = getIntent().getStringExtra("bid");
        // save defaults to true when absent; top and remind default to false.
        save = getIntent().getBooleanExtra("save", true);
        top = getIntent().getBooleanExtra("top", false);
        remind = getIntent().getBooleanExtra("remind", false);
        roomName = getIntent().getStringExtra("name");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //以下是takephoto 获取图片或者 拍照 操作
        if (requestCode > 500) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Empty returns for codes 1 and 6 change nothing. For example, GroupNameActivity finishing
        // on an unchanged name sets no result, so data is null here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String uid = data.getStringExtra("bid");
                // 表示可以修改管理员
                if (!TextUtils.isEmpty(uid)) {
                    // 转让群主后返回已经不是群主了
                    adminId = uid;
                }
                break;
            case 6:
                String name = data.getStringExtra("title");
                // roomName keeps the raw, possibly empty name for the back result, while the label
                // shows the placeholder instead.
                roomName = name;
                if (TextUtils.isEmpty(name)) {
                    name = "未命名";
                }
                groupName.setText(name);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Both values are returned with RESULT_OK whether or not anything changed.
        Intent intent = new Intent();
        intent.putExtra("bid", adminId);
        intent.putExtra("title",roomName);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_manage_group;
    }

    @Override
    protected void initDataView() {
        groupName = (TextView) findViewById(R.id.text_groupname_chatinfo);
        rlGroupAvatar = (LinearLayout) findViewById(R.id.rl_group_avatar);
        ivGroupAvatar = (AvatarImageView) findViewById(R.id.iv_group_avatar);
        tvGroupAvatar = (TextView) findViewById(R.id.tv_avatar_text);
        // Avatar images go into an "icon" folder under the current user's DCIM directory, which is
        // created when missing. The file name is the user's uid plus ".jpg", so successive picks
        // reuse one file.
        File dir = new File(FileUtil.getSDCardDCIM(getApplicationContext(), SDKInit.getUser()) + File.separator + AVATAR_DIRNAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 获取保存头像的文件
        avatarFile = new File(dir.getAbsolutePath() + File.separator + SDKInit.getUser().getUid() + ".jpg");
        // Both the row and its text open the camera or album chooser; the image itself opens the
        // full view set up in initAvatar.
        rlGroupAvatar.setOnClickListener(v -> toChooseIcon());
        tvGroupAvatar.setOnClickListener(v -> toChooseIcon());
        initAvatar();
    }

    private void initAvatar() {
        ivGroupAvatar.setOnClickListener(v -> {
            Intent intents = new Intent(GroupManageActivity.this, PhotoActivity.class);
            intents.putExtra("USERID", roomID);
            intents.putExtra("name", roomName);
            startActivity(intents);
        });
        // Loads the room's avatar keyed by roomID, with the orange group icon as the fallback.
        ivGroupAvatar.loadImage(roomID, true, null, R.mipmap.mp_im_group_orange, null, false);
    }

    private void toChooseIcon() {
        // The chooser and its crop settings are created once; both button handlers share the same
        // options object.
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, true);
            selectDialog.setSelectText1("拍照");
            selectDialog.setSelectText2("相册");
            // The 200:200 aspect gives a square crop, written out at 500 by 500 pixels.
            CropOptions options = new CropOptions.Builder().setAspectX(200).setAspectY(200).setOutputX(500).setOutputY(500).create();
            //此处为SelectDialog点击拍照和相册的回调。回调后使用takePhoto 方法处理
            selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                @Override
                public void onOneButtonClick(SelectDialog dialog) {
                    // 拍照
                    FileUtils.createFileByDeleteOldFile(avatarFile);
                    options.setWithOwnCrop(true);// 取消相机自带的
                    // The capture and its crop both target avatarFile, the same file that
                    // takeSuccess checks and uploads.
                    getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(avatarFile), options);
                    selectDialog.cancel();
                }

                @Override
                public void onSecondButtonClick(SelectDialog dialog) {
                    // 相册
                    FileUtils.createFileByDeleteOldFile(avatarFile);
                    options.setWithOwnCrop(true);// 取消相机自带的
                    // Same flow as the camera button, but the image is picked from documents
                    // instead.
                    getTakePhoto().onPickFromDocumentsWithCrop(Uri.fromFile(avatarFile), options);
                    selectDialog.cancel();
                }
            });
        }
        selectDialog.onLyshow();
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation is wrapped by TakePhotoInvocationHandler bound to this activity,
            // so its calls pass through invoke for a permission check first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, new GroupChatTakePhotoResultListener()));
        }
        return takePhoto;
    }

    //这里是takePhoto方法处理结果后当前类回调
    private class GroupChatTakePhotoResultListener implements TakePhoto.TakeResultListener {

        @Override
        public void takeSuccess(TResult result) {
            // An absent or zero-length file ends the flow silently, with no upload and no toast.
            if (avatarFile != null && avatarFile.exists() && avatarFile.length() > 0) {
                // 上传上传头像到服务器
                MPHttpClient.getInstance().uploadFile(roomID, avatarFile, "", "", new ProgressCallback<ApiResponse<String>>() {
                    @Override
                    public void onStart() {
                        AppDialogUtil.getInstance(GroupManageActivity.this).showProgressDialog("头像上传中...");
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        AppDialogUtil.getInstance(GroupManageActivity.this).cancelProgressDialog();
                        // A null response, or one not marked successful, is reported the same way
                        // as a network error.
                        if(response != null && response.isSuccess()) {
                            String time = DateUtil.getCurrentTime();
                            // 更改本地保存的头像更改时间
                            PublicTool.getSharedPreferences(GroupManageActivity.this, "", UICoreConst.HANDERSPNAME).putStringValue(roomID, time);
                            // The group avatar update runs on its own: its outcome is only logged,
                            // and the image reload below does not wait for it.
                            IMClient.groupManager().updateGroupAvatar(roomID, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    LogUtil.e("群组上传图片成功了");
                                }

                                @Override
                                public void onError(Exception e) {
                                    LogUtil.e("上传图片出错了");
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                            // 上传头像成功后直接刷新头像
                            ivGroupAvatar.loadImage(roomID, true, null, R.mipmap.uicore_peopicon, roomName, false);
                        }else {
                            ToastUtil.showShortToast(GroupManageActivity.this, "图片上上传失败，请重试");
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        AppDialogUtil.getInstance(GroupManageActivity.this).cancelProgressDialog();
                        ToastUtil.showShortToast(GroupManageActivity.this, "图片上上传失败，请重试");
                    }

                    @Override
                    public void onProgress(long countLength, long writeLength, float progress) {

                    }
                });
            }
        }

        @Override
        public void takeFail(TResult result, String msg) {
            // Every failure reported by TakePhoto gets the same crop-failed toast; a cancel is
            // ignored.
            ToastUtil.showShortToast(GroupManageActivity.this, "裁剪失败请重试");
        }

        @Override
        public void takeCancel() {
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

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission that the intercepted TakePhoto method needs.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is remembered; that is the call handlePermissionsResult takes up once
        // the user answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fresh result listener is passed here, so a call resumed after the permission prompt is
        // handled the same way as a direct one.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, new GroupChatTakePhotoResultListener());
    }
}
