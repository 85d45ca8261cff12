/*
 * Builds a zip with one entry and can put a V1 channel in the zip comment. For a V2 channel it
 * inserts an APK Signing Block with one channel pair just before the central directory, and raises
 * the central-directory offset in the end record to match.
 */
package org.cocos2dx.javascript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.leon.channel.reader.ChannelReader;

/** Writes small APK files with a channel in the zip comment (V1) and/or the APK Signing Block (V2). */
public class Apks {

    public static File write(File file, String v1Channel, String v2Channel) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
            if (v1Channel != null) {
                out.setComment(v1Channel);
            }
        }
        byte[] bytes = zip.toByteArray();
        if (v2Channel != null) {
            ByteBuffer apk = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // The end-of-central-directory record is 22 bytes plus the comment, so it starts that
            // far from the end; a 5-byte comment, for example, puts it 27 bytes from the end.
            int eocd = bytes.length - 22 - (v1Channel == null ? 0 : v1Channel.getBytes(StandardCharsets.UTF_8).length);
            // Offset 16 of that record holds where the central directory starts.
            int centralDirectory = apk.getInt(eocd + 16);
            byte[] value = v2Channel.getBytes(StandardCharsets.UTF_8);
            // One pair is an 8-byte length, then a 4-byte ID, then the value bytes.
            int pairs = 12 + value.length;
            // The block is an 8-byte size, the pairs, then a second 8-byte size and the 16-byte
            // magic; the two size fields and the magic make up the 24.
            ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
            // Both size fields count everything after the first one, which is pairs plus 24. For
            // example, a 6-byte value gives 18 bytes of pairs, a size of 42 and a 50-byte block.
            block.putLong(pairs + 24).putLong(4 + value.length).putInt(ChannelReader.CHANNEL_BLOCK_ID).put(value);
            block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // apk wraps bytes, so this writes into the array that is copied below. The central
            // directory moves back by the block's length, so its recorded offset grows by the same
            // amount.
            apk.putInt(eocd + 16, centralDirectory + block.capacity());
            ByteArrayOutputStream signed = new ByteArrayOutputStream();
            signed.write(bytes, 0, centralDirectory);
            signed.write(block.array());
            signed.write(bytes, centralDirectory, bytes.length - centralDirectory);
            bytes = signed.toByteArray();
        }
        Files.write(file.toPath(), bytes);
        return file;
    }
}
