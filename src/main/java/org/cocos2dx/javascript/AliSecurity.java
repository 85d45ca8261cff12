/*
 * Initializes the device security SDK, obtains a session token and passes the outcome to
 * JavaScript as cc.aliSecurity.aliDeviceListener(code, session) on the Cocos GL thread. init must
 * run first, because it stores the Context that start, getSession and saveItem read. The SDK's
 * init callback sets the static initFlag, with 10000 meaning success. start initializes again
 * while the flag is false and otherwise fetches the session. A session obtained once is kept in
 * default SharedPreferences and reused on later calls.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AliSecurity {

    /**
     * Holds the last session read from preferences or from the SDK; both the caller's thread and
     * the fetch thread write it.
     */
    static String session;//getSession 返回的session
    static boolean initFlag;
    static Context context;
    private static final String SessionKey = "BALL_SESSIONFLAG";

    //初始化设备安全SDK
    public static void init(Context context) {
        AliSecurity.context = context;
        SecurityDevice.getInstance().init(AliSecurity.context, "YOUR_ALI_SECURITY_APP_KEY", new SecurityInitListener() {
            @Override
            public void onInitFinish(int code) {

                // Any code other than 10000 is a failure, and JS gets that code with an empty
                // session.
                if (10000 != code) {
                    Log.e("aliSecurity", "初始化失败，继续调用getSession获取的结果是无效的.");
                    initFlag = false;
                    calljs("aliDeviceListener", String.valueOf(code), "");
                } else {
                    Log.i("aliSecurity", "初始化成功.");
                    initFlag = true;
                }
            }
        });
    }

    //判断是否之前是否初始化成功了。
    public static boolean checkInit() {
        if (initFlag) {
            Log.d("aliSecurity", "initSdk:true ");
            return true;
        } else {
            Log.d("aliSecurity", "initSdk:false ");
            return false;
        }
    }

    //未初始化时先初始化，然后获取session
    public static void start() {
        if (context == null) {
            return;
        }
        // initFlag is false both after a failed init and while an earlier init has not yet called
        // back, so either case starts another init here.
        if (!checkInit()) {
            SecurityDevice.getInstance().init(context, "YOUR_ALI_SECURITY_APP_KEY", new SecurityInitListener() {
                @Override
                public void onInitFinish(int code) {

                    if (10000 != code) {
                        Log.e("aliSecurity", "初始化失败，继续调用getSession获取的结果是无效的.");
                        initFlag = false;
                        calljs("aliDeviceListener", String.valueOf(code), "");
                    } else {
                        Log.i("aliSecurity", "初始化成功.");
                        initFlag = true;
                        // Here the session is fetched only after this init has succeeded.
                        getSession();
                    }
                }
            });
        } else {
            getSession();
        }
    }

    //获取session（优先读取本地保存的）并传递给js
    public static void getSession() {

        // A saved value takes precedence, so the SDK is asked only when no session has been stored
        // yet.
        session = PreferenceManager.getDefaultSharedPreferences(context).getString(SessionKey, null);
        if (session == null) {
            // The SDK call runs on a new thread. Only a session with code 10000 is saved, so a
            // failure leaves nothing stored and the next call asks again.
            new Thread() {
                @Override
                public void run() {
                    SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                    // If the SDK returns null, JS is given an empty code string.
                    if (securitySession != null && 10000 == securitySession.code) {
                        session = securitySession.session;
                        saveItem(SessionKey, session);
                        //把session 传递给js
                        calljs("aliDeviceListener", String.valueOf(securitySession.code), securitySession.session);

                    } else {
                        //把session 传递给js
                        calljs("aliDeviceListener",
                                securitySession != null ? String.valueOf(securitySession.code) : "", "");
                    }

                }

            }.start();
        } else {
            //把session 传递给js
            Log.d("aliSecurity", "getSession: true");
            // A saved session is always reported with code 10000.
            calljs("aliDeviceListener", String.valueOf(10000), session);
        }

    }


    static void calljs(final String name, final String... args) {
        final int argc = args.length;
        // Evaluation is queued on the GL thread, so calljs can be called from the SDK callback or
        // from the fetch thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (argc == 0) {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.aliSecurity." + name + "()");
                } else {
                    // Each argument is quoted and followed by a comma, and substring then drops
                    // the last comma. For example, calljs("aliDeviceListener", "10000", "abc")
                    // evaluates cc.aliSecurity.aliDeviceListener("10000","abc").
                    String argv = "";
                    for (int i = 0; i < argc; i++) {
                        argv += "\"" + args[i] + "\",";
                    }
                    argv = argv.substring(0, argv.length() - 1);

                    Cocos2dxJavascriptJavaBridge.evalString("cc.aliSecurity." + name + "(" + argv + ")");


                }
            }
        });

    }


    static void saveItem(String key, String data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString(key, data);
        // commit writes synchronously, so the session is stored before getSession notifies JS.
        ed.commit();

        Log.d("aliSecurity", "saveItem: " + key);
    }

}
