/*
 * Format error used during decoding, either as one shared instance without a stack trace or, when
 * the inherited isStackTrace flag is set, as a fresh exception for each call.
 */
package com.evvanor.zxing;

public final class FormatException extends ReaderException {

    /**
     * Shared by all callers, so it must not carry per-call state.
     */
    public static final FormatException instance = new FormatException();

    static {
        // 共享实例不记录堆栈
        instance.setStackTrace(NO_TRACE);
    }

    public FormatException() {}

    public FormatException(Throwable cause) {
        super(cause);
    }

    public static FormatException getFormatInstance() {
        return isStackTrace ? new FormatException() :  instance;
    }

    public static FormatException getFormatInstance(Throwable cause) {
        // When the shared instance is returned, the given cause is dropped.
        return isStackTrace ? new FormatException(cause) :  instance;
    }

}
