/*
 * Shows one news image in a zoomable PhotoView inside ImageNewsDetailActivity and lets the user
 * save it to favorites. onCreate reads the image and news beans from the fragment arguments, then
 * initDataView wires the listeners and loads the picture through setData. A tap toggles the host
 * activity's text overlay. A long press opens a one-option dialog that builds a CollectionBean and
 * sends it through the cross-module common service. The zoom listener stored on the fragment is
 * handed on to the PhotoView.
 */
package com.garnedor.mp.newskit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.activity.ImageNewsDetailActivity;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.callback.OnZoonChangeListener;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description:图片信息
 */

public class ImageNewsFragment extends MPBaseFragment {

    private PhotoView imageView;

    private NewsFileBean newsImagInfoBean;//图片信息

    int height;
    int width;
    int fileSize;

    private SelectDialog selectDialog;

    //收藏bean
    private NewsBean newsBean;

    private ImageNewsDetailActivity activity;

    private OnZoonChangeListener onZoonChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments ahead of super.onCreate, so the bean fields are filled before any
        // base-class setup runs.
        getExtras();
        super.onCreate(savedInstanceState);
    }

    public OnZoonChangeListener getOnZoonChangeListener() {
        return onZoonChangeListener;
    }

    public void setOnZoonChangeListener(OnZoonChangeListener onZoonChangeListener) {
        this.onZoonChangeListener = onZoonChangeListener;
    }

    private void getExtras() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            newsImagInfoBean = (NewsFileBean)mBundle.getSerializable("newsBean");
            newsBean = (NewsBean)mBundle.getSerializable("collectBean");
            // Clearing the bundle leaves these two fields as the only copy of the beans; a later
            // read of the arguments finds neither key.
            mBundle.clear();
        }
        // The cast requires the host to be ImageNewsDetailActivity, and any other host throws
        // ClassCastException here; the tap handler, the dialog and the toasts all use this
        // reference.
        activity = (ImageNewsDetailActivity)getActivity();
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_list_fragment_image;
    }

    @Override
    protected void initDataView() {
        imageView = (PhotoView)findViewById(R.id.image);
        imageView.enable();
        // Passes on whatever listener the field holds at this moment, so setOnZoonChangeListener
        // must be called before the view is set up for the PhotoView to receive it.
        imageView.setOnZoonChangeListener(onZoonChangeListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the overlay state: shown becomes hidden and hidden becomes shown.
                if(activity.isShowText()) {
                    activity.setShowText(false, "1");
                }else {
                    activity.setShowText(true, "1");
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is built once and then reused; only its button listener is replaced
                // on each long press.
                if(selectDialog == null) {
                    selectDialog = new SelectDialog(activity, false);
                    selectDialog.setSelectText1("收藏");
                }
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        ICommonService service = (ICommonService)ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
                        CollectionBean collectionBean = new CollectionBean();
                        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_IMAGE.ordinal());
                        collectionBean.setFileID(newsImagInfoBean.getFileID());
                        // The image size data is stored as strings in a JSON object, so a width of
                        // 800 becomes "800" under the key "width".
                        Map map = new HashMap();
                        map.put("width", newsImagInfoBean.getWidth()+"");
                        map.put("height",newsImagInfoBean.getHeight()+"");
                        map.put("fileSize", newsImagInfoBean.getFileSize()+"");

                        collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
                        collectionBean.setContent(newsImagInfoBean.getFileName());
                        collectionBean.setUserID(SDKInit.getUser().getUid());
                        // The content ID points to the news item, while the file ID set above
                        // identifies the image itself.
                        collectionBean.setContentID(newsBean.getNewsID());//新闻id
                        // Source name and source ID are only filled in when the news item has a
                        // source.
                        if (newsBean.getFromSource() != null) {
                            collectionBean.setFromName(newsBean.getFromSource().getName());
                            collectionBean.setFromID(newsBean.getFromSource().getSourceID());
                        }
                        service.collect(collectionBean, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean data) {
                                // A true result means the item was stored. A false result and an
                                // exception each show a different failure toast, and the exception
                                // toast appends the exception message.
                                if (data) {
                                    ToastUtil.showShortToast(activity, "收藏成功");
                                } else {
                                    ToastUtil.showShortToast(activity, "收藏失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(activity, "收藏失败"+e.getMessage());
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
                return false;
            }
        });
        // Without an image bean no load is started and the view stays empty.
        if(newsImagInfoBean != null) {
            setData();
        }
    }

    public boolean getZoonStatus() {
        // Before the view exists, this reports the image as not zoomed.
        if(imageView != null) {
            return imageView.isZoonStatus();
        }
        return false;
    }

    public void setData() {
        // A non-empty URL on the bean is used as is. Otherwise the address is built from the file
        // ID through MPImageLoader.imgUrl.
        GlideUtil.getImage(TextUtils.isEmpty(newsImagInfoBean.getUrl()) ? MPImageLoader.imgUrl(newsImagInfoBean.getFileID(), "0", "") : newsImagInfoBean.getUrl(),
                null, getContext(), imageView, null, R.mipmap.mp_uicore_img_error, R.mipmap.ic_bg_white);
    }
}
