// Stand-in for WebRTC's Camera2Enumerator (org.webrtc, no media): called members only.
package org.webrtc;

import android.content.Context;
import android.os.Build;

public class Camera2Enumerator extends StandInCameraEnumerator {

    public Camera2Enumerator(Context context) {
    }

    /** Camera2 exists from Android 5.0 (API 21). */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
