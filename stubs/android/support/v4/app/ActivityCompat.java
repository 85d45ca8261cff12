package android.support.v4.app;

import android.content.Context;
import android.os.Process;

/** Stand-in for the support library's ActivityCompat (not served on Maven Central). */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
