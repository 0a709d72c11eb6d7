/*
 * Builds the parent movement method with the SDK's application context, so callers pass only the
 * normal and pressed color resources.
 */
package com.garnedor.mp.zonekit.customview.zonesurfacecomment;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.zonekit.presenter.ZoneMovementMethod;

/**
 * 列表内评论文字的点击处理：与 ZoneMovementMethod 相同（点名字走链接，点别处交给 TextView）。
 */
public class CircleMovementMethod extends ZoneMovementMethod {

    public CircleMovementMethod(int normalColorRes, int pressedColorRes) {
        super(SDKInit.getContext(), normalColorRes, pressedColorRes);
    }
}
