/*
 * Sets up the crash reporter through BuglySDK and reads the result back from CrashReport,
 * including version and user id set after Init.
 */
package org.cocos2dx.javascript.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglySDKTest {
    @Test
    public void crashReporterIsSetUpWithTheGamesIds() {
        BuglySDK.InitVersion("0.0.1");
        Robolectric.buildActivity(AppActivity.class).setup();

        BuglySDK.Init("bugly-app-id", true);
        assertEquals("bugly-app-id", CrashReport.getAppID());
        // A version set before Init is expected not to be in effect after it, while versions set
        // after Init are.
        assertNotEquals("0.0.1", CrashReport.getAppVer());

        BuglySDK.InitVersion("2.3.4");
        BuglySDK.InitPlayer("player-42");
        assertEquals("2.3.4", CrashReport.getAppVer());
        assertEquals("player-42", CrashReport.getUserId());

        // Neither call has an assertion, so the test only expects them not to throw.
        BuglySDK.ReportException("ball stuck");
        BuglySDK.testPost();
    }
}
