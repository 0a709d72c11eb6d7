/*
 * Shows a full-width dialog that lists the message actions the caller enables (copy, recall,
 * forward, collect) and reports a tapped action to a listener, along with the message, the four
 * flags and the item position. The constructor inflates the layout and wires the adapter. It then
 * calls initDialog, which fills the list, installs the row handler and shows the dialog when there
 * is at least one row, and only after that sets the window size. The listener is read only when a
 * row is tapped, so setting it after construction still works. show, cancel and dismiss do nothing
 * unless the context is an AppCompatActivity that is not finishing.
 */
package com.garnedor.mp.imkit.customview.diaolg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.callback.MPMsgDialogItemClickListener;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息长按的dialog
 */
public class MPMsgItemLongClickDialog {
    private Dialog mDialog;
    /**
     * Used to inflate the views, and checked by show, cancel and dismiss so that the dialog is
     * only touched while its activity is alive.
     */
    private Context context;
    private TextView tvCancelButton;
    private MPMsgItemLongClickDialogAdapter itemAdapter;
    /**
     * Set through the second setOnItemClickListener overload. A null value means taps only close
     * the dialog.
     */
    private MPMsgDialogItemClickListener onItemClickListener;
    private ListView mList;
    /**
     * Builds the dialog and shows it straight away when at least one option is enabled; itemPosition is not
     * used here and only goes back to the listener.
     */
    public MPMsgItemLongClickDialog(Context context, BaseMsgBean baseMsgBean, boolean isSupportCopy , boolean isSupportRecall , boolean isSupportRedic , boolean isSupportCollect , int itemPosition) {
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.mp_im_dialog_msg_long_click, null);
        mList = (ListView) view.findViewById(R.id.lv_dialog);
        tvCancelButton = (TextView) view.findViewById(com.garnedor.mp.uicore.R.id.tv_cancel);
        tvCancelButton.setOnClickListener(v -> dismiss());
        itemAdapter = new MPMsgItemLongClickDialogAdapter(context);
        mList.setAdapter(itemAdapter);
        //初始化dialog
        initDialog(baseMsgBean ,isSupportCopy ,isSupportRecall ,isSupportRedic , isSupportCollect,itemPosition );
        Window window = mDialog.getWindow();
        window.setWindowAnimations(com.garnedor.mp.uicore.R.style.bottom_dialog_animstyle);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = window.getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(layoutParams);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
        // The attributes are fetched again after setContentView, and the width is replaced by
        // DensityUtil's screen width before setAttributes applies them.
        window = mDialog.getWindow();
        layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = DensityUtil.getScreenWidth(context);
        // 设置窗口
        window.setAttributes(layoutParams);
    }


    /**
     * Labels are added in the fixed order copy, recall, forward, collect. With only copy and
     * collect enabled the list is ["复制","收藏"]: positions 0 and 1, but adapter ids 0 and 3.
     */
    private void initDialog( BaseMsgBean baseMsgBean , boolean isSupportCopy , boolean isSupportRecall , boolean isSupportRedic , boolean isSupportCollect,int itemPosition) {
        ArrayList<String> dataList = new ArrayList<>();
        //支持 复制
        if(isSupportCopy){
            dataList.add("复制");
        }
        //支持 撤回
        if(isSupportRecall){
            dataList.add("撤回");
        }
        //支持 转发
        if(isSupportRedic){
            dataList.add("转发");
        }
        //支持 收藏
        if(isSupportCollect){
            dataList.add("收藏");
        }
        setData(dataList);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onItemClickListener != null){
                    // The adapter's id, not the row position, is what identifies the action, so
                    // the callback sees 3 for collect wherever that row sits. It sees -1 for an
                    // unknown label.
                    onItemClickListener.onItemClick(id , baseMsgBean , isSupportCopy ,isSupportRecall ,isSupportRedic , isSupportCollect ,itemPosition  );
                }
                // The dialog closes after every tap, whether or not a listener is set.
                dismiss();
            }
        });
        // With every flag false the dialog is built but never shown.
        if(dataList.size() > 0){
            show();
        }
    }

    /**
     * 每次设置数据的时候，adapter都会刷新页面
     *
     * @param datas
     */
    public void setData(List<String> datas) {
        // The adapter keeps this list reference and refreshes the rows at once.
        itemAdapter.setDatas(datas);
    }

    /**
     * item点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replacing the list's handler through this overload drops the forwarding to the
        // MPMsgDialogItemClickListener that initDialog installed.
        mList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 显示dialog
     */
    public void show() {
        if (mDialog.isShowing()) return;
        // A null context, a plain non-activity context or a finishing activity leaves the dialog
        // hidden without error.
        if (context == null || !(context instanceof AppCompatActivity) || ((AppCompatActivity) context).isFinishing()) {
            return;
        }
        mDialog.show();
    }

    /**
     * 关闭dialog
     */
    public void cancel() {
        if (mDialog.isShowing() == false) return;
        if (context == null || !(context instanceof AppCompatActivity) || ((AppCompatActivity) context).isFinishing()) {
            return;
        }
        // Unlike dismiss, Dialog.cancel also notifies any cancel listener before closing.
        mDialog.cancel();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (mDialog.isShowing() == false) return;
        if (context == null || !(context instanceof AppCompatActivity) || ((AppCompatActivity) context).isFinishing()) {
            return;
        }
        if(mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * This overload takes the action callback; the other one replaces the ListView handler itself.
     */
    public void setOnItemClickListener(MPMsgDialogItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
