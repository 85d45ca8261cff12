/*
 * Receives WeChat's answers and passes them to JavaScript. init builds the shared IWXAPI handle
 * from the app id. Each launch of the activity hands its intent to that handle, which calls back
 * onResp with the answer. onResp picks the answer's kind by its type and forwards the error code,
 * plus the auth code for a login, to a cc.wechat function. That call is queued on the GL thread
 * with each argument quoted and escaped.
 */
package com.WoAoYouXi.CrazyBall.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.wechat.WechatConstants;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * WeChat starts this activity with its answer to a login or share request (and WXPayEntryActivity
 * with its answer to a pay request); the answer goes to cc.wechat on the JS side.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Shared by every instance and by the pay subclass. It is null until init runs, and in that
     * case onCreate finishes without handling the intent.
     */
    private static IWXAPI api;

    public static void init(AppActivity app) {
        api = WXAPIFactory.createWXAPI(app, WechatConstants.APP_ID, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        // Runs in every case, including when api is null, so this activity never stays open after
        // its intent is passed on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: " + resp.getType() + " " + resp.errCode);
        // Answers of any other type are logged and go no further.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 登录授权：errCode 与换取 access_token 用的 code
            calljs("authResp", String.valueOf(resp.errCode), ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            calljs("shareResp", String.valueOf(resp.errCode));
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            calljs("payResp", String.valueOf(resp.errCode));
        }
    }

    /*
     * 在 GL 线程回调 js：cc.wechat.name("arg",...)
     */
    private static void calljs(final String name, final String... args) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String argv = "";
                for (int i = 0; i < args.length; i++) {
                    // Builds a comma-separated list of quoted JS strings. Backslashes are doubled
                    // before quotes are escaped, so the backslash added for a quote is not doubled
                    // again; for example, args 0 and a"b give "0","a\"b".
                    argv += (i == 0 ? "\"" : ",\"") + String.valueOf(args[i]).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                }
                // For example, a share answer with code 0 becomes cc.wechat.shareResp("0").
                Cocos2dxJavascriptJavaBridge.evalString("cc.wechat." + name + "(" + argv + ")");
            }
        });
    }
}
