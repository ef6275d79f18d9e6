/*
 * A localized, persisted genre with a sort position and a usual name.
 */
package com.ixdavel.ife.model;

public interface ICatalogGenre extends DAOEntity, ILocalized {
    int getPosition();

    String getUsualName();
}
