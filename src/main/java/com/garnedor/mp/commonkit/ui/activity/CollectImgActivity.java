/*
 * Shows one collected image at a size fitted to the screen and opens the full pager view when the
 * image is tapped. getExras reads the file id, an optional URL, the stored dimensions, the collect
 * id and the list of collection items from the intent. loadImage sizes the view from those
 * dimensions and picks a Glide request. A tap forwards the same data to CollectionShowImgActivity,
 * with the file id under the key "id". A picker result with request code RESULT_SELCETPERSON
 * forwards the current collect id to the chosen users.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.util.Glide.GlideRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏图片显示界面
 */

public class CollectImgActivity extends CommomBaseActivity {

    private ImageView imageView;
    private String fileID;
    private String imageUrl;
    private String collectID;
    /**
     * Stored pixel size from the extras, 0 when missing; a 0 in either value switches loadImage to
     * sizing the view from the decoded image.
     */
    private int width;
    private int height;
    private List<CollectionBean> collectionBeans = new ArrayList<>();
    /**
     * Request code matched in onActivityResult; CollectionShowImgActivity uses the same value for
     * its picker.
     */
    private static final int RESULT_SELCETPERSON = 8;
    private SelectDialog selectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("详情");

    }

    @Override
    protected int setupDataView() {
        return R.layout.common_activity_collect_img;
    }

    @Override
    protected void getExras() {
        // The file id arrives under "bid" here but is passed on under "id", the key
        // CollectionShowImgActivity reads.
        fileID = getIntent().getStringExtra("bid");
        width = getIntent().getIntExtra("width",0);
        height = getIntent().getIntExtra("height",0);
        imageUrl = getIntent().getStringExtra("url");
        collectID = getIntent().getStringExtra("collectId");
        // Replaces the empty default list with whatever the caller put under "collectBean", which
        // may be null; the tap handler checks for null before passing it on.
        collectionBeans = (List<CollectionBean>) getIntent().getExtras().getSerializable("collectBean");
    }

    @Override
    protected void initDataView() {
        imageView = (ImageView) findViewById(R.id.tv_chat_image);

        // Runs after imageView is found, because loadImage reads and replaces its layout params.
        loadImage();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectImgActivity.this,CollectionShowImgActivity.class);
                intent.putExtra("id",fileID);
                intent.putExtra("url",imageUrl);
                intent.putExtra("width",width);
                intent.putExtra("height",height);
                intent.putExtra("collectId",collectID);

                Bundle bundle = new Bundle();
                if (collectionBeans !=null){
                    // The list goes out under the same "collectBean" key so the next screen can
                    // page through every item.
                    bundle.putSerializable("collectBean", (ArrayList) collectionBeans);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_SELCETPERSON) {
            if (data != null) {
                ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data
                        .getSerializableExtra("selectedpeopleparambean");
                if (paramsBean != null) {
                    if (paramsBean.getSelectedUsers() != null) {
                        // Forwarding runs only for a non-empty selection; a cancelled or empty
                        // pick does nothing and shows no toast.
                        if (paramsBean.getSelectedUsers().size() > 0) {
                            // The outcome is reported only by toast: a false result and an
                            // exception both report failure, and the exception adds its message.
                            CommonClient.getInstance().sendCollection(collectID,paramsBean
                                    .getSelectedUsers(),new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean reuslt) {
                                    if(reuslt) {
                                        ToastUtil.showShortToast(CollectImgActivity.this,"转发成功");
                                    }else {
                                        ToastUtil.showShortToast(CollectImgActivity.this,"转发失败");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showShortToast(CollectImgActivity.this,"转发失败"+e.getMessage());
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void loadImage() {
        // The width limit is the screen width less 40dp; the height limit removes the status bar,
        // the title bar and another 20dp.
        int maxwidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 40);
        int maxHeight = getResources().getDisplayMetrics().heightPixels - DensityUtil.getStatusBarHeight(this) - PublicTool.getTitleHeight(this)
            - DensityUtil.dip2px(this,20);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Width is the stored width capped at maxwidth. Height keeps the stored aspect ratio and
        // multiplies before the integer division: with maxwidth 1000, maxHeight 1600, width 800
        // and height 1200 the view becomes 800 by 800*1200/800 = 1200. If the result would exceed
        // maxHeight, the height falls back to a fixed 150dp and the width is not shrunk.
        params.width = width > maxwidth ? maxwidth : width;
        // Without a usable size the height is taken as twice the width; when the stored width is 0
        // this gives a 0 by 0 box until the Glide target below resets it.
        if (height<1 || width<1){
            params.height = params.width * 2 > maxHeight ? DensityUtil.dip2px(this,150) :  params.width * 2;
        } else {
            params.height = params.width * height / width > maxHeight ? DensityUtil.dip2px(this,150) :  params.width * height / width ;
        }
        imageView.setLayoutParams(params);
        String url;
        // With no URL, one is built from the file id; the third argument is "900-" when the stored
        // width is larger, "-900" when the height is larger, and empty when they are equal.
        if (TextUtils.isEmpty(imageUrl)){
            if (width > height){
                url = MPImageLoader.imgUrl(fileID,"1","900-");
            } else if (height > width){
                url = MPImageLoader.imgUrl(fileID,"1","-900");
            } else {
                url = MPImageLoader.imgUrl(fileID,"1","");
            }
        } else {
            url = imageUrl;
        }

        // Known dimensions mean the view is already sized, so the image is center-cropped into it;
        // otherwise a rounded image goes to a custom target that sizes the view from the decoded
        // drawable.
        if (width > 0 && height > 0){
            Glide.with(this).load(url)
                    .placeholder(R.mipmap.icon_collect_detail_error)
                    .error(R.mipmap.icon_collect_detail_error)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both listener methods return false, so Glide still applies its
                        // placeholder, its error image and its normal display.
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            //图片加载框架采用Glide开源库
            Glide.with(this).load(url)
                    .placeholder(R.mipmap.icon_collect_detail_error)
                    .error(R.mipmap.icon_collect_detail_error)
                    .transform(new GlideRoundImage(this, 5))
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            //判空
                            if (resource == null) {
                                return;
                            }

                            // maxwidth and maxHeight from the enclosing method are captured by
                            // this anonymous target and reused here.
                            int intrinsicHeight = resource.getIntrinsicHeight();
                            int intrinsicWidth = resource.getIntrinsicWidth();

                            //当图片的高比宽小时，屏幕宽度不设置间隙
                            if (intrinsicHeight < intrinsicWidth) {
                                // Wider images fill maxwidth and scale the height by the same
                                // ratio, so 400x200 with maxwidth 1000 gives 1000x500. Others fill
                                // maxHeight and scale the width, so 300x600 with maxHeight 1600
                                // gives 800x1600. Integer math truncates both results.
                                int intrinsicHeight1 = (intrinsicHeight * maxwidth / (intrinsicWidth));
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(maxwidth, intrinsicHeight1);
                                imageView.setLayoutParams(layoutParams1);
                            } else { //当图片的宽比高小时，屏幕高度不设置间隙
                                int moreWidth = intrinsicWidth * maxHeight / intrinsicHeight;
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(moreWidth, maxHeight);
                                imageView.setLayoutParams(layoutParams1);
                            }
                            imageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            //加载失败处理
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxwidth, maxwidth);
                            // On failure the view becomes a square maxwidth wide showing the
                            // uicore error image, and then the default failure handling runs.
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageResource(com.garnedor.mp.uicore.R.mipmap.mp_uicore_img_error);
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

    }

}
