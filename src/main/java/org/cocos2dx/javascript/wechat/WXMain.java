/*
 * Bridges the game to the WeChat SDK. init stores the app and partner ids, creates and registers
 * one shared API object, and listens for the SDK's refresh broadcast so it can register again. The
 * other methods each build a request (opening the app, login, payment, or sharing text, an image
 * or a webpage) and send it through that shared object, so init must run first or they hit a null
 * field. Image shares use a bitmap composited from the rule keyed by the image url and then delete
 * that rule. Thumbnails are scaled to 150 by 150 and sent as PNG bytes.
 */
package org.cocos2dx.javascript.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.WoAoYouXi.CrazyBall.wxapi.WXEntryActivity;
import com.WoAoYouXi.CrazyBall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utilities.SysTools;
import org.cocos2dx.javascript.utilities.img.ImageComposite;
import org.cocos2dx.javascript.utilities.img.ImageCompositeRules;

public class WXMain {
    private final static String TAG = "WXMain";

    /**
     * Both fields are set only by init and stay null until it runs.
     */
    private static AppActivity app;
    private static IWXAPI wxapi;

    public static void init(String appid , String partnerId){
        app = AppActivity.app;
        // Writes into the shared constants, so AppRegister and any other reader of those fields
        // see these ids from now on.
        WechatConstants.APP_ID = appid;
        WechatConstants.PARTNER_ID = partnerId;
        wxapi = WXAPIFactory.createWXAPI(app, WechatConstants.APP_ID, true);
        wxapi.registerApp(WechatConstants.APP_ID);

        // The receiver is not kept in a field, so this code has no handle to unregister it later.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxapi.registerApp(WechatConstants.APP_ID);
            }
        },new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        WXEntryActivity.init(app);
        WXPayEntryActivity.init(app);
    }

    public static void openWXApp(){
        Log.d(TAG, "openWXApp: ");
        wxapi.openWXApp();
    }

    public static void sendWechatAuthReq(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "MAYTHEFORCEBEWITHU";
        wxapi.sendReq(req);
        Log.d("js waper", "sendWechatAuthReq: ");
    }

    /**
     * An empty partnerId falls back to the id stored by init. appId always comes from the stored
     * constant, and the other values go to the SDK exactly as given.
     */
    public static void sendWechatPayReq(String prepayId ,String timeStamp ,String nonceStr ,String sign , String partnerId){

        if(partnerId.equals("")) {
            partnerId = WechatConstants.PARTNER_ID;
        }

        String appId = WechatConstants.APP_ID;
        final PayReq request = new PayReq();
        request.appId = WechatConstants.APP_ID;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        Log.d(TAG, "==================== Wechat order info start ====================");
        Log.d(TAG, appId);
        Log.d(TAG, partnerId);
        Log.d(TAG, prepayId);
        Log.d(TAG, timeStamp);
        Log.d(TAG, nonceStr);
        Log.d(TAG, sign);
        Log.d(TAG, "==================== Wechat order info end ====================");

        wxapi.sendReq(request);
    }

    /**
     * scene picks the share target and is passed through unchanged; title and desc travel on the
     * message alongside the text.
     */
    public static void sendText(int scene,String content,String title,String desc){
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "text";
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");  // 事务Id
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
        Log.d("sendText", "sendText: finish");
    }

    /**
     * Downloads and composites on the calling thread before anything is sent.
     */
    public static void sendImg(int scene,String imgUrl,String title,String desc)
    {
        Bitmap image = ImageComposite.generateBitmap(imgUrl);
        Log.d("sendImg", "sendImg: 0");
        // The rule is deleted whether or not the bitmap was built, so a second share of the same
        // url gets the plain downloaded image.
        ImageCompositeRules.delRule(imgUrl);
        Log.d("sendImg", "sendImg: 1");
        //send the image
        if(image == null) {
            SysTools.showToast("分享图片加载异常");
            return;
        }
        Log.d("sendImg", "sendImg: 2");
        WXImageObject img_obj = new WXImageObject(image);
        Log.d("sendImg", "sendImg: 3");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = img_obj;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "img";
        Log.d("sendImg", "sendImg: 4");
        // Scales to exactly 150 by 150 whatever the aspect ratio, so non-square images are
        // stretched.
        Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true);
        // Recycled right after making the thumbnail, while img_obj already holds the image, so the
        // image object must have taken its data in its constructor. An image already 150 by 150
        // is its own thumbnail and is recycled with it below.
        if (thumb != image) image.recycle();
        // With needRecycle true the thumbnail is freed after encoding and must not be used
        // afterwards.
        msg.thumbData = bmpToByteArray(thumb , true);
        Log.d("sendImg", "sendImg: 5");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
        Log.d("sendImg", "sendImg: 6");
    }

    /**
     * An icon url, when given, is downloaded on the calling thread before the request is sent.
     */
    public static void sendWebPage(int scene, String urlStr, String iconUrl, String title, String desc){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlStr;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "webpage";

        // With an empty icon url the message goes out with no thumbnail; a failed download or an
        // icon that is no image only shows a toast and still sends.
        if(iconUrl.length() > 0){
            try (InputStream mInputStream = new URL(iconUrl).openStream()){
                //get the img by url
                Bitmap image = BitmapFactory.decodeStream(mInputStream);
                // A stream that decodes to no image takes the same toast path as a network
                // failure.
                if (image == null) throw new IOException("not an image: " + iconUrl);
                Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true);
                // An icon that is already 150 by 150 can come back as the same bitmap, so it is
                // not recycled here and is freed once, after encoding.
                if (thumb != image) image.recycle();
                msg.thumbData = bmpToByteArray(thumb , true);
            }catch (IOException e){
                e.printStackTrace();
                SysTools.showToast("图标加载异常");
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    /**
     * A null type gives only the current milliseconds; otherwise the type is prefixed, e.g. img
     * followed by the time in ms. Two calls with the same type in the same millisecond get the
     * same id.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value has no effect. Recycling before
     * toByteArray is fine because compress has already written every byte into the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing; the try only satisfies the exception
            // that close declares.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
