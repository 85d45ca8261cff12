/*
 * Requests the OAID, VAID and AAID device identifiers through MdidSdkHelper and hands them to an
 * AppIdsUpdater as one JSON string. getDeviceIds starts the SDK with this object as its listener
 * and only logs the return code. The SDK later calls OnSupport, which builds the JSON.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class OAIDHelper implements IIdentifierListener {

    /**
     * 获取oaid等设备标识后回调，参数为包含各类id的json字符串。
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String json);
    }

    private AppIdsUpdater _listener;

    public OAIDHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        int result = initSdk(cxt);
        Log.d(this.getClass().getSimpleName(), "return value: " + result);
    }

    /**
     * 初始化MdidSdk以获取oaid等设备标识
     *
     * @return 初始化返回码
     */
    private int initSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Without a supplier the listener is never called.
        if (_supplier == null) {
            return;
        }
        if (_listener != null) {
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            // support is stored as the string "true" or "false", not as a JSON boolean.
            String support = isSupport ? "true" : "false";
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so an id the supplier returns as
            // null is left out, for example {"support":"false","OAID":"x"}.
            try {
                json.put("support", support);
                json.put("OAID", oaid);
                json.put("VAID", vaid);
                json.put("AAID", aaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is delivered even when a put threw, holding only the keys added before the
            // exception.
            _listener.OnIdsAvalid(json.toString());
        }
    }
}
