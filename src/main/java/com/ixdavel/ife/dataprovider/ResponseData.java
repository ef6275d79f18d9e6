package com.ixdavel.ife.dataprovider;

/**
 * Json wrapper for a response data.
 */
final public class ResponseData {
    /**
     * Public so the JSON mapper can fill it; may stay null.
     */
    public ResponseItem item;
}
