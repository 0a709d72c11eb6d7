/*
 * Pairs a company id with its name as two mutable, unchecked string fields. It is serializable, so
 * the pair can be stored or passed as a whole.
 */
package com.garnedor.mp.sdk.core.bean;

import java.io.Serializable;

/**
 * 公司
 */
public class CompanyBean implements Serializable {

    private String companyId;
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
