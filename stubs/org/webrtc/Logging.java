// Stand-in for WebRTC's Logging (org.webrtc, no media): called members only.
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
