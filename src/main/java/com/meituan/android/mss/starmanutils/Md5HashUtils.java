/*
 * Computes an MD5 hex string for a string, reusing MessageDigest instances from a small shared
 * pool guarded by the class lock; md5 borrows a digest, hashes with it, resets it and hands it
 * back to the pool.
 */
package com.meituan.android.mss.starmanutils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public class Md5HashUtils {
    private static final int MAX_POOL_SIZE = 5;
    /**
     * Used as a stack: push and poll both work at the head, so the most recently returned digest
     * is reused first.
     */
    private static final LinkedList<MessageDigest> digestPool = new LinkedList<>();

    private static MessageDigest acquireDigest() {
        MessageDigest digest = null;
        synchronized (Md5HashUtils.class) {
            if (!digestPool.isEmpty()) {
                digest = digestPool.poll();
            }
        }

        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return digest;
    }

    private static void releaseDigest(MessageDigest digest) {
        synchronized (Md5HashUtils.class) {
            // The pool holds at most MAX_POOL_SIZE digests, and any returned beyond that are
            // dropped.
            if (digestPool.size() >= MAX_POOL_SIZE) {
                return;
            }

            digestPool.push(digest);
        }
    }

    public static String md5(String str) {
        String path = null;
        MessageDigest digest = acquireDigest();
        if (digest != null) {
            digest.update(str.getBytes());
            // Signum 1 reads the 16 digest bytes as a positive number, so toString(16) gives
            // lowercase hex without leading zeros.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            path = bigInt.toString(16);
            digest.reset();
        } else {
            // Without an MD5 digest it falls back to the decimal String.hashCode, which can be
            // negative.
            path = String.valueOf(str.hashCode());
        }

        if (digest != null) {
            releaseDigest(digest);
        }

        return path;
    }
}
