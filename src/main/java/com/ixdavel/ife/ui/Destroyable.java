package com.ixdavel.ife.ui;

public interface Destroyable {
    /**
     * Allows an object to implement a logic to clear its resources.
     */
    void destroy();
}
