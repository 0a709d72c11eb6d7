/*
 * Saves a batch of message read receipts to the chat log database on a background thread, then
 * reports completion. Receipts are keyed by the sender code for a single chat and by the receiver
 * code for a group chat; any other mode saves nothing.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.garnedor.mp.imkit.callback.OnLoadSuccess;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.ReceiptBean;
import com.garnedor.mp.sdk.im.db.DBChatLogs;

import java.util.List;

class ReceptTimeAsync extends AsyncTask<String, Integer, Void> {
    private List<ReceiptBean> list;
    private ModeFrameBean modeFrameBean;
    private Context context;
    private OnLoadSuccess resultCallback;

    public ReceptTimeAsync(Context context, List<ReceiptBean> list, ModeFrameBean modeFrameBean,
                           OnLoadSuccess resultCallback) {
        this.context = context;
        this.list = list;
        this.modeFrameBean = modeFrameBean;
        this.resultCallback = resultCallback;
    }

    @Override
    protected Void doInBackground(String... params) {
        // A null list saves nothing and the callback is never called. When a list is given,
        // modeFrameBean must be non-null.
        if (list != null) {
            if (ChatMode.CHAT == modeFrameBean.getMode()) {
                DBChatLogs.saveReceptLogs(context, list, modeFrameBean.getSenderCode());
            } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) {
                DBChatLogs.saveReceptLogs(context, list, modeFrameBean.getReceiverCode());
            }
            long time = System.currentTimeMillis();
            // This runs on the worker thread, not the main thread, so the callback must not touch
            // views directly; it always receives null.
            resultCallback.onLoadSuccess(null);
        }

        return null;
    }
}
