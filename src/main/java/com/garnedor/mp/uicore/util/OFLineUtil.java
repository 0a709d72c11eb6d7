/*
 * Process-wide singleton that drives the IM connection through an IIMService looked up via ARouter
 * on every call and keeps two flags, connecting and connect-failed. Both online methods first
 * disconnect, then set the connecting flag, then start a connection. The flags change only through
 * their setters and those two methods; the failed flag is only ever set from outside. Connection
 * state itself is not stored here, and isConnected asks the service each time.
 */
package com.garnedor.mp.uicore.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.garnedor.mp.uicore.crossmodule.IIMService;

public class OFLineUtil {
    private OFLineUtil() {
    }

    private static OFLineUtil instance;
    private static final Object LOCK = new Object();

    public static OFLineUtil getInstance() {
        // The instance is created lazily, and the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OFLineUtil();
                }
            }
        }
        return instance;
    }

    private boolean isConnecting = false;
    private boolean isConnectFailed = false;

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public boolean isConnectFailed() {
        return isConnectFailed;
    }

    public void setConnectFailed(boolean connectFailed) {
        isConnectFailed = connectFailed;
    }

    public void setOfLine() {
        IIMService mService = ARouter.getInstance().navigation(IIMService.class);
        // If no IIMService implementation is found, the call does nothing.
        if (mService != null) {
            mService.disConnect();
        }
    }

    public void setOnline() {
        // The old session is closed before reconnecting, and the connecting flag is set to true
        // even when no service is found.
        setOfLine();
        setConnecting(true);
        IIMService mService = ARouter.getInstance().navigation(IIMService.class);
        if (mService != null) {
            mService.connectNoApi(null);
        }
    }

    public void setApiOnlin() {
        setOfLine();
        setConnecting(true);
        IIMService mService = ARouter.getInstance().navigation(IIMService.class);
        if (mService != null) {
            mService.connect(null);
        }
    }

    /**
     * Returns false when no service is found.
     */
    public boolean isConnected() {
        IIMService mService = ARouter.getInstance().navigation(IIMService.class);
        return mService != null && mService.isConnectIMServser();
    }

    private static class OFLineHolder {
        private static final Gson INSTANCE = new Gson();
    }
}
