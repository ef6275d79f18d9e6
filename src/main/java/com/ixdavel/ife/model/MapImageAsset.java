/*
 * Holds one stored size of a picture: pixel height and width, a source string, and the id of the
 * owning MapImage row. MapImageAssetDao maps these fields to columns in constructor order, and
 * MapImage.setParentId fills mapImageId when the picture's assets are handled as a one-to-many
 * relation.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "MAP_IMAGE_ASSET": one size of a MapImage.
 */
public class MapImageAsset implements DAOEntity {

    private long id;
    private int height;
    private int width;
    private String src;
    /**
     * Boxed so a row with no owning picture can be read and written as null; MapImageAssetDao
     * leaves bind position 5 unbound in that case.
     */
    private Long mapImageId;

    public MapImageAsset() {
    }

    public MapImageAsset(long id, int height, int width, String src, Long mapImageId) {
        this.id = id;
        this.height = height;
        this.width = width;
        this.src = src;
        this.mapImageId = mapImageId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Long getMapImageId() {
        return mapImageId;
    }

    public void setMapImageId(Long mapImageId) {
        this.mapImageId = mapImageId;
    }

}
