package com.WoAoYouXi.CrazyBall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.wechat.WechatConstants;

/**
 * WeChat starts this activity with its answer to a pay request; the answer goes to
 * cc.wechat.payResp on the JS side.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXEntryActivity.calljs("payResp", String.valueOf(resp.errCode));
        }
    }
}
