/*
 * Static helpers the game calls for device facts, clipboard, vibration, toasts, APK install, image
 * saving, file deletion and stored settings. init must run first: it copies AppActivity.app into
 * the shared app field and fetches the clipboard service, and many methods read app directly.
 * Identifier getters choose an API by SDK level and fall back to empty strings, or to the
 * placeholder MAC 02:00:00:00:00:00, when a permission is missing or a call throws. The delete
 * helpers work together: deleteFolder dispatches to deleteFile or to deleteDirectory, and
 * deleteDirectory recurses.
 */
package org.cocos2dx.javascript.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utilities.img.ImageComposite;
import org.cocos2dx.javascript.utilities.img.ImageCompositeRules;

public class SysTools {

    /**
     * Until this runs, app and _clipBoardMgr are null, so the clipboard helpers do nothing or
     * return an empty string.
     */
    public static void init() {
        app = AppActivity.app;
        _clipBoardMgr = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /*
     * 获取程序版本号
     */
    public static String getProgramVersion() {
        String version;
        // Any failure gives an empty string, including a NullPointerException when init has not
        // run yet.
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Used below API 23. Reads the address from WifiInfo and upper-cases it with an English
     * locale, so the result does not depend on the device language. Returns the placeholder when
     * app or the Wi-Fi service is missing.
     */
    private static String getMacDefault() {
        if (app == null) {
            return "02:00:00:00:00:00";
        }
        String mac = "02:00:00:00:00:00";
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        // A failure here is ignored and falls through to the null check below.
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {

        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!mac.isEmpty()) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Used on API 23 only. Reads the wlan0 address from sysfs; the placeholder stays when the file
     * can't be opened.
     */
    private static String getMacAddress() {
        String macSerial = "02:00:00:00:00:00";
        //获取手机mac地址（android 6.0及过期版本）
        File mac = new File("/sys/class/net/wlan0/address");
        try (BufferedReader bf = new BufferedReader(new FileReader(mac))) {
            macSerial = bf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Used from API 24. Scans the network interfaces for wlan0 and formats its hardware bytes as
     * upper-case hex pairs joined by colons. Returns an empty string when wlan0 has no hardware
     * address, and the placeholder when wlan0 is absent or enumeration throws.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two digits and a colon: {0x0A, 0xFF} gives "0A:FF:". For a
                    // byte argument, %02X prints the unsigned value, so -1 prints as FF.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Removes the trailing colon, turning "0A:FF:" into "0A:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Chooses the reader by SDK level: below 23 WifiManager, at 23 sysfs, from 24
     * NetworkInterface. The three branches cover every level, so the initial placeholder is always
     * replaced by a reader's result.
     */
    public static String getMAC() {
        String mac = "02:00:00:00:00:00";
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddress();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        }
        return mac;
    }

    public static String getAndroidId() {
        // The setting can be absent, in which case null is turned into an empty string.
        String android_id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = "";
        }
        return android_id;
    }

    /**
     * 检测是否双卡手机
     */
    public static boolean checkIsDoubleTelephone() {
        // From API 23 the phone count decides, and the method returns at once without logging.
        // Below that, the device counts as dual-SIM only if the reflective getSimStateGemini
        // accepts both slot 0 and slot 1. Any exception leaves the result false.
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isDoubleSim = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneCount = telephonyManager.getPhoneCount();
            return phoneCount > 1;
        } else {
            try {
                Method method = TelephonyManager.class.getMethod("getSimStateGemini", int.class);
                method.invoke(telephonyManager, 0);
                method.invoke(telephonyManager, 1);
                isDoubleSim = true;
            } catch (NoSuchMethodException e) {
                isDoubleSim = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        Log.d("checkIsDoubleTelephone", isDoubleSim ? "YES" : "NO");
        return isDoubleSim;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getOSBrand() {
        // Returns Build.MODEL, the device model; getPhoneBrand returns the brand.
        return android.os.Build.MODEL;
    }

    public static String getUserAgent() {
        // http.agent is the VM's default HTTP user agent; unset gives an empty string.
        String agent = System.getProperty("http.agent");
        if (null == agent) {
            agent = "";
        }
        Log.d("getUserAgent: ", agent);
        return agent;
    }

    /**
     * 获取MEID
     */
    public static String getMeId() {
        // Version and model are only logged; ret is reset to empty before the lookup.
        String ret = Build.VERSION.RELEASE;
        Log.d("getOSVersion: ", ret);

        ret = Build.MODEL;
        Log.d("getOSBrand: ", ret);

        ret = "";

        // Up to API 28 READ_PHONE_STATE is needed, above it READ_PRIVILEGED_PHONE_STATE. Without
        // it the empty string is returned at once.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        } else {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, "android.permission.READ_PRIVILEGED_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        }

        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Below 23 getDeviceId is used; for 23 to 25 the ril.cdma.meid system property is
            // read; from 26 getMeid is called by reflection.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ret = tm.getDeviceId();
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    try {
                        @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                        Method get = c.getMethod("get", String.class, String.class);
                        // SystemProperties.get is static, so the receiver passed to invoke is not
                        // used. The second argument is the default, an empty string when the
                        // property is unset.
                        ret = (String) (get.invoke(c, "ril.cdma.meid", ""));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Method method = tm.getClass().getMethod("getMeid");
                    ret = (String) method.invoke(tm);
                }
            }
            Log.d("getMeId", ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取imei
     */
    public static String getDeviceId() {
        // Same permission gate as getMeId. A throwing telephony call is logged and leaves the
        // empty string.
        String ret = "";

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        } else {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, "android.permission.READ_PRIVILEGED_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26 the legacy getDeviceId is used; from 26 on getImei is looked up by
            // reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ret = tm.getDeviceId();
            } else {
                Method method = tm.getClass().getMethod("getImei");
                ret = (String) method.invoke(tm);
            }
            Log.d("getDeviceId", ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getDeviceId(int simid) {
        String ret = "";
        Log.d("getDeviceId", simid + "===>");
        // Same permission gate as getMeId.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        } else {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(app, "android.permission.READ_PRIVILEGED_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

            // Below API 21 the slot is ignored and the default device id is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ret = tm.getDeviceId();
            } else {
                // getImei(int) exists from API 26; before it the per-slot getDeviceId(int) does.
                Method method = tm.getClass().getMethod(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "getDeviceId" : "getImei", int.class);
                // simid is the slot index, e.g. 1 for the second SIM.
                ret = (String) method.invoke(tm, simid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("getDeviceId", simid + " -> " + ret);
        return ret;
    }

    /**
     * 获取simid 对应卡的状态
     *
     * @param simid
     */
    public static int getSimState(int simid) {
        Log.d("getSimState", "entry double" + simid);

        // From API 26 the state of slot simid is read; below that simid is ignored and the default
        // SIM's state is read.
        int simState = 0;
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // 根据版本的不同选择不同的API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            simState = telephonyManager.getSimState(simid);
        } else {
            simState = telephonyManager.getSimState();
        }

        // 进行匹配判断
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Log.d("getSimState", "simState:未知状态");
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Log.d("getSimState", "simState:无卡");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Log.d("getSimState", "simState:需要PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Log.d("getSimState", "simState:需要PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Log.d("getSimState", "simState:需要NetworkPIN解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                Log.d("getSimState", "simState:良好");
                break;
        }
        Log.d("getSimState", "simState:" + simState);

        return simState;
    }

    /**
     * Set by init and shared by the clipboard helpers.
     */
    private static ClipboardManager _clipBoardMgr;
    private static AppActivity app;

    /* 复制消息到剪切板 */
    public static void cpy2clp(String txt) {
        // "simple text" is only the clip's label; the clipboard content is txt. Nothing happens
        // before init.
        ClipData myClip = ClipData.newPlainText("simple text", txt);
        if (_clipBoardMgr != null) {
            _clipBoardMgr.setPrimaryClip(myClip);
        }
    }

    /*读取剪切板内容*/
    public static String getValueFromClp() {
        if (_clipBoardMgr == null) {
            return "";
        }

        if (!_clipBoardMgr.hasPrimaryClip()) {
            return "";
        }

        ClipData clip = _clipBoardMgr.getPrimaryClip();
        ClipData.Item item;
        String text = "";
        int index;
        // All items are concatenated, each coerced to text, so a clip holding "a" and "b" yields
        // "ab".
        for (index = 0; index < clip.getItemCount(); index++) {
            item = clip.getItemAt(index);
            text += item.coerceToText(app);
        }
        return text;
    }

    /* 震动 */
    public static void vibrate(int time_ms) {
        // time_ms is in milliseconds; devices without a vibrator are skipped.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(time_ms);
        }
    }

    /* 弹出提示 */
    public static void showToast(final String content) {
        // Toasts must be shown from the UI thread, so the call is posted there.
        app.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(app, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 安装apk */
    public static void installapk(String apkfilepath) {
        // Returns silently before init; a missing file shows a toast and returns.
        if (null == app) {
            return;
        }
        File apkfile = new File(apkfilepath);
        if (!apkfile.exists()) {
            Toast.makeText(app, "安装文件不存在: " + apkfilepath, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent installApk = new Intent();
        String commType = "application/vnd.android.package-archive";
        Uri mAppUri;
        //from N on, the file must be shared through the provider declared in AndroidManifest.xml
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = app.getApplicationInfo().packageName;
            // The authority must match the provider entry in the manifest, or getUriForFile fails.
            String authority = packageName + ".DispelInstallProvider";
            mAppUri = FileProvider.getUriForFile(app, authority, apkfile);
            // Lets the installer read the content URI, which it could not open otherwise.
            installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mAppUri = Uri.fromFile(apkfile);
        }
        // NEW_TASK allows the install screen to start as a new task.
        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApk.setAction(Intent.ACTION_VIEW);
        installApk.setDataAndType(mAppUri, commType);
        app.startActivity(installApk);
    }

    /**
     * Only checks WRITE_EXTERNAL_STORAGE; it never requests it.
     */
    public static boolean verifyStoragePermissions() {
        // Check if we have write permission
        int permission = android.support.v4.app.ActivityCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 保存图片到本地
     *
     * @param imageUri
     */
    public static int saveTextureToLocal(String imageUri) {
        // Return codes: 0 saved and registered, 1 no storage permission, 2 file not openable for
        // writing, 3 write error, 4 gallery insert failed. The decoded bitmap is written back as
        // PNG to the same path, then inserted into MediaStore with the last path segment as its
        // title.
        Log.d("图片地址", imageUri);

        if (!verifyStoragePermissions()) {
            Toast.makeText(app, "权限不足，无法保存", Toast.LENGTH_SHORT).show();
            return 1;
        }

        Bitmap b = BitmapFactory.decodeFile(imageUri);
        // Backslashes become slashes before splitting, so "a\b\c.png" gives the title "c.png". A
        // path with no separator yields one part and keeps "file".
        String tmpfile = imageUri.replaceAll("\\\\", "/");
        String[] fileurls = tmpfile.split("/");

        String filename = "file";
        if (fileurls.length > 1) {
            filename = fileurls[fileurls.length - 1];
        }

        File imageFile = new File(imageUri);

        // A path that holds no decodable image gives 2, as a missing file does, and is left as it
        // is.
        if (b == null) {
            Log.d("保存错误1", imageUri);
            return 2;
        }
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            // Quality 100 has no effect, because PNG is lossless.
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();

            Log.d("保存成功", imageUri);

        } catch (FileNotFoundException e) {
            Log.d("保存错误1", e.toString());

            e.printStackTrace();
            return 2;
        } catch (IOException e) {
            Log.d("保存错误2", e.toString());

            e.printStackTrace();
            return 3;
        }

        try {

            MediaStore.Images.Media.insertImage(AppActivity.getContext().getApplicationContext().getContentResolver(), imageFile.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 4;
        }
        // 最后通知图库更新
        AppActivity.getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(imageFile)));

        return 0;
    }

    public static boolean createQRImageToFile(String url, int width, int height, int logoWidth, String outFile) {
        return ImageComposite.createQRImageToFile(url, width, height, logoWidth, outFile);
    }

    /**
     * The rule named jsonFileName is removed with delRule right after generation, whether or not a
     * bitmap came back. Returns true only when compress succeeds; a null bitmap or any I/O failure
     * gives false.
     */
    public static boolean saveCombieImg(String jsonFileName, String filepath) {
        Bitmap bitmap = ImageComposite.generateBitmap(jsonFileName);
        ImageCompositeRules.delRule(jsonFileName);
        if (bitmap == null) {
            return false;
        }

        File file = new File(filepath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDownloadCacheDirectory() {
        // The absolute path of the system download cache directory.
        return Environment.getDownloadCacheDirectory().getAbsolutePath();
    }

    public static String getExternalStoragePublicDirectory(String type) {
        // Empty string when external storage is not mounted or the directory is null; type is
        // passed to Environment unchanged.
        String sdDir = "";
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStoragePublicDirectory(type);
            if (null == file) {
                sdDir = "";
            } else {
                sdDir = file.getAbsolutePath();
            }
        } else {
            Log.w("DragonSky", "getExternalStoragePublicDirectory: no sdcard");
        }
        return sdDir;
    }

    public static void saveADPolicy(String policyjson) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppActivity.app.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under the key "ad_policy" in the default shared preferences. commit writes
        // synchronously, so the value is on disk when the method returns.
        editor.putString("ad_policy", policyjson);
        editor.commit();
    }

    // 清理webview GPUCache
    public static void cleanWebviewGPUCache() {
        try {
            String gpuCacheDir = app.getFilesDir().getAbsolutePath();
            // The webview data lies beside files/: dropping the last segment of
            // /data/data/pkg/files gives /data/data/pkg, then app_webview/GPUCache/ is appended.
            // Any exception, including one before init, is logged.
            String webviewdir = gpuCacheDir.substring(0, gpuCacheDir.lastIndexOf("/")) + "/app_webview/GPUCache/";
            Log.d("Systools", "cleanWebviewGPUCache: " + gpuCacheDir + ", " + webviewdir);
            deleteFolder(webviewdir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or missing path gives false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        // The separator is appended so the check below sees a directory path.
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Stops at the first child that cannot be deleted and returns false, leaving the remaining
        // children and the directory in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径删除指定的目录或文件
     *
     * @param filePath 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false。
     */
    public static boolean deleteFolder(String filePath) {
        File file = new File(filePath);
        // A missing path gives false; otherwise the call dispatches by file or directory.
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * Log tag for the getters below.
     */
    private static String TAG = "SysTools";

    public static String getPhoneBrand() {
        // BRAND is the maker's name, unlike MODEL, which getPhoneModel and getOSBrand return.
        Log.d(TAG, "getPhoneBrand: " + Build.BRAND);
        return Build.BRAND;
    }

    /**
     * 手机型号
     * */
    public static String getPhoneModel() {
        Log.d(TAG, "getPhoneModel: " + Build.MODEL);
        return Build.MODEL;
    }

    public static int getSDKInt() {
        Log.d(TAG, "getSDKInt: " + Build.VERSION.SDK_INT);
        // The API level, e.g. 28 on Android 9.
        return Build.VERSION.SDK_INT;
    }

    public static String CreateUUID() {
        // The 36-character random UUID loses its four hyphens, leaving 32 hex digits.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Log.d(TAG, "CreateUUID: " + uuid);
        return uuid;
    }

    public static String getOAID() {
        // The OAID that OAIDHelper delivered to AppActivity, "0" until it arrives.
        return AppActivity.oaid;
    }
}
