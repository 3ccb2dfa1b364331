/*
 * Sends GET and form POST requests through one shared OkHttp client and delivers the results on
 * the main thread. Both send paths build a Request that carries the caller's tag and pass it to
 * enqueue. On success, enqueue parses the body with Gson into the type captured by the callback's
 * subclass. Network failures, non-2xx codes and parse errors all go to onError. Each
 * ResultCallback must be a subclass with a concrete type argument.
 */
package com.soltano.bang.presenter.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求：结果用 Gson 解析成回调的类型参数，两个回调都在主线程上执行。
 */
public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Posts callbacks to the main looper so that they can touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void get(String url, ResultCallback callback, Object tag) {
        get(url, callback, tag, null);
    }

    /**
     * params 作为查询参数附加在地址后
     */
    public static void get(String url, ResultCallback callback, Object tag, Map<String, String> params) {
        // HttpUrl.parse returns null for a malformed url, which then throws here on the caller's
        // thread.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes each value and appends it after any query already in
                // the url, so {"a":"1"} on ".../x?b=2" gives "?b=2&a=1".
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).tag(tag).build(), callback);
    }

    /**
     * params 作为表单提交，值为 null 时提交空串
     */
    public static void post(String url, ResultCallback callback, Object tag, Map<String, String> params) {
        // Unlike in get, params must not be null here.
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(body.build()).tag(tag).build(), callback);
    }

    private static void enqueue(final Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliverError(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx reply becomes an IOException, so a 404 reaches onError as "HTTP
                    // 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs on OkHttp's background thread and only the delivery is posted
                    // to the main thread; a body of JSON null parses to null and is still passed
                    // to onResponse.
                    final Object result = gson.fromJson(response.body().string(), callback.type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Catches both the status IOException and Gson parse errors.
                    deliverError(callback, request, e);
                }
            }
        });
    }

    private static void deliverError(final ResultCallback callback, final Request request, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * The type comes from the subclass's generic superclass, so new
     * ResultCallback<ExerResponse>(){} captures ExerResponse.
     */
    public abstract static class ResultCallback<T> {
        final Type type;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // A subclass with no type argument makes this cast throw ClassCastException.
            type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
