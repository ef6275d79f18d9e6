package com.ixdavel.ife.dataprovider;

/**
 * Json wrapper for the response item
 */
final public class ResponseItem {
    /**
     * Both are kept as plain strings; either may be null.
     */
    public String key;
    public String value;
}
