/*
 * Pages a horizontal scroll view in steps of one screen width, measured in dp, when the finger
 * lifts. On each touch event it recomputes the last page index from the child's width and feeds
 * the event to a velocity tracker. On ACTION_UP it picks the next or previous page from a
 * full-speed swipe, or else from how far the scroll moved past the current page's start.
 * onScrollChanged keeps scroolx equal to the real scroll position so that distance can be
 * measured. Any fling is slowed to a quarter.
 */
package com.garnedor.mp.imkit.customview.dragLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.garnedor.mp.sdk.core.utils.DensityUtil;

public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Zero-based index of the page last snapped to, kept between 0 and totalpage by the ACTION_UP
     * branches.
     */
    public int currentpage = 0;
    float downX = 0;

    /**
     * Scroll x in px, updated by onScrollChanged and set to the snap target on release.
     */
    int scroolx = 0;
    /**
     * Page width in dp. Every constructor replaces the 360 default with
     * DensityUtil.getScreenWidthDb.
     */
    private int distance = 360;
    /**
     * Drags shorter than this many dp snap back to the current page.
     */
    private int judgedistance=100;
    /**
     * Created on the first handled event and reused across gestures.
     */
    VelocityTracker velocityTracker;

    private int totalwidth=0;
    /**
     * Index of the last page, not the page count.
     */
    private int totalpage=0;

    public MyHorizontalScrollView(Context context) {
        super(context);
        distance= DensityUtil.getScreenWidthDb(context);
    }

    public MyHorizontalScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        distance= DensityUtil.getScreenWidthDb(context);
    }

    public MyHorizontalScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        distance= DensityUtil.getScreenWidthDb(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        distance= DensityUtil.getScreenWidthDb(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //一共有多少页
        totalwidth=getChildAt(0).getMeasuredWidth();
        totalwidth=px2dp(totalwidth);
        int y = totalwidth % distance;
        // With distance 360: a 1000dp child gives 1000/360-1 = 1 with remainder 280 (≤300), so
        // pages 0 and 1. A 1050dp child has remainder 330, so totalpage becomes 2.
        totalpage=totalwidth / distance - 1;
        // 剩余宽度超过300dp时多算一页
        if (y > 300) {
            totalpage=totalpage + 1;
        }
        //只有一页
        if (totalpage <= 0) {
            // Not consuming the event leaves short content unscrollable. For example, a 650dp
            // child gives 0 here.
            return false;
        }
        if (velocityTracker ==null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //计算速率
            velocityTracker.computeCurrentVelocity(1,1);
            float mXVelocity = velocityTracker.getXVelocity();

            int currentx = dp2px(currentpage * distance);
            // A fast leftward swipe advances one page, but never past totalpage.
            if (mXVelocity==-1){

                if (currentpage!=this.totalpage){
                    currentpage=currentpage+1;
                }

                scroolx = dp2px(currentpage * distance);
                smoothScrollTo(scroolx, 0);
                return false;
            }else   if (mXVelocity== 1){
                if (currentpage!=0){
                    currentpage=currentpage-1;
                }
                scroolx = dp2px(currentpage * distance);
                smoothScrollTo(scroolx, 0);
                return false;
            }

             // Distance scrolled from the current page's start. At density 2 and page 0, a scroll
             // of 250px exceeds dp2px(100) = 200 and moves to page 1 at 720px, while 150px snaps
             // back to 0.
             int juli=scroolx-currentx;
             if (Math.abs(juli)<dp2px(judgedistance)){
                 scroolx = dp2px(currentpage * distance);
                 smoothScrollTo(scroolx, 0);
                 return false;
             }
            if (juli >0) {
                if (currentpage!=this.totalpage){
                    currentpage=currentpage+1;
                }


                scroolx = dp2px(currentpage * distance);
                smoothScrollTo(scroolx, 0);
            } else if (juli < 0) {
                if (currentpage!=0){
                    currentpage=currentpage-1;
                }
                scroolx = dp2px(currentpage * distance);
                smoothScrollTo(scroolx, 0);
            }
            // ACTION_UP never reaches super, so HorizontalScrollView's own release handling does
            // not run.
            return false;
        }
        // Moves other than release go to super, so the content follows the finger during the drag.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private int dp2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private int px2dp(float px) {
        return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This also fires while smoothScrollTo animates, so scroolx tracks the live position.
        this.scroolx = l;
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX/4);
    }
}
