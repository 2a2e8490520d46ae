/*
 * Stand-in for libVLC (its native libraries cannot load on the JVM): an event sent to a listener.
 */
package org.videolan.libvlc;

public abstract class VLCEvent {
    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }

    public interface Listener<T extends VLCEvent> {
        void onEvent(T event);
    }
}
