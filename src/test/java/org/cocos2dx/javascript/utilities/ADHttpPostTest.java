/*
 * Checks that ADHttpPost.post sends one cc.httpRequest.get call to JS. Its three arguments are
 * quoted, with quotes, backslashes and newlines escaped, and are followed by the text null and the
 * model robolectric.
 */
package org.cocos2dx.javascript.utilities;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADHttpPostTest {
    @Test
    public void postAsksJsWithChannelAndModelEscaped() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared so that get(0) is the script sent by post.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        ADHttpPost.post("k\"1", "http://127.0.0.1/a\\b", "line1\nline2");

        assertEquals("cc.httpRequest.get(\"k\\\"1\",\"http://127.0.0.1/a\\\\b\",\"line1\\nline2\",\"null\",\"robolectric\")",
                Cocos2dxJavascriptJavaBridge.evaluated.get(0));
    }
}
