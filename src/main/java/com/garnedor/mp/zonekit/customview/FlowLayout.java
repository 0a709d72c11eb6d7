/*
 * Shows overlapping avatars, one per RosterBean entry, wrapped into rows. setUrls, setOneUrls and
 * cancels change the entry list and call setViews, which replaces all children. onMeasure sizes
 * the group from the children's measured sizes and margins, and onLayout groups the children into
 * rows again, storing them in mAllViews and mLineHeight before placing them. Both passes cast each
 * child's params to MarginLayoutParams, which generateLayoutParams supplies for inflated items.
 */
package com.garnedor.mp.zonekit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.zonekit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays children left to right and wraps them into rows. In onLayout neighbours overlap by spWidth pixels
 * (default 20).
 */
public class FlowLayout extends ViewGroup {
    /**
     * setUrls replaces this with the caller's own list, so later setOneUrls and cancels calls
     * change that list too.
     */
    private List<RosterBean> allUrls = new ArrayList<>();
    private Context context;

    /**
     * When true, onLayout reverses the order of children within each row.
     */
    private boolean flag = false;
    private int spWidth = 20;

    public FlowLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量viewGroup的长和宽
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        //记录每行的宽与高
        int lineWidth = 0;
        int lineHeight = 0;

        // With no children both sizes stay 0 unless the matching spec is EXACTLY.
        int childCount = getChildCount();
        //遍历每个子View
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //测量子View长宽，子View的宽高会受父亲设置的宽高影响
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            //子View占据的宽度
            //getMeasureWidth在measure方法完成后，就可以拿到值。而getWidth（）要在onLayout（）完成后才可以获取。

            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            // Margins count toward each child's footprint.
            int childWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            //子View占据的高度
            int childHeight = childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            //模拟流式布局的换行
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                //那么另起一行,累加已完成行的高度，并记录最大行宽
                height += lineHeight;
                // Each child adds its width minus spWidth, so one spWidth is added back for the
                // row's last child, which nothing overlaps.
                width = Math.max(width, lineWidth + this.spWidth);

                // The child that opens the new row starts the running width, already reduced by
                // the overlap.
                lineWidth = childWidth - this.spWidth;
                lineHeight = childHeight;

            } else {
                //行宽
                lineWidth += childWidth - this.spWidth;
                //行高
                lineHeight = Math.max(lineHeight, childHeight);
            }

            //如果是最后一个子View了
            //要特殊处理一下
            if (i == childCount - 1) {
                // Example: three 40px children with no margins and spWidth 20 give lineWidth 60,
                // so the row measures 80px, matching layout positions 0, 20 and 40.
                width = Math.max(lineWidth + this.spWidth, width);
                height += lineHeight;
            }
        }
//计算目前的宽高
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);

    }

    //存储每一行的子view的集合
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    //存储每一行的行高的集合
    private List<Integer> mLineHeight = new ArrayList<Integer>();


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This local w is the view width; spWidth is the overlap.
        int w = getWidth();
        // Rows are rebuilt from scratch on every layout pass.
        mAllViews.clear();
        mLineHeight.clear();
        //单行的view
        List<View> lineView = new ArrayList<View>();
        //记录每行已经放置的view占用的宽
        int lineWidth = 0;
        //记录每行最大的高
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            //如果已经需要换行   w为减去左右的内边距的宽（view实际占有的内容宽度）
            if (cWidth
                    + lineWidth + lp.leftMargin + lp.rightMargin > w - getPaddingRight() - getPaddingLeft()) {

                //记录当前行的高度
                mLineHeight.add(lineHeight);
                //记录当前行的views

                mAllViews.add(lineView);
                // 重置我们的行宽和行高
                lineWidth = 0;
                // The new row's height starts from the child that caused the wrap.
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;

                //重新创建当前行的视图集合
                lineView = new ArrayList<View>();

            }
            //相邻的view重叠spWidth的宽度
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin - this.spWidth;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin
                    + lp.bottomMargin);
            lineView.add(child);

        }
        //处理最后一行数据
        mLineHeight.add(lineHeight);
        // The last row is stored after the loop; with no children this is one empty row of height
        // 0.
        mAllViews.add(lineView);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineView = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);

            // Reverses the stored row list in place; since rows are rebuilt each pass, the
            // reversal does not pile up.
            if (flag) {
                Collections.reverse(lineView);
            }

            for (int j = 0; j < lineView.size(); j++) {
                View child = lineView.get(j);
                // Gone children still count when rows are grouped above, but receive no position
                // here.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                int chLeft = left + lp.leftMargin;
                int chTop = top + lp.topMargin;

                int chRight = chLeft + child.getMeasuredWidth();
                int chBottom = chTop + child.getMeasuredHeight();

                child.layout(chLeft, chTop, chRight, chBottom);

                // Example: 40px children with no margins and spWidth = 20 start at 0, 20 and 40, so each
                // covers half of the one before.
                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin-this.spWidth;

            }
            // Each row starts again at the left padding, one row height below the last.
            left = getPaddingLeft();
            top += lineHeight;

        }
    }

    /**
     * Takes effect on the next measure and layout; nothing here requests one.
     */
    public void setSpWidth(int spWidth) {
        this.spWidth = spWidth;
    }


    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Rebuilds the children immediately.
     */
    public void setUrls(List<RosterBean> allUrls) {
        this.allUrls = allUrls;
        setViews();
    }
    public void setOneUrls(RosterBean url) {
        this.allUrls.add(url);
        setViews();
    }

    /**
     * Removes only the first entry whose user ID equals url; a null url removes nothing, but the
     * children are still rebuilt.
     */
    public void cancels(String url) {
        for (int i = 0; i < allUrls.size(); i++) {
            if (url != null && url.equals(allUrls.get(i).getUserID())) {
                allUrls.remove(i);
                break;
            }
        }
        setViews();
    }

    /**
     * Inflates one praise item per entry in reverse list order, so the last entry becomes the
     * first child and is placed leftmost, or rightmost in its row when flag is set.
     */
    private void setViews() {
        removeAllViews();
        if (allUrls != null && allUrls.size() > 0) {
            for (int index = allUrls.size() - 1; index >= 0; index--) {
                // Passing this as parent with attach false makes inflation build params through
                // generateLayoutParams; addView then attaches the item.
                View item = LayoutInflater.from(context).inflate(R.layout.zone_list_praise_item, this, false);
                AvatarImageView iv_pc = item.findViewById(R.id.iv_head);
                iv_pc.loadImage(allUrls.get(index).getUserID(), true, null, R.mipmap.uicore_peopicon,allUrls.get(index).getUserName(), false);
                addView(item);
            }
        }
    }

    /**
     * Returns MarginLayoutParams so XML margins survive inflation and the casts in onMeasure and
     * onLayout hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
