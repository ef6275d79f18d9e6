package com.ixdavel.ife.model;

/**
 * Entity mapped to table "HTTP_EXPIRATION": the time, in milliseconds since the epoch, until which
 * the cached answer of the request keyed by id stays valid.
 */
public class HttpExpiration implements DAOEntity {

    private long id;
    private Long expirationDateMillis;

    public HttpExpiration() {
    }

    public HttpExpiration(long id, Long expirationDateMillis) {
        this.id = id;
        this.expirationDateMillis = expirationDateMillis;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Long getExpirationDateMillis() {
        return expirationDateMillis;
    }

    public void setExpirationDateMillis(Long expirationDateMillis) {
        this.expirationDateMillis = expirationDateMillis;
    }
}
