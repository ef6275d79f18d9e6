/*
 * Content contract: uuid, nodes, metadata, gallery and retail products of a persisted entity.
 */
package com.ixdavel.ife.model;

import java.util.List;

public interface IContent extends DAOEntity {
    String getUuid();
    List<? extends Node> getNodes();
    Metadata getMetadata();
    Gallery getGallery();
    List<? extends RetailProduct> getRetailProducts();
}
