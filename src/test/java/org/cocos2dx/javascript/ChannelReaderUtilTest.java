/*
 * Checks reading the channel from APKs built by Apks. A signing-block channel is found whether
 * alone or next to a zip comment, and a zip comment alone is also read. null comes back for an APK
 * with neither and for a missing file. getChannel is called here with both a path and a File.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelReaderUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelComesFromTheSigningBlockFirstThenTheZipComment() throws Exception {
        assertEquals("xiaomi", ChannelReaderUtil.getChannel(Apks.write(folder.newFile(), null, "xiaomi").getPath()));
        assertEquals("oppo", ChannelReaderUtil.getChannel(Apks.write(folder.newFile(), "oppo", null)));
        // When both are present, the signing-block value wins over the zip comment.
        assertEquals("vivo", ChannelReaderUtil.getChannel(Apks.write(folder.newFile(), "oppo", "vivo")));
        assertNull(ChannelReaderUtil.getChannel(Apks.write(folder.newFile(), null, null)));
        assertNull(ChannelReaderUtil.getChannel(folder.getRoot().getPath() + "/absent.apk"));
    }
}
