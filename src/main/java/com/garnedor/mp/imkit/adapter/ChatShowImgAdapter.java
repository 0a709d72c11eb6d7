/*
 * A ViewPager adapter that pages through image messages, building one zoomable PhotoView page for
 * each ImgMsgBean. Each page passes taps to the optional OnClickItemListener along with its
 * position. A long press opens one shared SelectDialog, whose first button saves that page's image
 * as a collection item through a service found by route path. Loading prefers a non-empty local
 * file at the message's file path. Otherwise Glide gets the full image URL together with a
 * size-limited thumbnail URL chosen from the image's orientation. The page view itself serves as
 * the pager's key object.
 */
package com.garnedor.mp.imkit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatShowImgAdapter extends PagerAdapter {
    private int currentPosition = 0;
    /**
     * Held by reference; getCount treats a null list as empty.
     */
    private List<ImgMsgBean> imgMsgBeen;
    /**
     * Created on the first long press and reused by every page. Its button listener is replaced on
     * each long press, so the save action always uses the position of the page just pressed.
     */
    private SelectDialog selectDialog;
    private OnClickItemListener onClickItemListener;

    public ChatShowImgAdapter(List<ImgMsgBean> imgMsgBeen) {
        this.imgMsgBeen = imgMsgBeen;
    }

    @Override
    public int getCount() {
        if (null == imgMsgBeen) {
            return 0;
        }
        return imgMsgBeen.size();
    }

    public void setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Adds the page to the container and returns the view itself, which isViewFromObject matches
     * by identity and destroyItem later removes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = getImageView(container, position);
        container.addView(inflate);
        return inflate;
    }

    private View getImageView(final ViewGroup container, final int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_im_pic_layout, container, false);
        // Taps on the page root and taps on the photo both report this page's position.
        inflate.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClickItemListener(position);
            }
        });
        LoadingCircleView progressCircle = (LoadingCircleView) inflate.findViewById(R.id.progress_circle);
        PhotoView imaPhotoview = (PhotoView) inflate.findViewById(R.id.ima_photoview);
        imaPhotoview.enable();
        imaPhotoview.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClickItemListener(position);
            }
        });
        imaPhotoview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is tied to the context of the container that first received a long
                // press.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(container.getContext(), false);
                    selectDialog.setSelectText1("收藏");
                }
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        // The collection service is looked up by route path on every save rather
                        // than cached.
                        ICommonService commonService = (ICommonService)ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
                        CollectionBean collectionBean = new CollectionBean();
                        // The collect type is stored as the enum's ordinal, so reordering
                        // CollectionBean.CollectType changes the stored value.
                        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_IMAGE.ordinal());
                        collectionBean.setFileID(imgMsgBeen.get(position).getFileID());
                        // Width, height and file size are packed into a JSON object with those
                        // three keys. Width and height are written as decimal strings.
                        Map<String, String> assistInfoMap = new HashMap<>();
                        assistInfoMap.put("width", String.valueOf(imgMsgBeen.get(position).getWidth()));
                        assistInfoMap.put("height", String.valueOf(imgMsgBeen.get(position).getHeight()));
                        assistInfoMap.put("fileSize", imgMsgBeen.get(position).getFileSize());
                        collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(assistInfoMap));
                        collectionBean.setContent(imgMsgBeen.get(position).getBody());
                        collectionBean.setUserID(SDKInit.getUser().getUid());
                        collectionBean.setContentID(imgMsgBeen.get(position).getMsgID());

                        // For one-to-one chats the source is the sender. For group chats it is the
                        // receiver, labelled with a fixed group-chat name when the receiver name
                        // is empty. Any other mode leaves the source unset unless the
                        // public-platform check below matches.
                        if (ChatMode.CHAT == imgMsgBeen.get(position).getMode()) {
                            collectionBean.setFromName(imgMsgBeen.get(position).getSenderName());
                            collectionBean.setFromID(imgMsgBeen.get(position).getSenderCode());
                        }else if (ChatMode.GROUPCHAT == imgMsgBeen.get(position).getMode()) {
                            if (TextUtils.isEmpty(imgMsgBeen.get(position).getReceiverName())) {
                                collectionBean.setFromName("群聊");
                            }else {
                                collectionBean.setFromName(imgMsgBeen.get(position).getReceiverName());
                            }
                            collectionBean.setFromID(imgMsgBeen.get(position).getReceiverCode());
                        }
                        // For public-platform messages the receiver is recorded as the source.
                        if (ChatMode.PUBPLAT == imgMsgBeen.get(position).getMode()) {
                            collectionBean.setFromName(imgMsgBeen.get(position).getReceiverName());
                            collectionBean.setFromID(imgMsgBeen.get(position).getReceiverCode());
                        }


                        // The outcome is shown only as a toast: true means success, false asks the
                        // user to retry later, and an error appends the exception message.
                        commonService.collect(collectionBean, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    ToastUtil.showShortToast(container.getContext(),"收藏成功");
                                }else {
                                    ToastUtil.showShortToast(container.getContext(),"收藏失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(container.getContext(),"收藏失败" + e.getMessage());
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the callback.
                        dialog.cancel();
                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) {

                    }
                });
                selectDialog.onLyshow();
                // Returning false marks the long click as not consumed.
                return false;
            }
        });

        String filePath = imgMsgBeen.get(position).getFilePath();
        // A null path is replaced with a single space so that the File constructor does not throw.
        // A file with that name is normally absent, so the network branch runs.
        if (filePath == null) {
            filePath = " ";
        }
        File file = new File(filePath);
        // A zero-length file counts as missing, so an empty local copy falls back to the network.
        if (file.exists() && file.length() > 0) {
            GlideUtil.getImage(filePath, null, container.getContext(), imaPhotoview, progressCircle, R.mipmap.mp_uicore_error_net, R.mipmap.ic_bg_white);
        } else {
            String loadUrl;
            // The thumbnail spec depends on orientation. For example, 800x600 is wider than tall
            // and gets "350-", while 600x600 or 600x800 gets "-350".
            if (imgMsgBeen.get(position).getWidth() > imgMsgBeen.get(position).getHeight()) {
                loadUrl = MPImageLoader.imgUrl(imgMsgBeen.get(position).getFileID(), "1", "350-");
            }else {
                loadUrl = MPImageLoader.imgUrl(imgMsgBeen.get(position).getFileID(), "1", "-350");
            }
            // The first URL requests the full image with mode "0" and an empty spec, and loadUrl
            // supplies the thumbnail. The error image here differs from the one used in the
            // local-file branch.
            GlideUtil.getImage(MPImageLoader.imgUrl(imgMsgBeen.get(position).getFileID(), "0", ""), loadUrl, container.getContext(), imaPhotoview, progressCircle, R.mipmap.mp_uicore_img_error, R.mipmap.ic_bg_white);
        }
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
