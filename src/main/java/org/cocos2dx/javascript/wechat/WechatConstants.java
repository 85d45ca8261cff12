/*
 * Static, writable ids read by the WeChat code; WXMain.init overwrites both at startup.
 */
package org.cocos2dx.javascript.wechat;

public class WechatConstants {
    /**
     * 微信开发平台应用id
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 应用对应的 PartnerId
     */
    public static String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

}
