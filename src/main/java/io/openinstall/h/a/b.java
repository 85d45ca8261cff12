package io.openinstall.h.a;

/**
 * Result of a post: a status, a code (-1 on failure) and the answer or the failure's message.
 */
public class b {
    public enum a {
        SUCCESS, FAIL
    }

    private a a_1 = a.FAIL;
    private int b_1 = -1;
    private String c_1 = "";

    /**
     * 请求成功（HTTP 200）的结果，content 为服务器返回内容
     */
    public static b a(String content) {
        b result = new b();
        result.a(a.SUCCESS);
        result.a(0);
        result.b(content);
        return result;
    }

    public void a(a status) {
        a_1 = status;
    }

    public void a(int code) {
        b_1 = code;
    }

    public void b(String message) {
        c_1 = message;
    }

    public a a() {
        return a_1;
    }

    public int b() {
        return b_1;
    }

    public String c() {
        return c_1;
    }
}
