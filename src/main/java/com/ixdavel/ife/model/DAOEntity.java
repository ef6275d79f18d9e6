/*
 * Declares a long identifier that can be read and written.
 */
package com.ixdavel.ife.model;

public interface DAOEntity {
    public long getId();
    public void setId(long id);
}
