/*
 * Mutable set of registration or sign-in fields, keyed by a signature given at construction.
 * String-valued RegisterParameter types go through setParameter(AuthType, String), and the two
 * numeric ones go through the int overload or clearParameter; each method rejects types it does
 * not handle with IllegalArgumentException. fillFrom then completes still-empty fields from a
 * stored User.
 */
package com.ixdavel.ife.dataprovider;

import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.model.User;

public final class RegistrationParams {
	public String signature;
	public String email;
	public String password;
    public String firstName;
    public String lastName;
    public String username;
    public String seat;
    public Integer travelClass;
    public Integer passengerType;
    public String code;
    public String avatarSrc;
    /**
     * active and eulaAgreed are neither counted by hasAnyValue nor printed by toString.
     */
    public Boolean active = true;
    /**
     * Sent as eula_agreed. Defaults to true: the passenger reaches sign-in only through an
     * accepted EULA. false withdraws the consent.
     */
    public Boolean eulaAgreed = true;

    public RegistrationParams(String signature) {
        this.signature = signature;
    }

    /**
     * Handles email, password, first_name, last_name, username, seat and code; travel_class and
     * passenger_type must use the int overload.
     */
    public final void setParameter(RegisterParameter.AuthType authType, String value) {
        switch (authType) {
            case email:
                this.email = value;
                break;

            case password:
                this.password = value;
                break;

            case first_name:
                this.firstName = value;
                break;

            case last_name:
                this.lastName = value;
                break;

            case username:
                this.username = value;
                break;

            case seat:
                this.seat = value;
                break;

            case code:
                this.code = value;
                break;

            default:
                throw new IllegalArgumentException("Wrong value type for authType:" + authType);
        }
    }

    /**
     * Sets travel_class or passenger_type back to null, which also lets a later fillFrom copy the
     * user's value into it.
     */
    public final void clearParameter(RegisterParameter.AuthType authType) {
        switch (authType) {
            case travel_class:
                this.travelClass = null;
                break;

            case passenger_type:
                this.passengerType = null;
                break;

            default:
                throw new IllegalArgumentException("Wrong value type for authType:" + authType);
        }
    }

    public final void setParameter(RegisterParameter.AuthType authType, int value) {
        switch (authType) {
            case travel_class:
                this.travelClass = value;
                break;

            case passenger_type:
                this.passengerType = value;
                break;

            default:
                throw new IllegalArgumentException("Wrong value type for authType:" + authType);
        }

    }

	/**
	 * True when at least one user-entered field, avatarSrc included, is non-null; signature,
	 * active and eulaAgreed are ignored, so a fresh instance returns false.
	 */
	public final boolean hasAnyValue() {
        return (this.email == null && this.password == null && this.firstName == null && this.lastName == null && this.username == null && this.seat == null && this.code == null && this.travelClass == null && this.passengerType == null && this.avatarSrc == null) ? false : true;
    }

	/**
	 * Values already set win: each field is copied from the user only while it is still null, and
	 * the numeric ids only when the user has them. avatarSrc is never filled here, and a null user
	 * changes nothing.
	 */
	public final void fillFrom(User user) {
		if (user == null)
			return;
		if (lastName == null)
			lastName = user.getLastName();
		if (firstName == null)
			firstName = user.getFirstName();
		if (seat == null)
			seat = user.getSeat();
		if (travelClass == null && user.getTravelClassId() != null)
			travelClass = user.getTravelClassId().intValue();
		if (passengerType == null && user.getPassengerTypeId() != null)
			passengerType = user.getPassengerTypeId().intValue();
		if (username == null)
			username = user.getUsername();
		if (code == null)
			code = user.getCode();
		if (email == null)
			email = user.getEmail();
		if (password == null)
			password = user.getPassword();
	}

	@Override
	public String toString() {
		return "signature=" + signature + ", " +
			"email=" + email + ", " +
			"password=" + password + ", " +
			"first_name=" + firstName + ", " +
			"last_name=" + lastName + ", " +
			"username=" + username + ", " +
			"seat=" + seat + ", " +
			"travel_class=" + travelClass + ", " +
			"passenger_type=" + passengerType + ", " +
			"code=" + code + ", " +
			"avatar_src=" + avatarSrc;
	}

}
