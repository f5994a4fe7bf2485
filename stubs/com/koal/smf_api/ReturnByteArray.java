// Stand-in for the vendor certificate SDK: an output buffer that a call fills.
package com.koal.smf_api;

public class ReturnByteArray {

    private final int capacity;
    private byte[] values = new byte[0];

    public ReturnByteArray(int capacity) {
        this.capacity = Math.max(0, capacity);
    }

    public byte[] valuesWithCopy() {
        return values.clone();
    }

    public int size() {
        return values.length;
    }

    int capacity() {
        return capacity;
    }

    /**
     * Stores a copy of the bytes. Returns false, and keeps the old content, when they do not fit.
     */
    boolean set(byte[] bytes) {
        if (bytes.length > capacity)
            return false;
        values = bytes.clone();
        return true;
    }
}
