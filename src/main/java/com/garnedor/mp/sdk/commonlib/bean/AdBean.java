/*
 * Serializable record for one ad: title, subtitle, how its link opens (hybrid, web or native),
 * link URL, display order, ad ID and modify time, each kept as a plain field with a getter and
 * setter. The order and time are kept as strings, so the class does no numeric parsing.
 */
package com.garnedor.mp.sdk.commonlib.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
    private String title;
    private String subTitle;
    private LinkType adLinkType;
    private String adLinkUrl;
    private String showOrder;
    /**
     * SimpleImageBanner passes this value as the image key to MPImageLoader.loadImage, so a null
     * or stale ID leaves the banner showing the error image.
     */
    private String adID;
    private String modifyTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public LinkType getAdLinkType() {
        return adLinkType;
    }

    public void setAdLinkType(LinkType adLinkType) {
        this.adLinkType = adLinkType;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Link kinds an ad can carry, stored in adLinkType.
     */
    public enum LinkType{
        ADHYBRIDLINK,
        ADWEBLINK,
        ADNATIVELINK;
    }
}
