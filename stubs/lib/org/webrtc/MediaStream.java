// Stand-in for org.webrtc.MediaStream of google-webrtc 1.0.x (not served): a labelled group of
// audio and video tracks.
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {
    public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();
    private final String mLabel;

    MediaStream(String label) {
        mLabel = label;
    }

    /**
     * Only appends; the library also attaches the track to its native stream.
     */
    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public String label() {
        return mLabel;
    }

    @Override
    public String toString() {
        return "[" + mLabel + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
