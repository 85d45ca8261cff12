package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine helper: there is no GL thread without the engine, so the
 * runnable runs at once on the caller's thread.
 */
public class Cocos2dxHelper {
    /**
     * Cocos2d-x queues it for later instead.
     */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
