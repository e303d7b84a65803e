// Stand-in for the Firebase Realtime Database SDK (not served here): a location in the in-memory
// tree that can be written.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    // Ascending ASCII order, so keys compare in the order they were made.
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(List<String> path) {
        super(path, null);
    }

    /** The path may hold several levels separated by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public void setValue(Object value) {
        FirebaseDatabase.set(path, value);
    }

    public void removeValue() {
        FirebaseDatabase.set(path, null);
    }

    /** The last path segment; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // 8 characters of milliseconds, then 12 random ones; within one millisecond the random part
    // is incremented instead, keeping the order.
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i < 0) {
                now++;
                for (int j = 0; j < 12; j++) {
                    lastRandom[j] = RANDOM.nextInt(64);
                }
            } else {
                lastRandom[i]++;
            }
        } else {
            for (int j = 0; j < 12; j++) {
                lastRandom[j] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
