// Stand-in for WebRTC's MediaConstraints (org.webrtc, no media): called members only.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();

    /** True when a mandatory constraint has this key and the value "true". */
    boolean isTrue(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key)) {
                return "true".equals(pair.value);
            }
        }
        return false;
    }
}
