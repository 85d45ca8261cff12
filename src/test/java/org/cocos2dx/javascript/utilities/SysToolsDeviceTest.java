/*
 * Checks the SysTools device readers against Robolectric's shadow services after launching
 * AppActivity. It covers version and ids, the MAC by API level, phone identity behind permissions,
 * dual SIM and SIM state, clipboard, vibration and toasts. Tests that change the static
 * Build.VERSION.SDK_INT set it back to 35 in a finally block, so the change cannot leak into later
 * tests.
 */
package org.cocos2dx.javascript.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SysToolsDeviceTest {
    private AppActivity app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceAndOsInfoAreReadFromTheDevice() {
        // ANDROID_ID is written first so that getAndroidId has a known value to return.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("1.0", SysTools.getProgramVersion());
        assertEquals("a1b2c3", SysTools.getAndroidId());
        assertEquals(Build.VERSION.RELEASE, SysTools.getOSVersion());
        assertEquals(Build.MODEL, SysTools.getOSBrand());
        assertEquals(Build.BRAND, SysTools.getPhoneBrand());
        assertEquals(Build.MODEL, SysTools.getPhoneModel());
        // 35 is the level these tests run at, and it is the value restored after each SDK_INT
        // change below.
        assertEquals(35, SysTools.getSDKInt());
        assertEquals(System.getProperty("http.agent", ""), SysTools.getUserAgent());
        // Expected as 32 lowercase hex digits, with no hyphens.
        assertTrue(SysTools.CreateUUID().matches("[0-9a-f]{32}"));
    }

    @Test
    public void macComesFromWifiBelowApi23AndFromTheInterfacesFrom24() {
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        // At the default level, the MAC set on the Wi-Fi connection is expected not to be
        // returned.
        assertNotEquals("0A:1B:2C:3D:4E:5F", SysTools.getMAC());
        // At API 22, the Wi-Fi MAC is expected, in upper case.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals("0A:1B:2C:3D:4E:5F", SysTools.getMAC());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void phoneIdentityNeedsThePhoneStatePermission() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("860000000000001");
        shadowOf(phone).setImei(1, "860000000000002");
        shadowOf(phone).setMeid("A0000000000001");
        // Without a phone permission, each reader gives an empty string.
        assertEquals("", SysTools.getDeviceId());
        assertEquals("", SysTools.getDeviceId(1));
        assertEquals("", SysTools.getMeId());

        // Granting READ_PRIVILEGED_PHONE_STATE is expected to reveal the IMEI for slots 0 and 1
        // and the MEID.
        shadowOf(app.getApplication()).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
        assertEquals("860000000000001", SysTools.getDeviceId());
        assertEquals("860000000000002", SysTools.getDeviceId(1));
        assertEquals("A0000000000001", SysTools.getMeId());

        // Before API 26 there is no getImei: the IMEI is the device id.
        shadowOf(phone).setDeviceId("860000000000011");
        shadowOf(phone).setDeviceId(1, "860000000000012");
        // READ_PHONE_STATE is granted before dropping to API 23, where the device ids set above
        // are expected back for both slots.
        shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertEquals("860000000000011", SysTools.getDeviceId());
            assertEquals("860000000000012", SysTools.getDeviceId(1));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void dualSimAndSimStateComeFromTelephony() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // One phone slot is expected to read as not dual SIM, and two slots as dual.
        shadowOf(phone).setPhoneCount(1);
        assertFalse(SysTools.checkIsDoubleTelephone());
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertTrue(SysTools.checkIsDoubleTelephone());
        // The state set for slot 1 is expected back unchanged.
        assertEquals(TelephonyManager.SIM_STATE_READY, SysTools.getSimState(1));
    }

    @Test
    public void clipboardRoundTripsTextAndIsEmptyAtFirst() {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", SysTools.getValueFromClp());
        // Non-ASCII text is expected to survive the round trip.
        SysTools.cpy2clp("邀请码 8848");
        assertEquals("邀请码 8848", SysTools.getValueFromClp());
    }

    @Test
    public void vibrateAndToastReachTheDevice() {
        SysTools.vibrate(120);
        // The shadow vibrator records the requested duration in milliseconds.
        assertEquals(120, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        SysTools.showToast("你好");
        // Idling the main looper runs work queued on it, so a toast shown from there is on record
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }
}
