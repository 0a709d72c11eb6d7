/*
 * Registered as an ARouter route implementing IZoneService, so callers can look up this service by
 * path. It fetches the zone unread count from the ZoneClient singleton and reports it on the
 * caller's callback.
 */
package com.garnedor.mp.zonekit.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.crossmodule.IZoneService;

@Route(path = "/zone_service/recconect_zone_service")
public class ZoneCrossModuleServiceImpl implements IZoneService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public <T> void getZoneUnreadCount(ResultCallback<Integer> callback) {
        ZoneClient.getInstance().getZoneUnreadCount(callback);
    }
}
