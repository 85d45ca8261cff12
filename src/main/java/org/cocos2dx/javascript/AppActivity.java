/*
 * Serves as the entry activity. It publishes itself as the static app and context, then starts the
 * app's helpers in order: SysTools, AliSecurity, the OAID request, and the channel read from the
 * installed APK. The OAID arrives through a callback and replaces the default "0" only when the
 * JSON has an OAID field.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.utilities.SysTools;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Activity {
    public static AppActivity app;

    /**
     * OAID delivered by OAIDHelper; "0" until it arrives.
     */
    public static String oaid = "0";

    private static String channelId;

    public static Context getContext() {
        return app;
    }

    public static String getChannelId() {
        return channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext returns this reference, and it stays null until the first onCreate.
        app = this;
        SysTools.init();
        AliSecurity.init(this);
        new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String json) {
                try {
                    // optString keeps the current value when OAID is absent, and JSON that cannot
                    // be parsed leaves oaid unchanged.
                    oaid = new JSONObject(json).optString("OAID", oaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).getDeviceIds(this);
        // 渠道号写在安装包里
        channelId = ChannelReaderUtil.getChannel(getApplicationInfo().sourceDir);
        Log.d("AppActivity", "channel: " + channelId);
    }
}
