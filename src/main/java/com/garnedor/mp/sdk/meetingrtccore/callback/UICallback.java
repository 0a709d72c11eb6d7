/*
 * Callback pair through which RTC clients report the outcome of room operations back to UI code.
 */
package com.garnedor.mp.sdk.meetingrtccore.callback;

import com.garnedor.mp.sdk.core.net.error.IError;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;

public interface UICallback {
    void onUiSuccess(MeetingBean meetingBean);

    void onUiFailed(IError error);
}
