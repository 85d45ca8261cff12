/*
 * Checks, under Robolectric, how WXMain drives the WeChat Open SDK: init, opening WeChat, login,
 * pay and sharing text, images and web pages, plus the answers that come back to JS. Before each
 * test a fake WeChat package is installed with the signature, SDK metadata and launcher that the
 * SDK checks, WXMain.init is called, and the JS bridge's list of evaluated scripts is cleared.
 * Requests are read back from the activity the SDK starts in WeChat's package. Answers are
 * replayed through MMessageActV2 into the app's entry activity, which should finish and pass a JS
 * call to the bridge.
 */
package org.cocos2dx.javascript.wechat;

import static org.cocos2dx.javascript.utilities.SysToolsImageTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.WoAoYouXi.CrazyBall.wxapi.WXEntryActivity;
import com.WoAoYouXi.CrazyBall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WXMainTest {
    /**
     * REGISTER is the broadcast counted as one registration; the test sends REFRESH and expects
     * the app to register again.
     */
    private static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";
    private static final String REFRESH = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppActivity app;
    /**
     * Despite its name, this is the application's shadow, which records every broadcast and every
     * started activity.
     */
    private ShadowApplication android;

    /** WeChat, as the SDK checks it: its package, signature, SDK level and launcher activity. */
    @Before
    public void installWechatAndInit() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        android = shadowOf(app.getApplication());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature constant is read from the SDK by reflection, so the fake package carries
        // exactly the signature the SDK compares against.
        Class<?> signatures = ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm");
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(signatures, "WX_APP_SIGNATURE"))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The SDK reads its version level and the pay entry class from this metadata in WeChat's
        // package.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // A launcher activity with a MAIN/LAUNCHER filter gives openWXApp something to resolve and
        // start.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        WXMain.init("wx5f3a", "1900000109");
        // Clearing this list makes index 0 in wechatAnswers the answer's own script, not one run
        // during setup.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    private int registrations() {
        int count = 0;
        // The broadcast list only grows, so tests compare a count taken before an action with a
        // count taken after it.
        for (Intent broadcast : android.getBroadcastIntents()) {
            count += REGISTER.equals(broadcast.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** What the SDK handed WeChat's entry activity. */
    private Bundle sentToWechat() {
        // Consumes the next started activity and fails unless that activity is in WeChat's
        // package; the SDK request classes rebuild the request from its extras.
        Intent sent = android.getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat's answer sent to the app's entry activity as WeChat sends it; the JS it gave. */
    private String wechatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=wx5f3a";
        args.bundle = new Bundle();
        // The response fields travel in args.bundle, written there by resp.toBundle.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // getNextStartedActivity returns the intent that MMessageActV2 started, so the token extra
        // is added to that same intent before the entry activity is built from it.
        Intent intent = android.getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        ActivityController<? extends Activity> answer = Robolectric.buildActivity(entry, intent).setup();
        // The entry activity must finish after handling the answer; its JS call is the first
        // script recorded since setup.
        assertTrue(answer.get().isFinishing());
        return Cocos2dxJavascriptJavaBridge.evaluated.get(0);
    }

    @Test
    public void initStoresTheIdsAndRegistersAgainOnEachRefresh() {
        assertEquals("wx5f3a", WechatConstants.APP_ID);
        assertEquals("1900000109", WechatConstants.PARTNER_ID);
        int registered = registrations();
        // init alone should register the app exactly once.
        assertEquals(1, registered);
        app.sendBroadcast(new Intent(REFRESH));
        // Running the main looper delivers the REFRESH broadcast to every receiver listening for
        // it.
        ShadowLooper.idleMainLooper();
        // Once by the receiver WXMain registered, once by AppRegister from the manifest.
        assertEquals(registered + 2, registrations());
    }

    @Test
    public void openWXAppStartsWechat() {
        WXMain.openWXApp();
        // The launcher activity added in setup is the one expected to start.
        assertEquals("com.tencent.mm.ui.LauncherUI", android.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAsksWechatAndItsCodeGoesToJs() {
        WXMain.sendWechatAuthReq();
        // SendAuth.Req rebuilds the request from the extras, so scope and state show what WXMain
        // sent.
        SendAuth.Req req = new SendAuth.Req(sentToWechat());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("MAYTHEFORCEBEWITHU", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "061Ab2ll2";
        // The error code and the login code are passed as quoted strings; ERR_OK is 0.
        assertEquals("cc.wechat.authResp(\"0\",\"061Ab2ll2\")", wechatAnswers(resp, WXEntryActivity.class));
    }

    @Test
    public void payAsksWechatWithTheInitPartnerWhenNoneIsGiven() {
        // The arguments are prepay id, timestamp, nonce, sign and an empty partner id, so the
        // partner id from init must be used, and packageValue is expected to be Sign=WXPay.
        WXMain.sendWechatPayReq("wx201410272009395522657a690389285100", "1412000000", "5K8264ILTKCH16CQ", "C380BEC2BFD727A4", "");
        PayReq req = new PayReq();
        req.fromBundle(sentToWechat());
        assertEquals("wx5f3a", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("5K8264ILTKCH16CQ", req.nonceStr);
        assertEquals("1412000000", req.timeStamp);
        assertEquals("C380BEC2BFD727A4", req.sign);

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // ERR_USER_CANCEL is -2, the only value passed to payResp.
        assertEquals("cc.wechat.payResp(\"-2\")", wechatAnswers(resp, WXPayEntryActivity.class));
    }

    @Test
    public void shareSendsTextImageAndWebPageAndTheAnswerGoesToJs() throws Exception {
        WXMain.sendText(SendMessageToWX.Req.WXSceneTimeline, "来玩疯狂球", "title", "desc");
        SendMessageToWX.Req text = new SendMessageToWX.Req(sentToWechat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        // Only the scene and the text body are checked; title and desc are not read back.
        assertEquals("来玩疯狂球", ((WXTextObject) text.message.mediaObject).text);

        String poster = image(folder.newFile("poster.png"), 400, 300, Color.YELLOW, Bitmap.CompressFormat.PNG);
        WXMain.sendImg(SendMessageToWX.Req.WXSceneSession, poster, "t", "d");
        SendMessageToWX.Req img = new SendMessageToWX.Req(sentToWechat());
        byte[] image = ((WXImageObject) img.message.mediaObject).imageData;
        // The image goes out at its full 400-pixel width, while the thumbnail of the 400 by 300
        // poster comes back 150 pixels high.
        assertEquals(400, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertEquals(150, BitmapFactory.decodeByteArray(img.message.thumbData, 0, img.message.thumbData.length).getHeight());

        WXMain.sendWebPage(SendMessageToWX.Req.WXSceneSession, "https://example.com/ball", "", "t", "d");
        SendMessageToWX.Req page = new SendMessageToWX.Req(sentToWechat());
        assertEquals("https://example.com/ball", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        // An empty icon url sends the page with no thumbnail at all.
        assertNull(page.message.thumbData);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertEquals("cc.wechat.shareResp(\"0\")", wechatAnswers(resp, WXEntryActivity.class));
    }

    @Test
    public void aSquareIconOrImageIsItsOwnThumbnailAndAnIconThatIsNoImageIsLeftOut() throws Exception {
        // A 150 by 150 image is expected to stay as it is: as a web-page icon its centre stays
        // green, and as a shared image its thumbnail keeps width 150.
        String square = image(folder.newFile("square.png"), 150, 150, Color.GREEN, Bitmap.CompressFormat.PNG);
        WXMain.sendWebPage(SendMessageToWX.Req.WXSceneSession, "https://example.com/ball", square, "t", "d");
        byte[] thumb = new SendMessageToWX.Req(sentToWechat()).message.thumbData;
        assertEquals(Color.GREEN, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(75, 75));
        WXMain.sendImg(SendMessageToWX.Req.WXSceneSession, square, "t", "d");
        thumb = new SendMessageToWX.Req(sentToWechat()).message.thumbData;
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        File text = folder.newFile("icon.txt");
        Files.write(text.toPath(), "no image".getBytes("US-ASCII"));
        // An icon that cannot be decoded raises a toast, yet the page is still sent, just without
        // a thumbnail.
        WXMain.sendWebPage(SendMessageToWX.Req.WXSceneSession, "https://example.com/ball", text.toURI().toString(), "t", "d");
        ShadowLooper.idleMainLooper();
        assertEquals("图标加载异常", ShadowToast.getTextOfLatestToast());
        assertNull(new SendMessageToWX.Req(sentToWechat()).message.thumbData);
    }

    @Test
    public void anImageThatFailsToLoadIsNotShared() {
        // A missing image makes sendImg show a toast and start nothing, unlike a bad icon, where
        // the page still goes out.
        WXMain.sendImg(SendMessageToWX.Req.WXSceneSession, new File(folder.getRoot(), "none.png").toURI().toString(), "t", "d");
        ShadowLooper.idleMainLooper();
        assertEquals("分享图片加载异常", ShadowToast.getTextOfLatestToast());
        assertNull(android.getNextStartedActivity());
    }
}
