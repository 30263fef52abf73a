/*
 * Growable byte array behind the stream classes; callers ask for a minimum size and then fetch the
 * current array with toByteArray.
 */
package com.me.ipush.protocol.stream;

public class AutoExtendingBuffer {
    
    private byte[] buf;
    private final double extendingFactor;
    
    public AutoExtendingBuffer(int initCapacity, double extendingFactor) {
        if (extendingFactor < 1) {
            throw new IllegalArgumentException("extendingFactor can't be less than 1.0");
        }
        // A capacity of 0 becomes 1, so the array never starts empty.
        buf = new byte[initCapacity == 0 ? 1 : initCapacity];
        this.extendingFactor = extendingFactor;
    }
    
    public void extendWhenNecessary(int size) {
        if (buf.length < size) {
            // Grows to the requested size times the factor, truncated, and keeps the old bytes.
            // For example, a need of 10 with factor 1.5 gives 15.
            byte[] _buf = new byte[(int) (size * extendingFactor)];
            System.arraycopy(buf, 0, _buf, 0, buf.length);
            buf = _buf;
        }
    }

    public byte[] toByteArray() {
        return buf;
    }
}
