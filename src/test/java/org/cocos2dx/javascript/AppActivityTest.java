/*
 * Launches AppActivity once with an oaid secure setting and an APK that carries only a V2 channel.
 * It then checks that the activity became the static app and context, and that the channel, the
 * OAID and AliSecurity are set up. It also checks that the SysTools clipboard round-trips a
 * string.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.cocos2dx.javascript.utilities.SysTools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launchSetsUpTheApp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // This value is expected back from SysTools.getOAID after the launch.
        Settings.Secure.putString(application.getContentResolver(), "oaid", "oaid-of-device");
        // Set before the launch, because onCreate reads the channel from sourceDir.
        application.getApplicationInfo().sourceDir =
                Apks.write(folder.newFile("base.apk"), null, "huawei").getAbsolutePath();

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, AppActivity.app);
        assertSame(activity, AppActivity.getContext());
        assertEquals("huawei", AppActivity.getChannelId());
        assertEquals("oaid-of-device", SysTools.getOAID());
        assertTrue(AliSecurity.checkInit());
        SysTools.cpy2clp("copied");
        assertEquals("copied", SysTools.getValueFromClp());
    }
}
