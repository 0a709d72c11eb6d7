/*
 * Plain bean for the logged-in user, with a public no-argument constructor and a getter and setter
 * for each field, which suits JSON mapping.
 */
package com.garnedor.mp.sdk.core.net.model;

/**
 * 登录用户（登录接口 J_U_0012 的返回，以 JSON 存于 prefs "userInfo"）
 */
public class MobileUser {

    /**
     * uid is appended straight after compId to name the user's media folder in
     * FileUtil.getSDCardDCIM; for example compId c1 and uid u9 give the folder c1u9.
     */
    private String uid;
    private String name;
    private String code;
    /**
     * compId also picks the per-company download folder in FileUtil and DownloadRequest; a null or
     * empty value makes them fall back to the shared download folder.
     */
    private String compId;
    private String compName;
    private String deptId;
    private String deptName;
    // 聊天服务器密码
    private String password;

    public MobileUser() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
