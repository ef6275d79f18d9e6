/*
 * Holds one row of location names as a mutable bean: a long id plus five strings for the two
 * airport codes, the airport name, the city name and a short label. It has a no-argument
 * constructor and an all-fields constructor, and its id accessors satisfy DAOEntity. Nothing here
 * checks the strings, so any of them may stay null.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "LOCATION_METADATA": the airport and city names of a Location.
 */
public class LocationMetadata implements DAOEntity {

    /**
     * Primary key read and written through the DAOEntity overrides; as a primitive long, an unset
     * instance carries 0 rather than null.
     */
    private long id;
    private String iata;
    private String icao;
    private String airportName;
    private String cityName;
    private String shortLabel;

    public LocationMetadata() {
    }

    public LocationMetadata(long id, String iata, String icao, String airportName, String cityName, String shortLabel) {
        this.id = id;
        this.iata = iata;
        this.icao = icao;
        this.airportName = airportName;
        this.cityName = cityName;
        this.shortLabel = shortLabel;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getIcao() {
        return icao;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

}
