/*
 * Stand-in for the Fast Android Networking library (not served by any registry reachable here):
 * a small replacement that hands each request on to OkHttp. Only the members the app calls.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    static OkHttpClient client;

    public static void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        initialize(null);
        return new ANRequest.PostRequestBuilder(client, url);
    }
}
