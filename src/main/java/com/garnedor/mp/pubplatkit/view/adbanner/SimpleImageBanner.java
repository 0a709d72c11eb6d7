/*
 * An image banner for ad entries. For each position, onCreateItemView inflates an item layout and
 * sizes its ImageView to the full screen width, taking the height from the scale field, or from a
 * 640:360 ratio when scale is negative. It then loads the image keyed by the ad's ID, and
 * onTitleSlect shows that ad's title. Once setParent supplies a container, every dispatch,
 * intercept and touch event asks that container not to intercept, so swipes stay with the banner.
 */
package com.garnedor.mp.pubplatkit.view.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.core.net.MPImageLoader;

public class SimpleImageBanner extends BaseIndicatorBanner<AdBean, SimpleImageBanner> {
    /**
     * Container whose touch interception is suppressed while this banner handles events; when
     * null, touches follow normal parent handling.
     */
    private ViewGroup parent;
    public SimpleImageBanner(Context context) {
        this(context,null,0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        // A null entry leaves the title view showing whatever text it had before.
        final AdBean adBean = mDatas.get(position);
        if(adBean!=null){
            tv.setText(adBean.getTitle());
        }
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.pubplat_adapter_simple_image, null);
        ImageView iv  = ViewFindUtils.find(inflate, R.id.iv);
        AdBean adBean = mDatas.get(position);
        if(adBean!=null){
            int width = mDisplayMetrics.widthPixels;
            int height;
            // A negative scale selects the default ratio: for example, width 1080 gives 1080 * 360
            // / 640 = 607.5, which truncates to 607.
            if(scale<0){
                height = (int) (width * 360 * 1.0f / 640);
            }else {
                if (scale > 1) {
                    // The clamp writes back to the shared field, so every later item also uses 1;
                    // with scale 0.5 and width 1080 the height is 540.
                    scale = 1;
                }
                height = (int) (width * scale);
            }
            iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            MPImageLoader.loadImage(adBean.getAdID(), iv, "0", "", R.mipmap.mp_uicore_img_error, R.mipmap.pubplat_bg_white);
        }

        return inflate;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Scrolling is paused before the view detaches, so it does not keep advancing while off
        // screen.
        pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
