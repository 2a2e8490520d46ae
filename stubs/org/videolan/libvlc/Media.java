/*
 * Stand-in for libVLC (its native libraries cannot load on the JVM): a media to play, by URI. It
 * is never parsed, so its duration stays unknown (-1). As in the engine, it needs a LibVLC.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        if (libVLC == null) {
            throw new NullPointerException("no LibVLC instance");
        }
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return -1;
    }

    public void release() {
    }

    public static class VideoTrack {
        public int width;
        public int height;
        public int sarNum;
        public int sarDen;
        public int orientation;

        public static final class Orientation {
            public static final int RightTop = 5;
            public static final int LeftBottom = 7;
        }
    }
}
