package com.ixdavel.ife.model;

/**
 * Entity mapped to table "CUSTOMER". It holds only the id.
 */
public class Customer implements DAOEntity {

    private long id;

    public Customer() {
    }

    public Customer(long id) {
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
