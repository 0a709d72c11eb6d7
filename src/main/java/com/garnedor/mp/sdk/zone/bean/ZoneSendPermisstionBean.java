package com.garnedor.mp.sdk.zone.bean;

/**
 * A department the user may post a work-circle entry to. The server sends {deptId: deptName}
 * maps (J_Z_0010); the client turns each entry into one bean, which is passed on as JSON.
 */
public class ZoneSendPermisstionBean {

    private String deptId;
    private String deptName;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
