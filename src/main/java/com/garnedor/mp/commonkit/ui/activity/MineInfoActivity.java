/*
 * Shows and edits the signed-in user's own profile and avatar. initDataView prepares a per-user
 * avatar file and fetches the profile with getLinkManInfo. The result is cached in MyInfoHolder
 * and written into the bound text views by changeData. Tapping the phone, work phone or email row
 * opens ChangeInfoActivity for a result, and onActivityResult copies the returned text into both
 * the view and the cached bean. A new avatar goes through a lazily built TakePhoto proxy that
 * checks permissions via invoke and writes a cropped image to that file; takeSuccess then uploads
 * it and reloads the avatar.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.AvatarImageView;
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
import com.garnedor.mp.uicore.holder.MyInfoHolder;
import com.garnedor.mp.uicore.ui.showphoto.PhotoActivity;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.File;

import jxd.eim.nra.R;

/**
 * 个人详细资料
 */
@Route(path = "/common/mineinfoactivity")
public class MineInfoActivity extends CommomBaseActivity implements InvokeListener, TakePhoto.TakeResultListener {
    //帐号界面
    @BindView(2131493571)
    TextView workPhone;
    @BindView(R.layout.item_video_head_image_list)
    TextView email;
    @BindView(R.layout.plugin_activity_person_choose)
    TextView org;
    @BindView(R.layout.mp_uicore_item_list_dialog)
    TextView job;
    @BindView(R.layout.plugin_fragment_choose)
    TextView phone;
    @BindView(2131493371)
    TextView jobNmu;
    @BindView(R.layout.mp_contact_organization_list_item)
    AvatarImageView icon;
    @BindView(R.layout.plugin_activity_add_search)
    TextView name;
    /**
     * Subfolder under the user's DCIM directory that holds the avatar file.
     */
    public final static String AVATAR_DIRNAME = "icon";
    /**
     * An aspect of 200:200 gives a square 1:1 crop, and the output is scaled to 500 by 500 pixels;
     * both pick paths share this object and enable own-crop on it before each use.
     */
    CropOptions cropOptions = new CropOptions.Builder().setAspectX(200).setAspectY(200).setOutputX(500).setOutputY(500).create();
    /**
     * Target written by capture and crop, and the source read for upload; it stays null until
     * initDataView runs, which is why takeSuccess checks it for null.
     */
    private File file = null;
    private TakePhoto takePhoto;
    /**
     * Holds the pending photo call while a permission request is outstanding, so
     * onRequestPermissionsResult can resume it.
     */
    private InvokeParam invokeParam;
    private SelectDialog selectDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto gets the saved bundle and restores its own state before the activity's
        // super.onCreate runs; the toolbar style is likewise set before that call.
        getTakePhoto().onCreate(savedInstanceState);
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.mine_activity_mine_info;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto write its pending state into the bundle so the onCreate above can restore
        // it when the activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        // Builds the directory as the DCIM path plus "/icon"; mkdirs also creates missing parents,
        // and its result is not checked.
        File f = new File(FileUtil.getSDCardDCIM(getApplicationContext(), SDKInit.getUser()) + File.separator + AVATAR_DIRNAME);
        if (!f.exists()) {
            f.mkdirs();
        }
        // One file per user: for uid "u1" the path ends in "icon/u1.jpg", and every new pick
        // writes to that same path.
        file = new File(f.getAbsolutePath() + File.separator + SDKInit.getUser().getUid() + ".jpg");
        setTitle("个人信息");
        getData();
        // Tapping the avatar opens PhotoActivity, passing the current user's id under "USERID" and
        // display name under "name".
        icon.setOnClickListener(v -> {
            Intent intent = new Intent(MineInfoActivity.this, PhotoActivity.class);
            intent.putExtra("USERID", SDKInit.getUser().getUid());
            intent.putExtra("name", SDKInit.getUser().getName());
            startActivity(intent);
        });
    }

    /**
     * 获取个人信息
     */
    private void getData() {
        // Loads the user's own roster entry; on error a toast is shown and the fields keep their
        // layout text.
        CommonClient.getInstance().getLinkManInfo(SDKInit.getUser().getUid(), new ResultCallback<RosterBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(RosterBean res) {
                // A null result leaves the views untouched; the cached bean is the same object
                // that onActivityResult later edits.
                if (res != null) {
                    MyInfoHolder.getInstance().setMyRosterBean(res);
                    changeData(res);
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(MineInfoActivity.this, "获取个人信息失败，请重试");
            }
        });
    }

    /**
     * 刷新展示
     *
     * @param rosterBean
     */
    private void changeData(RosterBean rosterBean) {

        //phone 手机
        if (!TextUtils.isEmpty(rosterBean.getPhoneNum())) {
            // TextUtils.isEmpty treats both null and "" as empty, so each view gets either the
            // value or an empty string and never shows the text "null"; stale text is cleared on
            // refresh.
            phone.setText(rosterBean.getPhoneNum());
        } else {
            phone.setText("");
        }
        //工作号码
        if (!TextUtils.isEmpty(rosterBean.getOfficePhoneNum())) {
            workPhone.setText(rosterBean.getOfficePhoneNum());
        } else {
            workPhone.setText("");
        }
        //工号
        if (!TextUtils.isEmpty(rosterBean.getJobNum())) {
            jobNmu.setText(rosterBean.getJobNum());
        } else {
            jobNmu.setText("");
        }

        //姓名
        if (!TextUtils.isEmpty(rosterBean.getUserName())) {
            name.setText(rosterBean.getUserName());
        } else {
            name.setText("");
        }
        //职位
        if (!TextUtils.isEmpty(rosterBean.getPosition())) {
            job.setText(rosterBean.getPosition());
        } else {
            job.setText("");
        }

        //邮箱
        if (!TextUtils.isEmpty(rosterBean.getEmail())) {
            email.setText(rosterBean.getEmail());
        } else {
            email.setText("");
        }
        //组织机构
        if (!TextUtils.isEmpty(rosterBean.getOrganiseName())) {
            org.setText(rosterBean.getOrganiseName());
        } else {
            org.setText("");
        }
        //刷新头像
        icon.loadImage(rosterBean.getUserID(), true, null, com.garnedor.commonkit.R.mipmap.uicore_peopicon, rosterBean.getUserName(), false);
    }

    public void changeInfo(View v) {
        // Dispatches on the clicked view's id. Request codes 1, 2 and 3 (phone, work phone, email)
        // equal the "state" extra sent and are the cases onActivityResult handles. The name row
        // does nothing.
        int id = v.getId();
        if (id == com.garnedor.commonkit.R.id.mine_name) {
            //姓名不可修改
        } else if (id == com.garnedor.commonkit.R.id.phone_ln) {
            Intent phoneIntent = new Intent(this, ChangeInfoActivity.class);
            Bundle phoneBundle = new Bundle();
            phoneBundle.putString("title", "手机号");
            // The currently shown text is passed as "include" so the editor opens with the
            // existing value.
            phoneBundle.putString("include", phone.getText().toString());
            phoneBundle.putInt("state", 1);
            phoneIntent.putExtras(phoneBundle);
            startActivityForResult(phoneIntent, 1);
        } else if (id == com.garnedor.commonkit.R.id.work_phone_ln) {
            Intent workPhoneIntent = new Intent(this, ChangeInfoActivity.class);
            Bundle workPhoneBundle = new Bundle();
            workPhoneBundle.putString("title", "工作电话");
            workPhoneBundle.putString("include", workPhone.getText().toString());
            // Same pattern as the phone row, with request code and state 2 for the work phone.
            workPhoneBundle.putInt("state", 2);
            workPhoneIntent.putExtras(workPhoneBundle);
            startActivityForResult(workPhoneIntent, 2);
        } else if (id == com.garnedor.commonkit.R.id.icon_forward) {
            toChooseIcon();
        } else if (id == com.garnedor.commonkit.R.id.email_ln) {
            Intent emailIntent = new Intent(this, ChangeInfoActivity.class);
            Bundle emailBundle = new Bundle();
            emailBundle.putString("title", "邮箱");
            emailBundle.putString("include", email.getText().toString());
            // Same pattern again, with request code and state 3 for email.
            emailBundle.putInt("state", 3);
            emailIntent.putExtras(emailBundle);
            startActivityForResult(emailIntent, 3);
        }
    }

    /**
     * 选择头像
     */
    private void toChooseIcon() {
        // The dialog and its listener are built once and reused; the listener reads the file and
        // cropOptions fields at click time, so it uses the file chosen in initDataView.
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, true);
            selectDialog.setSelectText1("拍照");
            selectDialog.setSelectText2("相册");
            selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {

                @Override
                public void onOneButtonClick(SelectDialog dialog) {
                    FileUtils.createFileByDeleteOldFile(file);
                    //获取裁剪参数
                    cropOptions.setWithOwnCrop(true);
                    //开始拍照
                    getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(file), cropOptions);
                    // The dialog is dismissed only after the pick has been started.
                    selectDialog.cancel();
                }

                @Override
                public void onSecondButtonClick(SelectDialog dialog) {
                    FileUtils.createFileByDeleteOldFile(file);
                    //获取裁剪参数
                    cropOptions.setWithOwnCrop(true);
                    //开始选择图片裁剪
                    getTakePhoto().onPickFromDocumentsWithCrop(Uri.fromFile(file), cropOptions);
                    selectDialog.cancel();
                }
            });
        }
        selectDialog.onLyshow();
    }

    //*********************************************头像上传****************************************************
    public TakePhoto getTakePhoto() {
        // Created lazily once. TakePhotoImpl is wrapped by TakePhotoInvocationHandler bound to
        // this activity, which implements InvokeListener, so the wrapped calls are checked through
        // invoke below.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照、相册的回调交给TakePhoto处理
        if (requestCode > 500) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A null intent returns with no change; this return and the one above both skip the
        // super.onActivityResult call at the end.
        if (data == null) {
            return;
        }
        // A missing "title" extra becomes "", so the field is cleared rather than set to null.
        String result = data.getStringExtra("title") == null ? "" : data.getStringExtra("title");
        // The cached bean is null if getData has not succeeded yet, in which case only the view is
        // updated.
        RosterBean rosterBean = MyInfoHolder.getInstance().getMyRosterBean();
        switch (requestCode) {
            case 0:
                if (rosterBean != null) {
                    rosterBean.setUserName(result);
                }
                name.setText(result);
                break;
            case 1:
                if (rosterBean != null) {
                    rosterBean.setPhoneNum(result);
                }
                phone.setText(result);
                break;
            case 2:
                if (rosterBean != null) {
                    rosterBean.setOfficePhoneNum(result);
                }
                workPhone.setText(result);
                break;
            case 3:
                if (rosterBean != null) {
                    rosterBean.setEmail(result);
                }
                email.setText(result);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //拍照 从相册取照片的代理，根据需要权限来决定
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // checkPermission decides whether the call may proceed; on WAIT the parameter is kept so
        // the call can continue once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are turned into a permission type, and handlePermissionsResult uses
        // the stored invokeParam to continue or drop the pending pick.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    //拍照成功后就会回调此方法
    @Override
    public void takeSuccess(TResult result) {

        // Uploads only when the file exists and is not empty; a missing or zero-length file is
        // ignored without a message.
        if (file != null && file.exists() && file.length() > 0) {
            //返回成功后将文件上传
            MPHttpClient.getInstance().uploadFile(SDKInit.getUser().getUid(), file, "", "", new ProgressCallback<ApiResponse<String>>() {

                @Override
                public void onStart() {
                    // The progress dialog opened here is closed in both onSuccess and onError.
                    AppDialogUtil.getInstance(MineInfoActivity.this).showProgressDialog("头像上传中...");
                }

                @Override
                public void onProgress(long bytesWritten, long totalLength, float progress) {

                }

                @Override
                public void onSuccess(ApiResponse<String> response) {
                    AppDialogUtil.getInstance(MineInfoActivity.this).cancelProgressDialog();
                    if (response != null && response.isSuccess()) {
                        ToastUtil.showShortToast(MineInfoActivity.this, "上传图片成功");
                        String updateTime = DateUtil.getCurrentTime();
                        // Stores the current time under the user's uid in the preferences named by
                        // HANDERSPNAME.
                        PublicTool.getSharedPreferences(MineInfoActivity.this, "", UICoreConst.HANDERSPNAME).putStringValue(SDKInit.getUser().getUid(), updateTime);
                        // Reports the avatar change through CommonClient; a failure there is only
                        // logged and does not affect the toast already shown.
                        CommonClient.getInstance().updateAvatarSuccess(new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean value) {

                            }

                            @Override
                            public void onError(Exception e) {
                                LogUtil.e("上传图片出错了");
                            }
                        });
                        // Reloads the avatar by the user's id, falling back to the default icon
                        // and the user's name.
                        icon.loadImage(SDKInit.getUser().getUid(), true, null, com.garnedor.commonkit.R.mipmap.uicore_peopicon, SDKInit.getUser().getName(), false);
                    } else {
                        ToastUtil.showShortToast(MineInfoActivity.this, "图片上上传失败，请重试");
                    }
                }

                @Override
                public void onError(Exception error) {
                    AppDialogUtil.getInstance(MineInfoActivity.this).cancelProgressDialog();
                    ToastUtil.showShortToast(MineInfoActivity.this, "图片上上传失败，请重试");
                }
            });
        }
    }

    //拍照失败后就会回调此方法
    @Override
    public void takeFail(TResult result, String msg) {
        // The same toast is shown for any failure reported by TakePhoto, whatever msg contains.
        ToastUtil.showShortToast(getApplicationContext(), "裁剪失败请重试");
    }

    @Override
    public void takeCancel() {

    }

    public void changIcon(View view) {
        toChooseIcon();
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
