/*
 * Read stream over an AutoExtendingBuffer. fillinData loads a block, read and consumeBuffer move
 * position toward limit, and getAvailableSpace reports what is left.
 */
package com.me.ipush.protocol.stream;

import com.me.ipush.protocol.exception.ProtocolException;

public class AutoExtendingBufferReadStream extends AbstStream {
    
    private AutoExtendingBuffer buf;
    private int position = 0;
    private int limit = 0;
    
    public AutoExtendingBufferReadStream(int initCapacity, double extendingFactor) {
        buf = new AutoExtendingBuffer(initCapacity, extendingFactor);
    }

    @Override
    public int read(byte[] _buf, int offset, int len) {
        // Reads no more than what remains. With limit 8, position 5 and len 10, it copies 3 bytes
        // and returns 3; once drained it returns 0, which ends the loop in readAvailableData.
        int sizeToRead = Math.min(len, getAvailableSpace());
        System.arraycopy(buf.toByteArray(), position, _buf, offset, sizeToRead);
        consumeBuffer(sizeToRead);
        return sizeToRead;
    }
    
    /**
     * Replaces any unread data: the block is copied to the start of the buffer, and position and
     * limit are reset to cover just the new block.
     */
    public void fillinData(byte[] _buf, int offset, int len) {
        buf.extendWhenNecessary(len);
        System.arraycopy(_buf, offset, getBuffer(), 0, len);
        position = 0;
        limit = len;
    }

    @Override
    public byte[] getBuffer() {
        return buf.toByteArray();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getAvailableSpace() {
        return limit - position;
    }

    @Override
    public void consumeBuffer(int size) {
        position += size;
    }

    @Override
    public void write(byte[] buf, int offset, int len) throws ProtocolException {
        throw new ProtocolException("This method is not implemented!");
    }

}
