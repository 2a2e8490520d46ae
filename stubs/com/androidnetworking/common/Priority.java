/*
 * Stand-in for the Fast Android Networking library: request priority (OkHttp has none; it is kept
 * only because the app sets it).
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
