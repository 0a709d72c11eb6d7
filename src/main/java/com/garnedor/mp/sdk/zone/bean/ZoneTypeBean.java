/*
 * Plain data holder for one zone category record. It holds the record's ID and name, the owning
 * department ID, the creator's name and ID, and a display order, each with a getter and setter and
 * no validation.
 */
package com.garnedor.mp.sdk.zone.bean;

public class ZoneTypeBean {
    private String typeID;
    private String typeName;
    private String deptID;
    private String createUserName;
    private String createUserID;
    /**
     * Being an int, showOrder reads 0 when never set, so an unset value cannot be told apart from
     * an explicit 0.
     */
    private int showOrder;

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

    public String getDeptID() {
        return deptID;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }
}
