/*
 * One category of library entries, with getters only. Unlike the library comment, file and product
 * beans, it is not Serializable, and totalNum reads 0 when the count is absent.
 */
package com.garnedor.mp.pluginkit.library.bean;

/**
 * 资料分类（J_W_0002 的一项）
 */
public class LibraryTypeBean {
    private String typeID;
    private String typeName;
    /** 封面的缓存签名 */
    private String modifyTime;
    private String introduction;
    /** 分类下的资料篇数 */
    private int totalNum;

    public String getTypeID() {
        return typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
