// Stand-in for org.webrtc.MediaConstraints of google-webrtc 1.0.x (not served): key/value options for
// offers and answers (the stand-in engine reads OfferToReceiveAudio and OfferToReceiveVideo).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String mKey;
        private final String mValue;

        public KeyValuePair(String key, String value) {
            mKey = key;
            mValue = value;
        }

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Unlike the library, this stub has no optional list, only mandatory.
     */
    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
