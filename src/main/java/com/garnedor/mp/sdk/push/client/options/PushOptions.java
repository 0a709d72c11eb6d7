/*
 * Configuration values that PushClient.init hands to the XG push SDK: the Tencent access ID and
 * the Xiaomi and Meizu app IDs and keys. Callers fill them through the Builder, because the
 * constructor is protected.
 */
package com.garnedor.mp.sdk.push.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

/**
 * 描述 推送相关配置项
 * <p>
 */
public class PushOptions extends IOptions {
    // 小米平台
    public String mMiPushAppId;
    public String mMiPushAppKey;
    // 魅族平台
    public String mMzPushAppId;
    public String mMzPushAppKey;

    //腾讯平台
    public String mAccessId;

    protected PushOptions() {

    }

    /**
     * Holds values until build, so setters may be called in any order and a value left unset stays
     * null.
     */
    public static class Builder{
        public String mMiPushAppId;
        public String mMiPushAppKey;
        public String mMzPushAppId;
        public String mMzPushAppKey;
        public String mAccessId;

        public Builder() {
        }

        /**
         * Each setter returns the builder so that calls can be chained.
         */
        public PushOptions.Builder setMiPushAppId(String miPushAppId) {
            this.mMiPushAppId = miPushAppId;
            return this;
        }
        public PushOptions.Builder setMiPushAppKey(String miPushAppKey) {
            this.mMiPushAppKey = miPushAppKey;
            return this;
        }

        public PushOptions.Builder setMzPushAppId(String mzPushAppId) {
            this.mMzPushAppId = mzPushAppId;
            return this;
        }
        public PushOptions.Builder setMzPushAppKey(String mzPushAppKey) {
            this.mMzPushAppKey = mzPushAppKey;
            return this;
        }

        public PushOptions.Builder setAccessId(String accessId) {
            this.mAccessId = accessId;
            return this;
        }

        /**
         * Copies the builder's current values into a new PushOptions, so later setter calls do not
         * change options already built; mAccessId must be a numeric string, or PushClient.init
         * fails on parsing it.
         */
        public PushOptions build() {
            PushOptions options = new PushOptions();
            options.mMiPushAppId = mMiPushAppId;
            options.mMiPushAppKey = mMiPushAppKey;
            options.mMzPushAppId = mMzPushAppId;
            options.mMzPushAppKey = mMzPushAppKey;
            options.mAccessId = mAccessId;
            return options;
        }
    }
}
