/*
 * Single-method callback that hands a clicked PubPlatBean to its implementer.
 */
package com.garnedor.mp.pubplatkit.callback;

import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;

/**
 * 点击公众号
 */
public interface OnClickPubPlat {

    void onClick(PubPlatBean pubPlatBean);
}
