package com.ixdavel.ife.model;

import java.util.List;

public interface ICatalogContent extends IContent {
    List<? extends ICatalogPlayableItem> getMainPlayableItems();
    IFlag getFlag();
    String getCopyright();
    /**
     * The release value is a String; no date parsing happens here.
     */
    String getReleasedAt();
    List<? extends ICatalogGenre> getGenres();
}
