/*
 * Receives the withdraw result after withdrawMsg succeeds in a supported chat mode.
 */
package com.garnedor.mp.imkit.util;

import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;

public interface WithDrawMsgCallback {
    void onWithDrawSuccess(WithDrawMsgBean bean);
}
