/*
 * Holds one static Context: setContext keeps the first non-null value and ignores later calls, and
 * getContext throws RuntimeException while none is stored.
 */
package com.garnedor.mp.sdk.core.client;

import android.content.Context;

class ContextHolder {

    private static Context mContext;


    public static Context getContext() {
        if(mContext == null){
           throw new RuntimeException("请先调用 SDKInit.initSDK(***) 方法来初始化Context !");
        }
        return  mContext;
    }

    public static void setContext (Context context) {
        if (mContext == null)
            mContext = context;
    }

}
