package io.openinstall.k;

/**
 * Logger named by its tag.
 */
public class d {
    private final String a_1;

    private d(String tag) {
        a_1 = tag;
    }

    public static d a(String tag) {
        return new d(tag);
    }
}
