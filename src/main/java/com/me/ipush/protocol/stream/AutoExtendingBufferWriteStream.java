/*
 * Append-only stream that copies written bytes into a growing buffer at an advancing position;
 * reading throws.
 */
package com.me.ipush.protocol.stream;

import com.me.ipush.protocol.exception.ProtocolException;

public class AutoExtendingBufferWriteStream extends AbstStream {

    private AutoExtendingBuffer buf;
    private int position = 0;
    
    public AutoExtendingBufferWriteStream(int initCapacity, double extendingFactor) {
        buf = new AutoExtendingBuffer(initCapacity, extendingFactor);
        position = 0;
    }
    
    @Override
    public int read(byte[] buf, int offset, int len) throws ProtocolException {
        throw new ProtocolException("This method is not implemented!");
    }

    @Override
    public void write(byte[] _buf, int offset, int len) {
        // Capacity must cover position plus len, not len alone, because the bytes are added after
        // those already written.
        buf.extendWhenNecessary(position + len);
        System.arraycopy(_buf, offset, buf.toByteArray(), position, len);
        position += len;
    }
    
    @Override
    public byte[] getBuffer() {
        // Returns the whole backing array, which can be longer than the bytes written; getPosition
        // keeps the base default of 0.
        return buf.toByteArray();
    }
    
    public void reset() {
        // Only rewinds the position; old bytes stay until later writes overwrite them.
        position = 0;
    }

}
