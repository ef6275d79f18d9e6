/*
 * Holds a row's id and whether it is highlighted; the id accessors fulfil DAOEntity, and the flag
 * has a plain getter and setter with no other logic.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "SHOP_PRODUCT_DETAIL": the shop settings of a service child.
 */
public class ShopProductDetail implements DAOEntity {

    private long id;
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean isHighlighted;

    public ShopProductDetail() {
    }

    public ShopProductDetail(long id, boolean isHighlighted) {
        this.id = id;
        this.isHighlighted = isHighlighted;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsHighlighted() {
        return isHighlighted;
    }

    public void setIsHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

}
