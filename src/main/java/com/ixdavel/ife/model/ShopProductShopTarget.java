/*
 * Holds one link row between two ids: a boxed id that stays null until an insert or setId gives it
 * a value, and the firstId and secondId pair exposed through JoinTableEntity.
 * ShopProductShopTargetDao writes and reads the fields in the order id, firstId, secondId.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "SHOP_PRODUCT_SHOP_TARGET": one row linking a product (firstId) to a
 * target (secondId).
 */
public class ShopProductShopTarget implements JoinTableEntity {

    private Long id;
    private long firstId;
    private long secondId;

    public ShopProductShopTarget() {
    }

    public ShopProductShopTarget(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getFirstId() {
        return firstId;
    }

    @Override
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    @Override
    public long getSecondId() {
        return secondId;
    }

    @Override
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

}
