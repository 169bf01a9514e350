package com.evvanor.zxing;

/**
 * Base of this package's reader exceptions (FormatException); zxing core's own base has
 * package-private constructors. Shared instances carry no stack trace unless isStackTrace is set.
 */
public abstract class ReaderException extends Exception {

    protected static final boolean isStackTrace = false;
    protected static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];

    ReaderException() {}

    ReaderException(Throwable cause) {
        super(cause);
    }
}
