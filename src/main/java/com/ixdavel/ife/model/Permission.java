package com.ixdavel.ife.model;

/**
 * Entity mapped to table "PERMISSION": the permission a MediaItem needs; its uuid must be among the
 * authentication's permissions.
 */
public class Permission implements DAOEntity {

    private long id;
    private String uuid;

    public Permission() {
    }

    public Permission(long id, String uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
