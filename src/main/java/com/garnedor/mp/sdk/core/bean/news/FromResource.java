/*
 * Describes the source a news item came from: an id, a name, an inline avatar string and a
 * nullable follow flag, all mutable. NewsBean holds one in fromSource.
 */
package com.garnedor.mp.sdk.core.bean.news;

import java.io.Serializable;

/**
 * 新闻来源
 */
public class FromResource implements Serializable {

    private String sourceID;
    private String name;
    /** 头像（Base64 图片） */
    private String head;
    /** 是否已关注：1 是，0 否（可能为空） */
    private Integer isFavorite;

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }
}
