// Small working replacement for the modified Flyco banner's BaseBanner (com.flyco.banner):
// called members only. A ViewPager of item views with a bottom bar (title + indicator) that
// turns the page every few seconds while scrolling is on.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The page period is fixed at 5 s, with no way to change it, while Flyco's banner has setDelay and
 * setPeriod for the first wait and the period. After the last page it turns back to page 0 with a
 * smooth scroll.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /** Time each page stays before the next one, in ms. */
    private static final long PERIOD = 5000;

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected List<E> mDatas = new ArrayList<>();

    private final ViewPager mViewPager;
    private final LinearLayout mBottomBar;
    private final TextView mTitle;
    private View mIndicator;
    private OnItemClickL mOnItemClickL;
    private boolean mScrolling;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mScrolling && mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
                mHandler.postDelayed(this, PERIOD);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();

        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x66000000);
        int pad = (int) (6 * mDisplayMetrics.density);
        mBottomBar.setPadding(pad * 2, pad, pad * 2, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mBottomBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_BOTTOM, mViewPager.getId());
        addView(mBottomBar, barParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTitleSlect(mTitle, position);
                setCurrentIndicator(position);
            }
        });
    }

    /** The view of page {@code position}. */
    public abstract View onCreateItemView(int position);

    /** Shows the title of page {@code position}. */
    public abstract void onTitleSlect(TextView tv, int position);

    /** The indicator shown in the bottom bar (built after each setSource). */
    public abstract View onCreateIndicator();

    /** Marks page {@code position} in the indicator. */
    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<>() : list;
        return (T) this;
    }

    /** Shows the pages of the source and starts turning them. */
    public void startScroll() {
        if (mDatas.isEmpty()) {
            return;
        }
        if (mIndicator != null) {
            mBottomBar.removeView(mIndicator);
        }
        mIndicator = onCreateIndicator();
        if (mIndicator != null) {
            mBottomBar.addView(mIndicator);
        }
        mViewPager.setAdapter(new InnerAdapter());
        onTitleSlect(mTitle, 0);
        setCurrentIndicator(0);
        pauseScroll();
        goOnScroll();
    }

    public void pauseScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    public void goOnScroll() {
        if (mScrolling || mDatas.size() < 2 || mViewPager.getAdapter() == null) {
            return;
        }
        mScrolling = true;
        mHandler.postDelayed(mNext, PERIOD);
    }

    /** Without an exact height the banner is as tall as its pages. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mViewPager.getChildCount() > 0) {
            View page = mViewPager.getChildAt(0);
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View item = onCreateItemView(position);
            item.setOnClickListener(v -> {
                if (mOnItemClickL != null) {
                    mOnItemClickL.onItemClick(position);
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
