/*
 * Carries the SDK configuration: server URLs, a debug flag, file-server credentials and a client
 * license code. Instances come from Builder. Each setter stores one value and returns the builder
 * for chaining. build() then copies every builder field into a new SDKOptions. The fields are
 * public and not final, so a built object can still be changed afterwards.
 */
package com.garnedor.mp.sdk.core.client.options;

public class SDKOptions extends IOptions {

    public String webUrl;
    public String tokenUrl;
    public String noTokenUrl;
    /**
     * Defaults to false, but build() always overwrites it with the builder's value, which is also
     * false unless setIsDebug was called.
     */
    public boolean isDebug = false;
    public String fileServerUrl;
    public String accountId4FileServer;
    public String secretKey4FileServer;
    /**
     * SDKEncrypt.jiemi reads this through SDKInit and throws when it is null or empty.
     */
    public String clientLicenseCode;

    /**
     * Protected, so code outside this package and its subclasses has to go through Builder.
     */
    protected SDKOptions() {

    }

    public static class Builder {
        String webUrl;
        String tokenUrl;
        String noTokenUrl;
        boolean isDebug;
        String fileServerUrl;
        String accountId4FileServer;
        String secretKey4FileServer;
        String clientLicenseCode;

        public Builder setWebUrl(String url) {
            this.webUrl = url;

            return this;
        }

        public Builder setTokenUrl(String url) {
            this.tokenUrl = url;

            return this;
        }

        public Builder setNoTokenUrl(String url) {
            this.noTokenUrl = url;

            return this;
        }

        public Builder setAccountId4FileServer(String id) {
            this.accountId4FileServer = id;

            return this;
        }

        public Builder setSecretKey4FileServer(String key) {
            this.secretKey4FileServer = key;

            return this;
        }

        public Builder setFileServerUrl(String url) {
            this.fileServerUrl = url;

            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;

            return this;
        }

        public Builder setClientLicenseCode(String code) {
            this.clientLicenseCode = code;

            return this;
        }

        /**
         * Each call creates a fresh SDKOptions, so later setter calls on the builder do not touch
         * options already built. Any string setter never called leaves its field null.
         */
        public SDKOptions build() {
            SDKOptions options = new SDKOptions();
            options.webUrl = this.webUrl;
            options.tokenUrl = this.tokenUrl;
            options.noTokenUrl = this.noTokenUrl;
            options.isDebug = this.isDebug;
            options.fileServerUrl = this.fileServerUrl;
            options.accountId4FileServer = this.accountId4FileServer;
            options.secretKey4FileServer = this.secretKey4FileServer;
            options.clientLicenseCode = this.clientLicenseCode;

            return options;
        }
    }

}
