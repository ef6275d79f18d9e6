package com.ixdavel.ife.model;

/**
 * The error body the server sends with a failed request, read with Gson. Not stored in the
 * database.
 */
public class ServerError {

    /**
     * The server's error number. 8 means the stored register is no longer valid.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
