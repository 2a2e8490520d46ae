/*
 * Stand-in for libVLC's player (its native libraries cannot load on the JVM). It decodes nothing:
 * it keeps the media, play state, time, position, scale, aspect ratio and subtitle track it is
 * given, and sends its listener the Playing, Paused and Stopped events that its calls cause.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

public class MediaPlayer {

    private Media media;
    private boolean playing;
    private long time;
    private float position;
    private float scale;
    private String aspectRatio;
    private int spuTrack = -1;
    private EventListener listener;
    private final Vout vout = new Vout();

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void send(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }

    public void setMedia(Media media) {
        this.media = media;
        time = 0;
        position = 0;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media != null && !playing) {
            playing = true;
            send(Event.Playing);
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            send(Event.Paused);
        }
    }

    public void stop() {
        if (media != null) {
            playing = false;
            send(Event.Stopped);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        listener = null;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.max(0, time);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(String aspect) {
        this.aspectRatio = aspect;
    }

    /**
     * No track is decoded, so there is no video track to report.
     */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /**
     * Null until a media plays; then the one subtitle choice that needs no decoding: "Disable".
     */
    public TrackDescription[] getSpuTracks() {
        if (!playing) {
            return null;
        }
        return new TrackDescription[]{new TrackDescription(-1, "Disable")};
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Event extends VLCEvent {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;

        public Event(int type) {
            super(type);
        }

        public float getBuffering() {
            return 0;
        }

        public long getLengthChanged() {
            return 0;
        }
    }

    public interface EventListener extends VLCEvent.Listener<MediaPlayer.Event> {
    }

    /**
     * The video output: there is nothing to draw, so attaching and sizing views does nothing.
     */
    private static class Vout implements IVLCVout {
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setVideoView(TextureView videoTextureView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        }

        @Override
        public void detachViews() {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
