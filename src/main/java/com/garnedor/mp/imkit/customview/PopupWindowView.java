/*
 * Shows a list of menu entries in a popup placed above a given anchor view and passes the tapped
 * entry to a callback. The constructor inflates the layout, binds an adapter and a click listener
 * over the menu list, then applies the popup settings and measures the content. The show methods
 * use that cached width and height to offset the popup from the anchor, so the measurement must
 * have run before either of them is called.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.PopListViewAdapter;
import com.garnedor.mp.imkit.callback.OnClickItemMenu;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatMenu;

import java.io.File;
import java.util.List;

public class PopupWindowView extends PopupWindow {

    private View parentView;
    private ListViewAdaptWidth listView;
    private List<PubPlatMenu> pubPlatMenus;
    private Context context;
    private int popupWidth, popupHeight;
    private OnClickItemMenu onClickItemMenu;


    public PopupWindowView(Context context, List<PubPlatMenu> pubPlatMenus, OnClickItemMenu onClickItemMenu) {
        super(context);
        this.context = context;
        this.pubPlatMenus = pubPlatMenus;
        this.onClickItemMenu = onClickItemMenu;
        // Order matters: initData needs the list view found by initView, and setPopConfig measures
        // the content view that initData has already installed.
        initView(context);
        initData(context, pubPlatMenus);
        setPopConfig();
    }

    private void initView(Context context) {
        parentView = View.inflate(context, R.layout.mp_im_popup_window, null);
        listView = parentView.findViewById(R.id.popup_window_list);
    }

    /**
     * The adapter uses the list passed in here, but the click handler looks up the tapped position
     * in the list field stored by the constructor.
     */
    public void initData(Context context, final List<PubPlatMenu> pubPlatMenus) {
        PopListViewAdapter adapter = new PopListViewAdapter(context, pubPlatMenus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 点击项取自构造时保存的菜单列表
                PubPlatMenu pubPlatMenu = PopupWindowView.this.pubPlatMenus.get(position);
                // A null entry or a missing callback skips the callback, but the popup is still
                // dismissed below.
                if (pubPlatMenu != null && onClickItemMenu != null) {
                    onClickItemMenu.onClickItemMenu(pubPlatMenu);
                }
                // Any tap closes the popup after the callback has run.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(parentView);
        update();
    }


    /**
     * 根据应用类型获取type
     */
    private int getIndext(PubPlatMenu.MenuType menuType) {
        // Maps a menu type to the ordinal of the matching PubType, for example WEBLINK gives the
        // ordinal of WEBAPP; a null or unmatched type gives -1.
        if (menuType == null) {
            // 其他类型不开放打开
            return -1;
        } else if (menuType == PubPlatMenu.MenuType.HYBRIDLINK) {
            return PubPlatBean.PubType.HYBRIDAPP.ordinal();
        } else if (menuType == PubPlatMenu.MenuType.WEBLINK) {
            return PubPlatBean.PubType.WEBAPP.ordinal();
        } else if (menuType == PubPlatMenu.MenuType.NATIVELINK) {
            return PubPlatBean.PubType.NATIVEAPP.ordinal();
        } else
            return -1;

    }

    /**
     * 检查文件是否存在
     */
    public boolean isExist(String appPath) {
        // Any exception, such as the NullPointerException that a null path causes in the File
        // constructor, is printed and reported as false.
        try {
            File file = new File(appPath);
            boolean exists = file.exists();
            if (exists) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 主界面弹窗的相关配置
     */
    public void setPopConfig() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ARGB colour: a partly transparent black behind the list.
        ColorDrawable dw = new ColorDrawable(0xcc000000);
        this.setBackgroundDrawable(dw);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        this.setOutsideTouchable(true);
        // Measures the content at its natural size with no parent limits; showUp and showUp2
        // depend on the width and height cached here.
        parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = parentView.getMeasuredHeight();
        popupWidth = parentView.getMeasuredWidth();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 主页弹窗显示
     */
    public void showUp(View anchor) {
        // showAtLocation does nothing while the window is already showing, so the popup is
        // dismissed first so that it is placed again at the new anchor position.
        if (this.isShowing()) {
            this.dismiss();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup's bottom-right corner at the anchor's top-left corner; for example, an
        // anchor at (500, 800) and a 200x300 popup give (300, 500).
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] - popupWidth,
                location[1] - popupHeight);
    }

    public void showUp2(View anchor) {
        if (this.isShowing()) {
            this.dismiss();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor and keeps it directly above; for example,
        // an anchor at x=400 with width 100 and a popup 200 wide give x=400+50-100=350.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight
        );
    }

}
