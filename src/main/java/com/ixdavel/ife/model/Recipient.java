package com.ixdavel.ife.model;

/**
 * Entity mapped to table "RECIPIENT": an address a flight was shared with from a service node.
 * Rows are created on the device, so the id is assigned by SQLite on insert.
 */
public class Recipient {

    private Long id;
    private String email;
    private String firstname;
    private String lastname;
    private boolean isFollower;
    private Long serviceNodeId;

    public Recipient() {
    }

    public Recipient(Long id, String email, String firstname, String lastname, boolean isFollower, Long serviceNodeId) {
        this.id = id;
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.isFollower = isFollower;
        this.serviceNodeId = serviceNodeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public boolean getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    public Long getServiceNodeId() {
        return serviceNodeId;
    }

    public void setServiceNodeId(Long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

}
