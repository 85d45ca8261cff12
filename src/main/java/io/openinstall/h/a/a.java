/*
 * Sends HTTP(S) POST requests and turns each reply into a b result; the query string carries the
 * caller's parameters plus a fresh timestamp. Each public overload ends in the four-argument a.
 * That method opens a connection, applies configure, writes the UTF-8 body and reads either the
 * normal or the error stream. For HTTPS, configure adds a socket factory built once per instance.
 * An EOFException is the only failure retried, and only when the instance was created with retry
 * true; any other exception becomes a FAIL result with code -1 and the exception text.
 */
package io.openinstall.h.a;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class a {
    private io.openinstall.k.d logger = io.openinstall.k.d.a("HttpPoster");
    private boolean retry;
    /**
     * Built on the first HTTPS request and then reused by every later request from this instance,
     * retries included.
     */
    private SSLSocketFactory sslSocketFactory;

    private a(boolean retry) {
        this.retry = retry;
    }

    /**
     * The only way to get an instance; retry decides whether an EOFException leads to another
     * attempt.
     */
    public static a a(boolean retry) {
        return new a(retry);
    }

    /**
     * 创建连接通用配置
     *
     * @param connection 连接
     * @throws Exception 异常
     */
    private void configure(HttpURLConnection connection) throws Exception {
        // All of these settings are applied before the caller's connect(), which is required
        // because method, streaming mode and socket factory can't change on an open connection.
        if (connection instanceof HttpsURLConnection) {
            configureSsl((HttpsURLConnection) connection);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        // 连接超时5秒
        connection.setConnectTimeout(5000);
    }

    /**
     * https配置ssl
     *
     * @param connection https连接
     * @throws Exception 异常
     */
    private void configureSsl(HttpsURLConnection connection) throws Exception {
        if (sslSocketFactory == null) {
            d trustManager = new d();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The instance of d is the only trust manager given to the TLS context; passing null
            // for key managers and randomness lets the installed providers supply defaults.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        }

        connection.setSSLSocketFactory(sslSocketFactory);
    }

    /**
     * 发送post请求
     *
     * @param url      请求路径
     * @param params   请求参数，会添加 timestamp 时间戳
     * @param postData post请求数据
     * @return 请求结果
     */
    public b a(String url, Map params, String postData) {
        return a(url, params, postData, true);
    }

    /**
     * 发送post请求
     *
     * @param url        请求路径
     * @param params     请求参数，会添加 timestamp 时间戳
     * @param postData   post请求数据
     * @param setHeaders 是否设置 content-type 和 content-length 请求头
     * @return 请求结果
     */
    public b a(String url, Map params, String postData, boolean setHeaders) {
        b result = new b();
        // This changes the caller's map, and it runs once before the loop, so every retry sends
        // the same timestamp.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        boolean posted = false;
        int count = 0;
        do {
            String postUrl = url;
            HttpURLConnection conn = null;
            OutputStream out = null;
            BufferedOutputStream bos = null;
            InputStream is = null;
            try {
                // postUrl is reset to url on each pass, so the query string is appended only once
                // per attempt.
                postUrl += "?" + c.a(params);
                conn = (HttpURLConnection) new URL(postUrl).openConnection();
                configure(conn);
                // A null postData throws here and ends up in the generic catch as a FAIL result.
                byte[] bytes = postData.getBytes("UTF-8");
                int contentLen = bytes.length;
                // Streams exactly contentLen bytes; for an empty body this is 0 and the write
                // below is skipped.
                conn.setFixedLengthStreamingMode(contentLen);
                if (setHeaders) {
                    conn.setRequestProperty("content-type", "text/plain;charset=utf-8");
                    conn.setRequestProperty("content-length", String.valueOf(contentLen));
                }

                conn.connect();
                if (!TextUtils.isEmpty(postData)) {
                    out = conn.getOutputStream();
                    bos = new BufferedOutputStream(out);
                    bos.write(bytes);
                    bos.flush();
                }

                // Only 200 counts as success, and b.a builds the result from the body.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    String content = c.a(is);
                    result = b.a(content);
                } else {
                    int code = conn.getResponseCode();
                    is = conn.getErrorStream();
                    String content = c.a(is);
                    result.a(b.a.FAIL);
                    result.a(-1);
                    // For example, a 404 whose error body is "not found" gives the message "404 :
                    // not found".
                    result.b(code + " : " + content);
                }
                // Set only once a response has been read, which ends the loop.
                posted = true;
            } catch (EOFException e) {
                // 连接被提前关闭时稍后重试
                count++;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                result.a(b.a.FAIL);
                result.a(-1);
                result.b(e.toString());
                // Returning here still runs the finally block, so the streams are closed and the
                // connection is dropped.
                return result;
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } while (retry && count < 3 && !posted);
        return result;
    }

    /**
     * 发送post请求
     *
     * @param url      请求路径
     * @param params   请求参数，会添加 timestamp 时间戳
     * @param postData post请求数据
     * @return 请求结果
     */
    public b a(String url, Map params, Map postData) {
        b result = new b();
        try {
            // If encoding the map throws UnsupportedEncodingException, FAIL is reported and no
            // request is sent.
            String postParams = c.a(postData);
            // With setHeaders false, no content-type or content-length header is added for the
            // encoded map body.
            result = a(url, params, postParams, false);
        } catch (UnsupportedEncodingException e) {
            result.a(b.a.FAIL);
            result.a(-1);
            result.b(e.toString());
        }
        return result;
    }
}
