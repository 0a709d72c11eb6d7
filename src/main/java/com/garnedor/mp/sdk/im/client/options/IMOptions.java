/*
 * Holds the host, port and domain that the XMPP connection is opened with. Instances come only
 * from the nested Builder, because the constructor is protected; build copies each builder field
 * into a new object.
 */
package com.garnedor.mp.sdk.im.client.options;

import com.garnedor.mp.sdk.core.client.options.IOptions;

/**
 * IM连接配置
 *
 */
public class IMOptions extends IOptions {

    public String imHost;
    public int imPort = -1;
    public String imDomain;

    protected IMOptions() {}

    public static class Builder {
        public String imHost;
        public int imPort;
        public String imDomain;

        public Builder seIMHost(String imHost) {
            this.imHost = imHost;
            return this;
        }

        public Builder setIMDomain(String imDomain) {
            this.imDomain = imDomain;
            return this;
        }

        public Builder setIMPort(int imPort) {
            this.imPort = imPort;
            return this;
        }

        /**
         * All three fields are copied as they stand, so a port never set on the builder reaches
         * the options as 0 rather than the field's -1 default.
         */
        public IMOptions build() {
            IMOptions options = new IMOptions();
            options.imHost = imHost;
            options.imPort = imPort;
            options.imDomain = imDomain;
            return options;

        }
    }
}
