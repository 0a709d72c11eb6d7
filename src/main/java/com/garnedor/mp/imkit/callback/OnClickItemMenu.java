/*
 * Single-method callback that hands a tapped PubPlatMenu item to its listener.
 */
package com.garnedor.mp.imkit.callback;

import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatMenu;

/**
 * 公众号子菜单点击回调
 */
public interface OnClickItemMenu {
    void onClickItemMenu(PubPlatMenu pubPlatMenu);
}
