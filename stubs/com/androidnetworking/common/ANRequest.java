/*
 * Stand-in for the Fast Android Networking library: a form POST request run by OkHttp, whose
 * listener is called on the main thread, as the library did.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private final OkHttpClient client;
    private final Request request;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Sends the request. The answer's body is read off the main thread, then the listener gets
     * the answer (or the error) on the main thread.
     */
    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final ANError error = new ANError(e);
                error.setErrorDetail("connectionError");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                final Response buffered = response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(buffered);
                    }
                });
            }
        });
    }

    public static class PostRequestBuilder {
        private final OkHttpClient client;
        private final Request.Builder request;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.request = new Request.Builder().url(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike the library, which queues requests by
         * priority so higher ones run first.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setUserAgent(String userAgent) {
            request.header("User-Agent", userAgent);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(client, request.post(form.build()).build());
        }
    }
}
