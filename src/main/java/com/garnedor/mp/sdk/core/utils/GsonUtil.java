/*
 * Hands every caller the same Gson instance, created once when the class loads.
 */
package com.garnedor.mp.sdk.core.utils;

import com.google.gson.Gson;

/**
 * 全局共享的 Gson 实例
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
