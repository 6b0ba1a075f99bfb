// Stand-in for xUtils 2's HttpUtils (library not served): HTTP on a background thread with HttpURLConnection, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, whereas xUtils' send returns an HttpHandler that can cancel the request.
     * Each call starts a thread of its own instead of using a shared pool. The callback only ever
     * gets onSuccess or onFailure, never onStart or onLoading.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn;
                    if (method == HttpRequest.HttpMethod.GET) {
                        String query = formEncode(params.getBodyParams());
                        String full = url;
                        if (query.length() > 0) {
                            full = url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") ? "" : "&") + query;
                        }
                        conn = open(full);
                    } else {
                        conn = open(url);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        if (hasFile(params.getBodyParams())) {
                            writeMultipart(conn, params.getBodyParams());
                        } else {
                            byte[] body = formEncode(params.getBodyParams()).getBytes("UTF-8");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            conn.setFixedLengthStreamingMode(body.length);
                            OutputStream out = conn.getOutputStream();
                            out.write(body);
                            out.close();
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        conn.disconnect();
                        postFailure(callBack, "HTTP " + code + " " + url, null);
                        return;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    copy(in, bytes);
                    in.close();
                    conn.disconnect();
                    @SuppressWarnings("unchecked")
                    T result = (T) new String(bytes.toByteArray(), "UTF-8");
                    postSuccess(callBack, result);
                } catch (IOException e) {
                    postFailure(callBack, e.toString(), e);
                }
            }
        }).start();
    }

    /**
     * Returns nothing, unlike xUtils' HttpHandler, and reports no progress through onLoading; only
     * onSuccess or onFailure is called.
     */
    public void download(String url, String target, RequestCallBack<File> callback) {
        download(url, target, false, callback);
    }

    /** autoResume is accepted and ignored: the file is always fetched whole. */
    public void download(final String url, final String target, boolean autoResume,
                         final RequestCallBack<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        conn.disconnect();
                        postFailure(callback, "HTTP " + code + " " + url, null);
                        return;
                    }
                    File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    copy(in, out);
                    out.close();
                    in.close();
                    conn.disconnect();
                    postSuccess(callback, file);
                } catch (IOException e) {
                    postFailure(callback, e.toString(), e);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static boolean hasFile(List<Map.Entry<String, Object>> params) {
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static String formEncode(List<Map.Entry<String, Object>> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = param.getValue();
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, List<Map.Entry<String, Object>> params)
            throws IOException {
        String boundary = "----HttpUtilsBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> param : params) {
            Object value = param.getValue();
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            if (value instanceof File) {
                File file = (File) value;
                head.append("Content-Disposition: form-data; name=\"").append(param.getKey())
                        .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
            } else {
                head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n");
                head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                head.append(value == null ? "" : value.toString());
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final String msg, Throwable cause) {
        final HttpException error = new HttpException(msg, cause);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
