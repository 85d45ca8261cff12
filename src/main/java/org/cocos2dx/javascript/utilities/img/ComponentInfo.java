/*
 * Holds one composite layer: its content and type plus placement, size, scale, QR margin and text
 * font settings, all public with defaults.
 */
package org.cocos2dx.javascript.utilities.img;

import android.graphics.Color;

public class ComponentInfo {
    public String content = "";
    public String type = "";
    public int width = 1;
    public int height = 1;
    public int px = 0;
    public int py = 0;
    public float scale = 1;
    public int margin = 4;
    public float fontSize = 18;
    public int fontColor = Color.WHITE;

    public ComponentInfo(String value , String typeValue){
        content = value;
        type = typeValue;
    }
}
