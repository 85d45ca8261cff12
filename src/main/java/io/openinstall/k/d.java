package io.openinstall.k;

/**
 * Logger named by its tag.
 */
public class d {
    private final String tag;

    /**
     * Private: instances come only from a(tag).
     */
    private d(String tag) {
        this.tag = tag;
    }

    public static d a(String tag) {
        return new d(tag);
    }
}
