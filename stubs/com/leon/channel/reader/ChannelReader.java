package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the channel reader library (not served on Maven Central). It reads an APK's
 * channel as UTF-8 text from one of two places: V2, the value of the ID-value pair
 * {@link #CHANNEL_BLOCK_ID} in the APK Signing Block; V1, the zip comment. Null when absent.
 */
public class ChannelReader {
    public static final int CHANNEL_BLOCK_ID = 0x4c4e4843;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannelByV1(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            int commentLength = eocd < 0 ? 0 : (int) read(apk, eocd + 20, 2);
            return commentLength == 0 ? null : readText(apk, eocd + 22, commentLength);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getChannelByV2(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = read(apk, eocd + 16, 4);
            if (centralDirectory < 32 || !SIGNING_BLOCK_MAGIC.equals(readText(apk, centralDirectory - 16, 16))) {
                return null;
            }
            // The block is: size, ID-value pairs (each: 8-byte length, 4-byte id, value), size, magic.
            long pairsEnd = centralDirectory - 24;
            long pair = centralDirectory - read(apk, pairsEnd, 8);
            while (pair >= 0 && pair + 12 <= pairsEnd) {
                long length = read(apk, pair, 8);
                if (length < 4 || pair + 8 + length > pairsEnd) {
                    return null;
                }
                if (read(apk, pair + 8, 4) == CHANNEL_BLOCK_ID) {
                    return readText(apk, pair + 12, (int) (length - 4));
                }
                pair += 8 + length;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long findEndOfCentralDirectory(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        for (long at = length - 22; at >= 0 && at >= length - 22 - 0xffff; at--) {
            if (read(apk, at, 4) == EOCD_SIGNATURE && at + 22 + read(apk, at + 20, 2) == length) {
                return at;
            }
        }
        return -1;
    }

    /** Reads an unsigned little-endian number of size bytes at position. */
    private static long read(RandomAccessFile apk, long position, int size) throws IOException {
        apk.seek(position);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value |= (long) apk.readUnsignedByte() << (8 * i);
        }
        return value;
    }

    private static String readText(RandomAccessFile apk, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(position);
        apk.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
