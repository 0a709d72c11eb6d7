package com.garnedor.mp.sdk.news.bean;

import java.io.Serializable;

/**
 * One news category. Serializable because the list travels in an intent extra ("list").
 * The client adds its own entries "TJ" (推荐) and "GZ" (关注) in front of the server's.
 */
public class NewsTypeBean implements Serializable {

    private String typeID;
    private String typeName;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
