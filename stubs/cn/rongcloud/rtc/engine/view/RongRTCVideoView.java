// Stand-in for RongCloud RTC SDK's RongRTCVideoView: called members only.
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The view one stream is drawn in. There are no frames in this build, so it stays a plain dark
 * area.
 */
public class RongRTCVideoView extends View {

    public RongRTCVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
