/*
 * Checked exception used by the protocol stream and message conversion code; each constructor
 * forwards its message and cause to Exception.
 */
package com.me.ipush.protocol.exception;

public class ProtocolException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public ProtocolException() {
    }
    
    public ProtocolException(String info) {
        super(info);
    }
    
    public ProtocolException(String info, Throwable th) {
        super(info, th);
    }
    
    public ProtocolException(Throwable th) {
        super(th);
    }
    
}
