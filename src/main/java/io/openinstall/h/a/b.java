package io.openinstall.h.a;

/**
 * Result of a post: a status, a code (-1 on failure) and the answer or the failure's message.
 */
public class b {
    public enum a {
        SUCCESS, FAIL
    }

    /**
     * The defaults describe a failure (FAIL, code -1, empty message) until the setters below
     * change them.
     */
    private a status = a.FAIL;
    private int code = -1;
    private String message = "";

    /**
     * 请求成功（HTTP 200）的结果，content 为服务器返回内容
     */
    public static b a(String content) {
        // Success always carries code 0.
        b result = new b();
        result.a(a.SUCCESS);
        result.a(0);
        result.b(content);
        return result;
    }

    public void a(a status) {
        this.status = status;
    }

    public void a(int code) {
        this.code = code;
    }

    public void b(String message) {
        this.message = message;
    }

    public a a() {
        return status;
    }

    public int b() {
        return code;
    }

    public String c() {
        return message;
    }
}
