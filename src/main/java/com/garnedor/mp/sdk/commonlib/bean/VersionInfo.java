package com.garnedor.mp.sdk.commonlib.bean;

/**
 * The newest published build, as the app publishing platform reports it. updateLog may hold
 * literal "\n" pairs; isMustUpdate is kept as text in the settings ("is_must_update").
 */
public class VersionInfo {

    private String version;
    private String downloadUrl;
    private String updateLog;
    private String isMustUpdate;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }
}
