/*
 * Produces lowercase hexadecimal SHA-1 digests of a single file, a whole directory tree, or a
 * string. digestTree hashes each file with digestFileHex and recurses into subdirectories. It then
 * joins the pieces and hashes that text with digestString, so one value sums up the tree.
 * digestFile builds its hex text with its own toHex helpers instead of BigInteger.
 */
package com.meituan.android.loader.impl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {
    /**
     * Index i holds the hex character for nibble value i.
     */
    protected static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Synchronized on the class, so concurrent calls run one at a time. Reads the file in 1 KB
     * chunks and hashes each chunk until read returns 0 or -1.
     */
    public synchronized static String digestFile(File file) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("SHA-1");
            FileInputStream in = new FileInputStream(file);
            byte buffer[] = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
        }

        final byte[] digest = messagedigest.digest();
        return toHex(digest);
    }

    private static String toHex(byte[] bytes) {
        // A 20-byte SHA-1 digest becomes 40 characters.
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int length) {
        final StringBuffer hexString = new StringBuffer(2 * length);
        final int end = offset + length;

        for (int i = offset; i < end; i++) {
            appendHexPair(bytes[i], hexString);
        }

        return hexString.toString();
    }

    /**
     * Masking with 0xF0 before the shift removes sign extension. Byte 0x3A gives '3' and 'a', and
     * byte -1 (0xFF) gives 'f' and 'f'.
     */
    private static void appendHexPair(byte b, final StringBuffer hexString) {
        char highDigit = HEX_DIGITS[(b & 0xF0) >> 4];
        char lowDigit = HEX_DIGITS[(b & 0x0F)];
        hexString.append(highDigit);
        hexString.append(lowDigit);
    }

    /**
     * A file root adds its own digest. A directory adds its children's results in the order
     * listFiles returns them, so the final value depends on that order. If listFiles returns null,
     * nothing is added and the digest of the empty string is returned.
     */
    public static String digestTree(File root) {
        StringBuilder sb = new StringBuilder();
        if (root.isFile()) {
            sb.append(digestFileHex(root));
        }

        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File sub : files) {
                    if (sub.isDirectory()) {
                        sb.append(digestTree(sub));
                    } else {
                        sb.append(digestFileHex(sub));
                    }
                }
            }
        }
        return digestString(sb.toString());
    }

    /**
     * Returns null when the argument is not a regular file or when reading fails. BigInteger with
     * signum 1 reads the digest as a positive number before printing it in base 16.
     */
    public static String digestFileHex(File file) {
        String value = null;
        if (file.isFile()) {
            MessageDigest digester;
            FileInputStream fis;
            byte[] buffer = new byte[1024];

            try {
                digester = MessageDigest.getInstance("SHA-1");
                fis = new FileInputStream(file);

                while (true) {
                    int len = fis.read(buffer, 0, 1024);
                    if (len == -1) break;
                    digester.update(buffer, 0, len);
                }

                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            BigInteger bi = new BigInteger(1, digester.digest());
            value = bi.toString(16);
        }

        return value;
    }


    /**
     * Hashes the UTF-8 bytes of the text, and checked exceptions for the encoding or algorithm are
     * rethrown unchecked.
     */
    public static String digestString(String content) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            byte[] digest = digester.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(40);
            int len = digest.length;

            for (int i = 0; i < len; ++i) {
                byte b = digest[i];
                // b & 255 turns the signed byte into 0..255, and a zero high nibble gets a leading
                // "0". So 0x07 prints as "07" and 0xAB as "ab", which keeps every byte at two
                // characters.
                int n = b & 255;
                int m = n >> 4;
                if (m == 0) {
                    sb.append("0");
                    sb.append(Integer.toHexString(n));
                } else {
                    sb.append(Integer.toHexString(n));
                }
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
