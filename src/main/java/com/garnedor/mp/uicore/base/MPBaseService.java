/*
 * Base service that registers with the event bus in onCreate and unregisters in onDestroy, so
 * subclasses get MessageEventSDK events on the main thread only while the service exists. Non-null
 * events go to the empty receiveEvent and receiveStickyEvent hooks; an ordinary post reaches both,
 * and the sticky subscriber also gets the last sticky event when registering.
 */
package com.garnedor.mp.uicore.base;

import android.app.Service;

import androidx.annotation.CallSuper;

import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础service
 */

public abstract class MPBaseService extends Service {

    public MPBaseService() {
        super();
    }

    @Override
    public void onCreate() {
        EventBusUtil.register(this);
        super.onCreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEventSDK eventBusCarrier) {
        if (null == eventBusCarrier) {
            return;
        }
        receiveEvent(eventBusCarrier);
    }

    protected void receiveEvent(MessageEventSDK eventBusCarrier) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(MessageEventSDK eventBusCarrier) {
        if (null == eventBusCarrier) {
            return;
        }
        receiveStickyEvent(eventBusCarrier);
    }

    protected void receiveStickyEvent(MessageEventSDK eventBusCarrier) {
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Unregisters before super so no event arrives during teardown.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

}
