/*
 * An empty FileProvider subclass that adds no behaviour of its own.
 */
package org.cocos2dx.javascript.utilities;

import android.support.v4.content.FileProvider;

public class InstallProvider extends FileProvider {
}
