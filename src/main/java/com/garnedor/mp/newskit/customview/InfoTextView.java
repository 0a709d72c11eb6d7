package com.garnedor.mp.newskit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.garnedor.mp.sdk.core.utils.DensityUtil;

/**
 * 滑动的CustomView
 */

public class InfoTextView extends RelativeLayout {


    private Context context;
    private int lastY;
    //Y轴偏移量
    private int offY;
    //最小的高度
    private int MIN_HEIGHT = 600;

    public InfoTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    //视图初始化
    private void init() {
    }


    //将该view的拦截方法返回true，即拦截子view的事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    //将该view的点击事件返回true，即将事件交与自己处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * ACTION_DOWN is consumed here without calling super, so child views never see a press. Later
     * events go through super, where interception routes them to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dealByHand = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dealByHand = true;
                //记录下起始坐标点
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //记录偏移量
                offY = (int) ev.getY() - lastY;
                //屏幕高度
                int screenHeight = DensityUtil.getScreenHeight(context);
                //只允许上下移动
                if (((offY > 0 && this.getTop()<screenHeight-MIN_HEIGHT)||
                        (offY < 0 &&this.getTop()>screenHeight-this.getMeasuredHeight()))){
                    // This moves the view by setting its bounds directly, so the parent's next
                    // layout pass can put it back. Worked example: with a 1920 px screen, downward
                    // moves happen only while top < 1320. An upward move needs top > 1920 minus the
                    // measured height, which keeps the bottom edge below the screen bottom. offY
                    // is measured from the press point.
                    this.layout(this.getLeft(), this.getTop() + offY, this.getRight(), this.getBottom() + offY);
                }
                break;
        }
        //非按下事件交由父类分发
        if (!dealByHand) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }
}
