/*
 * Resizes and re-aligns each tab of a BottomNavigationBar by reaching, through reflection, into
 * its mTabContainer layout. For each tab child it makes the container full width and 56 dp high
 * with 12 dp side padding. It sizes the title text and trims its bottom padding, and it makes the
 * icon a square of tabIconSize dp pinned to the bottom centre. It changes only the tabs that exist
 * at call time, so it has to run after the bar has built its items.
 */
package jxd.eim.nra.util;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;

import java.lang.reflect.Field;

import jxd.eim.nra.R;

/**
 * 利用反射获取ItemTab,去设置tab宽度，内边距，字体，图片
 */

public class BottomNavigationBarUtil {
    public static void setBottomNavigationItem(BottomNavigationBar view, int tabMargin, int tabIconSize,
                                               int fontSize) {
        Class clazz = view.getClass();
        // getDeclaredFields lists only fields declared by the runtime class itself. If a subclass
        // of BottomNavigationBar is passed, mTabContainer is not found and nothing changes.
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            field.setAccessible(true);
            final String name = field.getName();
            if ("mTabContainer".equals(name)) {   //拿到了mTabContainer的属性
                try {
                    // field.get reads the live container of tabs; an IllegalAccessException is
                    // only logged, and the outer loop goes on over the remaining fields.
                    LinearLayout mTabContainer = (LinearLayout) field.get(view);
                    final int count = mTabContainer.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View tabView = mTabContainer.getChildAt(j);

                        //设置跟布局容器的属性
                        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(view.getContext(), 56.0F));
                        FrameLayout viewById = tabView.findViewById(R.id.fixed_bottom_navigation_container);
                        //设置tab的宽度
                        viewById.setLayoutParams(containerParams);
                        //设置内边距
                        viewById.setPadding(DensityUtil.dip2px(view.getContext(), 12.0F),
                                DensityUtil.dip2px(view.getContext(), 0.0F),
                                DensityUtil.dip2px(view.getContext(), 12.0F),
                                DensityUtil.dip2px(view.getContext(), 0.0F));

                        TextView textView = tabView.findViewById(R.id.fixed_bottom_navigation_title);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);//设置字体大小
                        textView.setIncludeFontPadding(false);//去除字体的上下默认间距
                        // The bottom padding in dp is 20 - fontSize - tabMargin / 2, using integer
                        // division; for example, fontSize 12 and tabMargin 8 give 20 - 12 - 4 = 4
                        // dp.
                        textView.setPadding(0, 0, 0, DensityUtil.dip2px(view.getContext(), 20 - fontSize - tabMargin / 2));//微调margin
                        ImageView imageView = tabView.findViewById(R.id.fixed_bottom_navigation_icon);
                        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                                DensityUtil.dip2px(view.getContext(), tabIconSize),
                                DensityUtil.dip2px(view.getContext(), tabIconSize));
                        // Unlike the text padding, this bottom margin passes tabMargin / 2
                        // straight through without dip2px, so it is in pixels.
                        iconLayoutParams.setMargins(0, 0, 0, tabMargin / 2);//设置图标离下方的距离
                        iconLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;//设置对其方式  布局方向向底部 FrameLayout的位置 BOTTOM | CENTER_HORIZONTAL
                        imageView.setLayoutParams(iconLayoutParams);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
