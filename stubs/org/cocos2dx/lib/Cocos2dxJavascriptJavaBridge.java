package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script the app sends
 * is printed as "evalString: <js>" and kept in {@link #evaluated} for the host to read.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<String>();

    public static void evalString(String value) {
        evaluated.add(value);
        System.out.println("evalString: " + value);
    }
}
