package org.calbetor.share;

/**
 * 分享参数：Share 插件的 args[0]（JSON，经 Gson 按字段名读入）。
 * shareType: "WX" 微信, "WXCircle" 朋友圈, 其他值两者都显示。
 */
public class ShareParamBean {
    private String url;
    private String tilte;
    private String icon;
    private String description;
    private String shareType;

    public String getUrl() {
        return url;
    }

    public String getTilte() {
        return tilte;
    }

    /**
     * "http..." is a URL, anything else a local file path; empty uses the bundled icon.
     */
    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getShareType() {
        return shareType;
    }
}
