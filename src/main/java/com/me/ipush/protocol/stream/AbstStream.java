/*
 * Base for the byte streams that protocol data passes through. Subclasses implement read and write
 * and may override the buffer accessors, whose defaults report no buffer, position 0 and -1
 * available space.
 */
package com.me.ipush.protocol.stream;

import com.me.ipush.protocol.exception.ProtocolException;

public abstract class AbstStream {
    
    public abstract int read(byte[] buf, int offset, int len) throws ProtocolException;
    
    public abstract void write(byte[] buf, int offset, int len) throws ProtocolException;
    
    public byte[] getBuffer() {
        return null;
    }
    
    public int getPosition() {
        return 0;
    }
    
    public int getAvailableSpace() {
        return -1;
    }
    
    public void consumeBuffer(int size) {
        
    }
    
    /**
     * Calls read until len bytes arrive or a read returns 0 or less. For example, len 10 with
     * reads of 6 and then 0 returns 6.
     */
    public int readAvailableData(byte[] _buf, int offset, int len) throws Exception {
        int totalByteRead = 0;
        int byteRead = 0;
        while (totalByteRead < len) {
            byteRead = read(_buf, offset + totalByteRead, len - totalByteRead);
            if (byteRead <= 0) {
                break;
            }
            totalByteRead += byteRead;
        }
        return totalByteRead;
    }
    
}
