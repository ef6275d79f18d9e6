package com.ixdavel.ife.dataprovider;

/**
 * Json wrapper for a response data.
 */
final public class ResponseData {
    /**
     * Public so the JSON mapper can fill it; may stay null.
     */
    public ResponseItem item;
    /**
     * The server's message for each field it refused; may stay null.
     */
    public Errors errors;

    public static final class Errors {
        public String username;
        public String email;
    }
}
