package com.garnedor.mp.uicore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务：started by the Application so the process keeps a running service; the system
 * restarts it (START_STICKY) after killing it.
 */
public class LiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
