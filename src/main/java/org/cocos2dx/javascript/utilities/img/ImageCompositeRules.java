/*
 * Builds, per key, an ordered list of layer descriptions in a static map that every caller shares.
 * addRuleStart records the key being edited and appends a new layer. Each setter then changes only
 * the last layer in that key's list. addRuleEnd clears the editing key, so setters called
 * afterwards do nothing. getComponents and delRule read or drop a whole list by key, so a rule
 * should be finished before it is read.
 */
package org.cocos2dx.javascript.utilities.img;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCompositeRules {
    public static final String QR = "qr";
    public static final String IMG = "img";
    public static final String TEXT ="text";

    /**
     * Lists keep insertion order, and generateBitmap draws layers in that order, so later layers
     * paint over earlier ones.
     */
    private static Map<String, List<ComponentInfo>> _rules = new HashMap<String, List<ComponentInfo>>();
    /**
     * An empty string means no rule is open; every setter checks it before touching the map.
     */
    private static String _editingKey = "";

    /**
     * A repeated key appends another layer to the existing list rather than replacing it, so two
     * calls with key k leave two layers under k.
     */
    public  static  void addRuleStart(String key , String content, String type)
    {
        List<ComponentInfo> ruleArr = null;
        _editingKey = key;
        if(_rules.containsKey(key)){
            ruleArr = _rules.get(key);
        }else{
            ruleArr = new ArrayList<ComponentInfo>();
            _rules.put(key,ruleArr);
        }
        ruleArr.add(new ComponentInfo(content, type));
    }

    /**
     * Changes only the layer added by the latest addRuleStart; every setter below follows the same
     * pattern.
     */
    public  static  void setPostion(int px, int py)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            // A key enters the map only together with its first layer, so the last index is at
            // least 0 unless the list was emptied from outside.
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.px = px;
            component.py = py;
        }
    }

    public  static  void setContentSize(int width, int height)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.width = width;
            component.height = height;
        }
    }

    public  static  void setScale(float scale)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.scale = scale;
        }
    }

    public  static  void setMargin(int margin)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.margin = margin;
        }
    }

    public  static  void setFontSize(float fontSize)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.fontSize = fontSize;
        }
    }

    public  static  void setFontColor(int fontColor)
    {
        if(_editingKey.equals("")) return;
        List<ComponentInfo> ruleArr = null;
        if(_rules.containsKey(_editingKey)){
            ruleArr =  _rules.get(_editingKey);
            ComponentInfo component = ruleArr.get(ruleArr.size() - 1);
            component.fontColor = fontColor;
        }
    }

    public static  void addRuleEnd()
    {
        _editingKey = "";
    }

    /**
     * Drops every layer of the key but leaves the editing key as it is, so setters after deleting
     * the open rule find no list and do nothing.
     */
    public static void delRule(String key)
    {
        if(_rules.containsKey(key)){
            _rules.remove(key);
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter the rule;
     * returns null when the key has no rule.
     */
    public static List<ComponentInfo> getComponents(String key)
    {
        if(_rules.containsKey(key)){
            return  _rules.get(key);
        }
        return  null;
    }
}
