/*
 * Stand-in for libVLC (its native libraries cannot load on the JVM): the engine instance. It
 * decodes nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void setUserAgent(String name, String http) {
    }

    public void release() {
    }
}
