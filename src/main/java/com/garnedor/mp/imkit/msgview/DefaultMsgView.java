/*
 * Bubble that binds the base spinner and read-status views in holderView and displays nothing in
 * loadInfo.
 */
package com.garnedor.mp.imkit.msgview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;

public class DefaultMsgView extends BaseMsgView {


    public DefaultMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean, groupMemberNum, showReadStatus);
    }

    @Override
    public void loadInfo(RecyclerView.Adapter adapter, IMsgBean bean) {

    }
}
