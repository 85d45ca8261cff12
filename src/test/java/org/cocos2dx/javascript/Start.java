package org.cocos2dx.javascript;

import android.widget.Toast;

import com.android.okhttp.HttpHandler;
import com.android.okhttp.HttpsHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The host's part, not a test: Android (Robolectric) launches AppActivity, then each line of
 * standard input is a bridge call as the game's scripts make it, a JSON array of class, method and
 * arguments. It prints "-> result" for each, "toast: text" for a new toast, and the stub bridge
 * prints "evalString: js" for each script the app sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs run() under JUnit so Robolectric supplies Android. The exit status is 0 only if it
     * passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Android's URLs go through its own HTTP stack (okhttp, in android-all), not the JVM's; the
     * handler can be set once per JVM.
     */
    public static synchronized void useAndroidHttp() {
        // URL.setURLStreamHandlerFactory throws if called twice in one JVM; the flag and
        // synchronized keep this to one call.
        if (!androidHttp) {
            androidHttp = true;
            // Other protocols get null and fall back to the JVM's default handlers.
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler()
                    : "https".equals(protocol) ? new HttpsHandler() : null);
        }
    }

    private static boolean androidHttp;

    @Test
    public void run() throws Exception {
        useAndroidHttp();
        Robolectric.buildActivity(AppActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Remembers the toast left from launch so only toasts caused by the calls are printed.
        Toast shown = ShadowToast.getLatestToast();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                System.out.println("-> " + call(new JSONArray(line)));
            } catch (InvocationTargetException e) {
                System.out.println("-> " + e.getCause());
            } catch (Exception e) {
                System.out.println("-> " + e);
            }
            // Runs queued main-thread work so a toast from this call appears before the check.
            ShadowLooper.idleMainLooper();
            if (ShadowToast.getLatestToast() != shown) {
                shown = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Calls the public static method of that name and number of arguments. */
    static Object call(JSONArray bridgeCall) throws Exception {
        // Class names may come slash-separated, e.g. org/cocos2dx/javascript/AppActivity.
        Class<?> target = Class.forName(bridgeCall.getString(0).replace('/', '.'));
        String name = bridgeCall.getString(1);
        int argc = bridgeCall.length() - 2;
        // Takes the first public static method matching name and argument count; overloads with
        // the same count are not told apart.
        for (Method method : target.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argc
                    && Modifier.isStatic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[argc];
                for (int i = 0; i < argc; i++) {
                    // Arguments start at index 2, after class and method.
                    args[i] = argument(bridgeCall.get(i + 2), types[i]);
                }
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(target.getName() + "." + name + " with " + argc + " arguments");
    }

    private static Object argument(Object value, Class<?> type) {
        // JSON null becomes Java null whatever the parameter type.
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class) {
            // A boolean parameter takes the JSON value as it is.
            return value;
        }
        // Every other parameter gets the value as text, e.g. 5 becomes "5".
        return String.valueOf(value);
    }
}
