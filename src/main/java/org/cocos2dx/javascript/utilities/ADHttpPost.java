/*
 * Forwards calls from Java to the JavaScript object cc.httpRequest. post packs its three strings
 * with the channel id and device model, and calljs turns any list of strings into a JS call that
 * is evaluated on the GL thread.
 */
package org.cocos2dx.javascript.utilities;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ADHttpPost {
    public static Activity activity;

    // JS 侧监听对象
    private static String _jsListener = "cc.httpRequest";

    /*
     * 在这里执行js回调方法
     */
    public static void calljs(final String name, final String... args) {
        final int argc = args.length;

        // The Cocos JS engine is driven from the GL thread, so the eval is posted there instead of
        // running on the caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (argc == 0) {
                    Cocos2dxJavascriptJavaBridge.evalString(_jsListener + "." + name + "()");
                } else {
                    String temp = "";
                    for (int i = 0; i < argc; i++) {
                        // Backslashes are escaped first, so the backslashes added for quotes and
                        // line breaks are not doubled. Each argument becomes a JS string literal:
                        // a"b gives "a\"b", and a null argument becomes "null".
                        String arg = String.valueOf(args[i])
                                .replace("\\", "\\\\")
                                .replace("\"", "\\\"")
                                .replace("\n", "\\n")
                                .replace("\r", "\\r");
                        temp += "\"" + arg + "\",";
                    }
                    // Drops the trailing comma; argc is above zero here, so temp is never empty.
                    temp = temp.substring(0, temp.length() - 1);
                    Cocos2dxJavascriptJavaBridge.evalString(_jsListener + "." + name + "(" + temp + ")");
                }
            }
        });
    }

    public static void post(final String appkey, String url, String fileUrl) {
        // Calls cc.httpRequest.get with five string arguments in this order.
        calljs("get", appkey, url, fileUrl, AppActivity.getChannelId(),SysTools.getOSBrand());

    }

}
