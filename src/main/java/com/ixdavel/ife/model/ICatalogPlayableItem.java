/*
 * A persisted playable item with an optional duration and its media.
 */
package com.ixdavel.ife.model;

public interface ICatalogPlayableItem extends DAOEntity {
    Integer getDuration();
    MediaItem getMedia();
}
