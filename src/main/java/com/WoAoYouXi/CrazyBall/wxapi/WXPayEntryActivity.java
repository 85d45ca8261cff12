package com.WoAoYouXi.CrazyBall.wxapi;

/**
 * WeChat starts this activity with its answer to a pay request; it is handled as in
 * WXEntryActivity, which hands it to cc.wechat.payResp on the JS side.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
