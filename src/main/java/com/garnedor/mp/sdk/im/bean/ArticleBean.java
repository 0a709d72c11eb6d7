/*
 * Holds one article entry of a rich-text message: title, summary, cover file, link and link type.
 * It moves that entry across a Parcel. writeToParcel and CREATOR must handle the same fields in
 * the same order: five strings, then the link type's ordinal.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章内容Bean
 */
public class ArticleBean implements Parcelable {
    /**
     * 全局ID
     */
    private String objID;
    /**
     * 业务ID
     */
    private String bid;
    /**
     * 文章标题
     */
    private String title;
    /**
     * 消息摘要
     */
    private String subTitle;
    /**
     * 封面id
     */
    private String fileID;
    /**
     * 封面链接
     */
    private String url;
    /**
     * 链接类型
     */
    private LinkType linkType;
    /**
     * 排序号
     */
    private int showOrder;

    /**
     * Parcelled by ordinal (HYBRID 0, WEB 1, NATIVE 2), so writer and reader depend on this order.
     */
    public enum LinkType{
        HYBRID,
        WEB,
        NATIVE;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getObjID() {
        return objID;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(LinkType linkType) {
        this.linkType = linkType;
    }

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

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here is the contract with createFromParcel: title, subTitle, fileID, url, bid,
        // then one int. objID and showOrder are not written, so a bean read back has them null and
        // 0.
        parcel.writeString(title);
        parcel.writeString(subTitle);
        parcel.writeString(fileID);
        parcel.writeString(url);
        parcel.writeString(bid);
        // A null link type goes into the parcel as -1.
        parcel.writeInt(getLinkType()==null ? -1: getLinkType().ordinal());
    }

    public static final Creator<ArticleBean> CREATOR = new Creator<ArticleBean>() {
        @Override
        public ArticleBean createFromParcel(Parcel parcel) {
            ArticleBean bean = new ArticleBean();
            bean.setTitle(parcel.readString());
            bean.setSubTitle(parcel.readString());
            bean.setFileID(parcel.readString());
            bean.setUrl(parcel.readString());
            bean.setBid(parcel.readString());
            try {
                // Reading -1, or any value above 2, indexes outside values() and throws. The catch
                // prints the trace and leaves linkType null, so a null type comes back as null and
                // the bean is still returned.
                bean.setLinkType(LinkType.values()[parcel.readInt()]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        public ArticleBean[] newArray(int i) {
            return new ArticleBean[i];
        }
    };
}
