package com.garnedor.mp.contactkit.callback;

import com.garnedor.mp.sdk.core.bean.OrganiseBean;

/**
 * Callback for a tap on an organisation row; the host drills into that organisation.
 */
public interface OrangizationClickReturn {
    void clickOrganization(OrganiseBean organiseBean);
}
