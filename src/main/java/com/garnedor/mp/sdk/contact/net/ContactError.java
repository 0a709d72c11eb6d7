/*
 * Lists contact-module failures, each pairing a numeric code with a Chinese message, which are
 * read back through the IError getters.
 */
package com.garnedor.mp.sdk.contact.net;

import com.garnedor.mp.sdk.core.net.error.IError;

public enum ContactError implements IError {
    CONTACT_ADD_LINKMAN_FAILED(50001, "添加联系人失败"),
    CONTACT_DELETE_LINKMAN_FAILED(50002, "删除联系人失败"),
    CONTACT_EDIT_LINKMAN_FAILED(50003, "修改联系人信息失败"),
    CONTACT_CONFIG_CONTACTOPTIONS_FAILED(50005, "ContactOptions配置失败，请检查"),
    /**
     * Codes do not follow declaration order: this last entry uses 50004, while the entry before it
     * uses 50005.
     */
    CONTACT_SET_TOP_FAILED(50004, "联系人置顶或取消置顶失败");
    private String errorMsg;
    private int errorCode;

    ContactError(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public String getMsg() {
        return this.errorMsg;
    }

    public int getCode() {
        return this.errorCode;
    }

    /**
     * For CONTACT_ADD_LINKMAN_FAILED this builds 出现错误：errorCode:50001,errorMsg:添加联系人失败.
     */
    public String toString() {
        return "出现错误：errorCode:" + this.getCode() + ",errorMsg:" + this.getMsg();
    }
}
