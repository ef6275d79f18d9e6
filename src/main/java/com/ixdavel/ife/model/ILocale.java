/*
 * Read-only view of one locale entry: its text fields and its default marker.
 */
package com.ixdavel.ife.model;

public interface ILocale {

    String getDynamicField();
    String getName();

    boolean getIsDefault();

    String getLocale();
}
