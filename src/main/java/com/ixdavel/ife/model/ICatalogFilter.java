/*
 * A filter that also narrows by one genre and one flag.
 */
package com.ixdavel.ife.model;

public interface ICatalogFilter extends IFilter {
    ICatalogGenre getGenre();
    IFlag getFlag();
}
