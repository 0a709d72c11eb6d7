/*
 * Assembles the business request envelope. The constructor builds the device and app descriptions
 * from the context, callers set the business id and the string params, and toString serialises the
 * whole object with the shared Gson instance.
 */
package com.garnedor.mp.sdk.core.net.model;

import android.content.Context;

import com.garnedor.mp.sdk.core.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务请求（BID）信封：{"businessID":..,"params":[..],"client":{..},"app":{..}}
 * 以 toString() 的 JSON 作为 services/params 的表单字段 json 发送。
 */
public class Request<T> {

    private String businessID;
    /**
     * Starts empty, so an envelope with no params still serialises an empty list.
     */
    private List<String> params = new ArrayList<>();
    private MobileClient client;
    private MobileApp app;

    public Request(Context context) {
        client = new MobileClient();
        app = new MobileApp(context);
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    /**
     * Gives callers the client so they can fill in its device and location fields before the
     * envelope is sent.
     */
    public MobileClient getClient() {
        return client;
    }

    @Override
    public String toString() {
        return GsonUtil.getInstance().toJson(this);
    }
}
