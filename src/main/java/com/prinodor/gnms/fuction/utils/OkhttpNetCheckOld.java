/*
 * Sends HTTP GET and POST requests through one shared OkHttp client with 60-second timeouts and
 * hands each response body, as a string, to a BaseHttpCallback on the Android main thread. The
 * public get, getImage and post overloads pick a builder by parameter kind. A map becomes URL
 * query parameters for GET or a form body for POST, while a JSONArray or String becomes a JSON
 * body. Only map-based requests carry the ts and sign headers. The request method enqueues each
 * call asynchronously and routes every outcome through callbackSuccess or callbackRequestFailed,
 * which post to a main-looper Handler.
 */
package com.prinodor.gnms.fuction.utils;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.gnms.base.GNMSLog;
import com.prinodor.gnms.base.NetworkListener;
import com.prinodor.gnms.callback.BaseHttpCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class OkhttpNetCheckOld {
    private static final int CONNECT_TIMEOUT = 60;
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;

    /**
     * Content type for the bodies built from a JSONArray or a String; the map-based POST uses a
     * form body instead.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient mHttpClient;
    private Handler mHandler;
    private static OkhttpNetCheckOld mInstance;

    private static final int STRING_TYPE = 1;
    private static final int IMAGE_TYPE = 2;

    /**
     * Compared against the status code only when a response is not 2xx; a match is reported
     * through callbackRequestFailed with a null exception, the same as any other status.
     */
    private static final int TOKEN_MISSING = 401;               // Token 丢失
    private static final int TOKEN_ERROR = 402;                 // Token 错误
    private static final int TOKEN_EXPIRE = 403;                // Token 过期

    private static String TAG = "GNMSDK";

    /**
     * Synchronized, so concurrent first calls still create a single instance; its client and
     * handler are then shared by every request.
     */
    public static synchronized OkhttpNetCheckOld getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpNetCheckOld();
        }
        return mInstance;
    }

    /**
     * The client is built once with the timeouts and the NetworkListener event listener factory,
     * so all calls share its connection pool and listener.
     */
    private OkhttpNetCheckOld() {
        mHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .eventListenerFactory(NetworkListener.get())
            .build();

        // Bound to the main looper so callbacks run on the UI thread, even though OkHttp delivers
        // results on its own worker threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the same signed GET as get; the response is still read and delivered as a string.
     */
    public <T> void getImage(String url, Map<String, Object> params, final BaseHttpCallback<T> baseHttpCallback) {
        Request request = buildGetRequest(url, params);
        request(request, baseHttpCallback, IMAGE_TYPE);
    }

    public <T> void getImage(String url, final BaseHttpCallback<T> baseHttpCallback) {
        getImage(url, null, baseHttpCallback);
    }

    /**
     * get请求 request
     *
     * @param url              请求URL
     * @param params           请求参数
     * @param baseHttpCallback 请求回调
     */
    public <T> void get(String url, Map<String, Object> params, final BaseHttpCallback<T> baseHttpCallback) {
        Request request = buildGetRequest(url, params);
        request(request, baseHttpCallback, STRING_TYPE);
    }

    public <T> void get(String url, final BaseHttpCallback<T> baseHttpCallback) {
        get(url, null, baseHttpCallback);
    }

    public <T> void post(String url, Map<String, Object> params, final BaseHttpCallback<T> baseHttpCallback) {
        Request request = buildPostRequest(url, params);
        request(request, baseHttpCallback, STRING_TYPE);
    }

    public <T> void post(String url, JSONArray params, final BaseHttpCallback<T> baseHttpCallback) {
        Request request = buildPostRequest(url, params);
        request(request, baseHttpCallback, STRING_TYPE);
    }

    public <T> void post(String url, String params, final BaseHttpCallback<T> baseHttpCallback) {
        Request request = buildPostRequest(url, params);
        request(request, baseHttpCallback, STRING_TYPE);
    }


    private Request buildPostRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }

    private Request buildPostRequest(String url, JSONArray params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }

    private Request buildPostRequest(String url, String params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }


    private Request buildGetRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.GET, params);
    }

    /**
     * 根据url构建请求
     *
     * @param url
     * @param type
     * @param params
     * @return
     */
    private Request buildRequest(String url, HttpMethodType type, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder().url(url);
        // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes "1700000000"; the sign
        // header is derived from this same string, so ts and sign always match.
        String timeStr = String.valueOf(System.currentTimeMillis()/1000);
        String sign = "YOUR_SIGN_SALT" + timeStr;
        builder.addHeader("ts", timeStr);
        builder.addHeader("sign", MD5Utils.md5Decode32(sign));

        // On this path params must be non-null, because toString is called on it for the log
        // before builderFormData runs.
        if (type == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(builderFormData(params));
        }else if(type == HttpMethodType.GET){
            // The builder was first given the bare url, so it is set again here with the query
            // string appended.
            url = buildUrlParams(url, params);
            GNMSLog.d(TAG, "http get url:" + url);
            builder.url(url);
            builder.get();
        }

        return builder.build();
    }

    /**
     * 根据url构建请求
     *
     * @param url
     * @param type
     * @param params
     * @return
     */
    private Request buildRequest(String url, HttpMethodType type, JSONArray params) {
        // Unlike the map variant, this adds no ts or sign headers; the array is serialized with
        // toString and sent as a POST body in both branches.
        Request.Builder builder = new Request.Builder().url(url);

        if (type == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(RequestBody.create(JSON, params.toString()));
        }else if(type == HttpMethodType.GET){
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params.toString());
            builder.post(RequestBody.create(JSON, params.toString()));
        }
        return builder.build();
    }

    /**
     * 根据url构建请求
     *
     * @param url
     * @param type
     * @param params
     * @return
     */
    private Request buildRequest(String url, HttpMethodType type, String params) {
        // The string goes out unchanged as the JSON body, with no validation and no signing
        // headers; both branches produce a POST.
        Request.Builder builder = new Request.Builder().url(url);

        if (type == HttpMethodType.POST) {
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params);
            builder.post(RequestBody.create(JSON, params));
        }else if(type == HttpMethodType.GET){
            GNMSLog.d(TAG, "http post url:" + url + "    params:" + params);
            builder.post(RequestBody.create(JSON, params));
        }
        return builder.build();
    }

    /*
     * 利用FormBody.Builder设置参数
     * @param params
     * @return
     */
    private RequestBody builderFormData(Map<String, Object> params) {
        // A null map yields an empty form body, and null values become empty strings, e.g.
        // {a=null} sends "a=".
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                builder.add(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    /**
     * 拼接url和参数
     *
     * @param url
     * @param params
     * @return
     */
    private String buildUrlParams(String url, Map<String, Object> params) {
        // A null map counts as empty, which still appends a bare separator, e.g. "/path" becomes
        // "/path?".
        if (params == null) {
            params = new HashMap<>(1);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            try {
                // Only values are URL-encoded; keys are appended as given.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append("=").append(value).append("&");
        }
        String paramUrl = sb.toString();
        // Drops the separator left after the last pair, e.g. "a=1&b=2&" becomes "a=1&b=2".
        if (paramUrl.endsWith("&")) {
            paramUrl = paramUrl.substring(0, paramUrl.length() - 1);
        }

        // A url that already has a query string gets "&" instead, e.g. "/p?x=1" with {y=2} gives
        // "/p?x=1&y=2".
        if (url.indexOf("?") > 0) {
            return url + "&" + paramUrl;
        } else {
            return url + "?" + paramUrl;
        }
    }

    private <T> void request(final Request request, final BaseHttpCallback<T> baseHttpCallback, final int type) {
        // enqueue returns at once; the callback methods run on OkHttp dispatcher threads, so
        // results reach the caller only through the Handler-posting helpers.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                callbackRequestFailed(baseHttpCallback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299; the whole body is read into memory as one
                // string.
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            String str = response.body().string();
                            GNMSLog.e(TAG, "=============================" + str);
                            // The cast converts nothing, so the callback always receives a String
                            // whatever T is declared as.
                            callbackSuccess(baseHttpCallback, (T) str);
                        } else {
                            callbackRequestFailed(baseHttpCallback, null);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body is reported with a null exception,
                        // so the callback does not see the cause.
                        callbackRequestFailed(baseHttpCallback, null);
                    }

                } else {
                    // Closing releases the connection before the failure is reported; the status
                    // code is still readable afterwards.
                    response.close();
                    if (response.code() == TOKEN_ERROR || response.code() == TOKEN_EXPIRE || response.code() == TOKEN_MISSING) {
                        // token 错误
                        callbackRequestFailed(baseHttpCallback, null);
                    } else {
                        callbackRequestFailed(baseHttpCallback, null);
                    }
                }
            }
        });
    }

    /**
     * 将异常回调至主线程
     *
     * @param baseHttpCallback
     * @param e
     * @param <T>
     */
    private <T> void callbackRequestFailed(final BaseHttpCallback<T> baseHttpCallback, final Exception e) {
        // Delivery is deferred to the main thread; e is null on every path except a transport
        // IOException from onFailure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseHttpCallback.onRequestFailed(e);
            }
        });
    }

    /**
     * 将结果回调至主线程
     *
     * @param baseHttpCallback
     * @param result
     * @param <T>
     */
    private <T> void callbackSuccess(final BaseHttpCallback<T> baseHttpCallback, final T result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseHttpCallback.onSuccess(result);
            }
        });
    }

    private enum HttpMethodType {
        GET,
        POST
    }
}
