package com.ixdavel.ife.model;

/**
 * Entity mapped to table "STOCK". A retail product refers to its stock through STOCK_ID.
 */
public class Stock implements DAOEntity {

    private long id;

    public Stock() {
    }

    public Stock(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

}
