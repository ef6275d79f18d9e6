/*
 * Holds a user's profile fields, a group id, an isMe flag and the foreign-key ids of a travel
 * class, passenger type and customer. setFromAuthParamsIfNotNull merges the non-null values of a
 * RegistrationParams into the object. Each to-one relation keeps three things: a Long id field, a
 * cached object, and a transient key recording which id that object was loaded for. A getter loads
 * through the matching DAO of the attached DaoSession whenever the id differs from that key. A
 * setter updates all three under the object's monitor. A session must be attached through
 * __setDaoSession before a getter needs to load, or the getter throws DaoException. equals and
 * hashCode look only at the id.
 */
package com.ixdavel.ife.model;

import com.ixdavel.ife.dataprovider.RegistrationParams;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "USER": a passenger account as the server returns it. The signed-in
 * user is the row with isMe set.
 */
public class User implements DAOEntity {

    /**
     * Primitive, so a user who was never saved has id 0. equals and hashCode depend only on this
     * field.
     */
    private long id;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String seat;
    private String code;
    private String avatarSrc;
    /**
     * Read from the id of the JSON "group" object. The content a user sees depends on it.
     */
    private int groupId;
    /**
     * Marks the signed-in user, the only row the app looks up.
     */
    private boolean isMe;
    private Long travelClassId;
    private Long passengerTypeId;
    /**
     * setFromAuthParamsIfNotNull never changes this field; only the constructor, setCustomerId and
     * setCustomer do.
     */
    private Long customerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private TravelClass travelClass;
    /**
     * The travelClassId the cached object was loaded for. Null means nothing has been resolved
     * yet. It is transient, so serialization does not carry it.
     */
    private transient Long travelClass__resolvedKey;

    private PassengerType passengerType;
    private transient Long passengerType__resolvedKey;

    private Customer customer;
    private transient Long customer__resolvedKey;

    public User() {
    }

    /**
     * The constructor attaches no session, so a relation getter throws until __setDaoSession has
     * run.
     */
    public User(long id, String username, String firstName, String lastName, String email, String password, String seat, String code, String avatarSrc, int groupId, boolean isMe, Long travelClassId, Long passengerTypeId, Long customerId) {
        this.id = id;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.seat = seat;
        this.code = code;
        this.avatarSrc = avatarSrc;
        this.groupId = groupId;
        this.isMe = isMe;
        this.travelClassId = travelClassId;
        this.passengerTypeId = passengerTypeId;
        this.customerId = customerId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean getIsMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public Long getTravelClassId() {
        return travelClassId;
    }

    public void setTravelClassId(Long travelClassId) {
        this.travelClassId = travelClassId;
    }

    public Long getPassengerTypeId() {
        return passengerTypeId;
    }

    public void setPassengerTypeId(Long passengerTypeId) {
        this.passengerTypeId = passengerTypeId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    /**
     * Copies each value the params hold onto this user and keeps the current value where the
     * params hold null. Travel class and passenger type are copied as ids, so their objects
     * reload on the next get.
     */
    public void setFromAuthParamsIfNotNull(RegistrationParams params) {
        // Only null is skipped. An empty string in params still overwrites the stored value.
        if (params.username != null)
            username = params.username;
        if (params.firstName != null)
            firstName = params.firstName;
        if (params.lastName != null)
            lastName = params.lastName;
        if (params.email != null)
            email = params.email;
        if (params.password != null)
            password = params.password;
        if (params.seat != null)
            seat = params.seat;
        if (params.code != null)
            code = params.code;
        if (params.avatarSrc != null)
            avatarSrc = params.avatarSrc;
        // Only the id changes here. For example, with cached key 3 and params.travelClass equal to
        // 5, travelClassId becomes 5, and the next getTravelClass sees 3 ≠ 5 and loads 5.
        if (params.travelClass != null)
            travelClassId = params.travelClass.longValue();
        if (params.passengerType != null)
            passengerTypeId = params.passengerType.longValue();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone.
        if (!(other instanceof User)) {
            return false;
        }
        // Two different users that were never saved both have id 0, so they compare as equal.
        return ((User) other).id == id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so id 4294967297 hashes to 1. Equal ids still give equal
        // hashes, as equals requires.
        return (int) id;
    }

    /** To-one relationship, resolved on first access. */
    public TravelClass getTravelClass() {
        Long __key = this.travelClassId;
        // A null travelClassId leaves the resolved key null after loading, so every call goes back
        // to the session. On a detached entity, every call throws.
        if (travelClass__resolvedKey == null || !travelClass__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TravelClassDao targetDao = daoSession.getTravelClassDao();
            // The load runs outside the lock. The lock only makes the cached object and its key
            // change together.
            TravelClass travelClassNew = targetDao.load(__key);
            synchronized (this) {
                travelClass = travelClassNew;
                travelClass__resolvedKey = __key;
            }
        }
        return travelClass;
    }

    public void setTravelClass(TravelClass travelClass) {
        synchronized (this) {
            this.travelClass = travelClass;
            // A null argument clears the id as well. Setting the key to the new id marks the given
            // object as already resolved, so the next get does not query the DAO.
            travelClassId = travelClass == null ? null : travelClass.getId();
            travelClass__resolvedKey = travelClassId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PassengerType getPassengerType() {
        Long __key = this.passengerTypeId;
        // Follows the same rule as getTravelClass: it reloads whenever passengerTypeId differs
        // from the key last resolved.
        if (passengerType__resolvedKey == null || !passengerType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PassengerTypeDao targetDao = daoSession.getPassengerTypeDao();
            PassengerType passengerTypeNew = targetDao.load(__key);
            synchronized (this) {
                passengerType = passengerTypeNew;
                passengerType__resolvedKey = __key;
            }
        }
        return passengerType;
    }

    public void setPassengerType(PassengerType passengerType) {
        synchronized (this) {
            this.passengerType = passengerType;
            passengerTypeId = passengerType == null ? null : passengerType.getId();
            // With a non-null argument, the id and key now match, so getPassengerType returns this
            // object without loading.
            passengerType__resolvedKey = passengerTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Customer getCustomer() {
        Long __key = this.customerId;
        // Reloads whenever customerId differs from the key last resolved. This is the only path by
        // which a customer object is loaded.
        if (customer__resolvedKey == null || !customer__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomerDao targetDao = daoSession.getCustomerDao();
            Customer customerNew = targetDao.load(__key);
            synchronized (this) {
                customer = customerNew;
                customer__resolvedKey = __key;
            }
        }
        return customer;
    }

    public void setCustomer(Customer customer) {
        synchronized (this) {
            this.customer = customer;
            // Clearing the customer also clears customerId, so the next get finds a null key and
            // goes back to the session.
            customerId = customer == null ? null : customer.getId();
            customer__resolvedKey = customerId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
