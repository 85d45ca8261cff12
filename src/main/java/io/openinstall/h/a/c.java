/*
 * Holds two text helpers: one turns a map into a UTF-8, URL-encoded query string, and the other
 * reads a stream to its end and decodes it as UTF-8.
 */
package io.openinstall.h.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class c {
    /**
     * 参数编码为 k1=v1&k2=v2（UTF-8 url 编码）
     */
    public static String a(Map params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            // An ampersand goes before every pair but the first, so an empty map gives an empty
            // string.
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are both encoded, and a null becomes the text null through
            // String.valueOf. For example, {a&b=1=2} gives a%26b=1%3D2, and spaces become +.
            query.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * 读取全部内容为 UTF-8 文本；没有内容（null）时为空串
     */
    public static String a(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once at the end keeps a multi-byte character whole even when it is split across
        // two 4096-byte reads. The stream is left open for the caller.
        return out.toString("UTF-8");
    }
}
