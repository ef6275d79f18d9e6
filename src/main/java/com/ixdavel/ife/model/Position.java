/*
 * Holds one stored position sample as plain fields with getters and setters and no logic of its
 * own, with the id required by DAOEntity. Primitive fields always hold a number. The wrapper and
 * Date fields may be null.
 */
package com.ixdavel.ife.model;

import java.util.Date;

/**
 * Entity mapped to table "POSITION": one position of the aircraft along the flight.
 */
public class Position implements DAOEntity {

    private long id;
    /**
     * These three fields are primitive, so a Position built with the no-argument constructor
     * reports altitude, latitude and longitude as 0 until they are set.
     */
    private int altitudeMeters;
    /**
     * Wrapper types let these values be absent; unboxing a null one into an int or long throws
     * NullPointerException.
     */
    private Integer bearingInDegree;
    private Integer distanceTraveledKilometers;
    private double latitude;
    private double longitude;
    /**
     * The same Date object is stored and returned with no copy, so changing the returned Date
     * changes this entity too.
     */
    private Date createdAt;
    private Integer remainingDistanceKilometers;
    private Integer speedKilometersPerHour;
    private Long timeLeft;

    public Position() {
    }

    /**
     * Arguments follow the field order: the primitive parameters need a value, while the wrapper
     * and Date parameters accept null.
     */
    public Position(long id, int altitudeMeters, Integer bearingInDegree, Integer distanceTraveledKilometers, double latitude, double longitude, Date createdAt, Integer remainingDistanceKilometers, Integer speedKilometersPerHour, Long timeLeft) {
        this.id = id;
        this.altitudeMeters = altitudeMeters;
        this.bearingInDegree = bearingInDegree;
        this.distanceTraveledKilometers = distanceTraveledKilometers;
        this.latitude = latitude;
        this.longitude = longitude;
        this.createdAt = createdAt;
        this.remainingDistanceKilometers = remainingDistanceKilometers;
        this.speedKilometersPerHour = speedKilometersPerHour;
        this.timeLeft = timeLeft;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getAltitudeMeters() {
        return altitudeMeters;
    }

    public void setAltitudeMeters(int altitudeMeters) {
        this.altitudeMeters = altitudeMeters;
    }

    public Integer getBearingInDegree() {
        return bearingInDegree;
    }

    public void setBearingInDegree(Integer bearingInDegree) {
        this.bearingInDegree = bearingInDegree;
    }

    public Integer getDistanceTraveledKilometers() {
        return distanceTraveledKilometers;
    }

    public void setDistanceTraveledKilometers(Integer distanceTraveledKilometers) {
        this.distanceTraveledKilometers = distanceTraveledKilometers;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getRemainingDistanceKilometers() {
        return remainingDistanceKilometers;
    }

    public void setRemainingDistanceKilometers(Integer remainingDistanceKilometers) {
        this.remainingDistanceKilometers = remainingDistanceKilometers;
    }

    public Integer getSpeedKilometersPerHour() {
        return speedKilometersPerHour;
    }

    public void setSpeedKilometersPerHour(Integer speedKilometersPerHour) {
        this.speedKilometersPerHour = speedKilometersPerHour;
    }

    public Long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(Long timeLeft) {
        this.timeLeft = timeLeft;
    }

}
