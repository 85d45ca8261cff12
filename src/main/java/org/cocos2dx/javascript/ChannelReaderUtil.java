/*
 * Reads the channel ID embedded in an APK, trying ChannelReader's V2 lookup first and V1 only when
 * that returns null; the result may still be null.
 */
package org.cocos2dx.javascript;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class ChannelReaderUtil {
    
    static  public String getChannel(String apkPath){
        return getChannel(new File(apkPath));
    }
    
    static public String getChannel(File apkFile) {
        String channelId = ChannelReader.getChannelByV2(apkFile);
        if (channelId == null) {
            channelId = ChannelReader.getChannelByV1(apkFile);
        }

        return channelId;

    }
}
