/*
 * Drives AliSecurity under Robolectric and reads the scripts it sends to JavaScript from the stub
 * bridge's evaluated list. start is expected to send code 10000 with a session, store that session
 * under BALL_SESSIONFLAG, and repeat the same call on the next start. A failed init is expected to
 * send 10001 with an empty session.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliSecurityTest {
    private final List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after launch so that scripts sent during setup are not taken by nextJs.
        js.clear();
    }

    private String nextJs() throws InterruptedException {
        // Waits up to 100 times 50 ms, about five seconds, for a script to arrive. If none comes,
        // remove(0) on the empty list throws IndexOutOfBoundsException.
        for (int i = 0; i < 100 && js.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return js.remove(0);
    }

    @Test
    public void sessionGoesToJsAndIsKeptForTheNextStart() throws Exception {
        AliSecurity.start();
        String first = nextJs();
        assertTrue(first, first.matches("cc\\.aliSecurity\\.aliDeviceListener\\(\"10000\",\"\\w+\"\\)"));
        String session = PreferenceManager.getDefaultSharedPreferences(AppActivity.app).getString("BALL_SESSIONFLAG", null);
        // The stored session must be the same one that was passed to JS.
        assertTrue(first.contains(session));

        AliSecurity.start();
        assertEquals(first, nextJs());
    }

    @Test
    public void aFailedInitPassesItsCodeOn() throws Exception {
        AliSecurity.init(null);
        assertEquals("cc.aliSecurity.aliDeviceListener(\"10001\",\"\")", nextJs());
    }
}
