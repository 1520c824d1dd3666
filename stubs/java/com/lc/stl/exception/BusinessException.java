// Stand-in for the maker's client library (com.lc.stl), which no registry serves: the error of a platform call.
package com.lc.stl.exception;

/** A failed platform call: the service's error code, the kind of request (-3: none), and its message. Unchecked. */
public class BusinessException extends RuntimeException {
    public int errorCode;
    public int requestType = -3;

    public BusinessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, int requestType, String message) {
        this(errorCode, message);
        this.requestType = requestType;
    }
}
