/*
 * Wraps the Bugly CrashReport library in static calls. Init takes the context from AppActivity,
 * builds a user strategy and starts crash reporting; later calls attach a version, a user id or a
 * caught exception. Init must run before InitVersion, because InitVersion does nothing while the
 * shared context is still null.
 */
package org.cocos2dx.javascript.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.javascript.AppActivity;

public class BuglySDK {

    /**
     * Holds no state of its own; every method is static and shares _context.
     */
    private static final BuglySDK ourInstance = new BuglySDK();

    public static BuglySDK getInstance() {
        return ourInstance;
    }

    /**
     * Set only by Init; InitVersion reads it and skips its call until Init has run.
     */
    private static Context _context = null;

    private BuglySDK() {
    }

    public static void ReportException(String content) {
        CrashReport.postCatchedException(new Throwable(content));
    }

    public static void InitVersion(String versionName) {
        if (_context != null) {
            CrashReport.setAppVersion(_context, versionName);
        }
    }

    public static void InitPlayer(String playerId) {
        CrashReport.setUserId(playerId);
    }

    public static void Init(String appId, boolean isDebugMode) {
        _context = AppActivity.getContext();
        String packageName = _context.getPackageName();
        String processName = GetProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(_context);
        // Only the process whose name equals the package name uploads reports, and so does any
        // process whose name could not be read (null). Example: "pkg" uploads, "pkg:remote" does
        // not.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(_context, appId, isDebugMode, strategy);
    }

    private static String GetProcessName(int pID) {
        String processName = null;
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL bytes. trim strips them,
            // because it removes every character up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pID + "/" + "cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // Null when the file can't be read, which Init treats as the main process.
        return processName;
    }

    // for debug
    public static void testPost() {
        CrashReport.postException(7, "test0", "test 1", "test 3", null);
    }
}
