/*
 * JSON holder pairing a result code and message with a ResponseData payload; toString prints all
 * three.
 */
package com.ixdavel.ife.dataprovider;

/**
 * Json wrapper for the API response.
 */
final public class ApiResponse {
    public ResponseData data;
    private int code;
    private String message;

    @Override
    public final String toString() {
        return "[code=" + this.code + ", msg=" + this.message + ", data=" + this.data + "]";
    }
}
