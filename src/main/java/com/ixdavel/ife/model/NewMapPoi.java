/*
 * Carries one map point of interest (coordinates, name, type, country, population, and capital and
 * permanent flags) behind the IMapPoi interface, so map code can handle these points without
 * depending on this class. Every accessor overrides IMapPoi except the uuid pair, which only code
 * holding a NewMapPoi can reach.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "NEW_MAP_POI": a point of interest of the map (newer geodata service).
 */
public class NewMapPoi implements IMapPoi {

    /**
     * Primitive, so the id is never null; an id that was never set reads as 0.
     */
    private long id;
    private boolean capital;
    /**
     * Latitude, longitude and population are boxed and may be null, for example for a point
     * without coordinates, so callers must check them before unboxing.
     */
    private Double latitude;
    private Double longitude;
    private String name;
    private boolean permanent;
    private Integer population;
    private String type;
    private String country;
    /**
     * Not declared by IMapPoi; it is read and written only through getUuid and setUuid.
     */
    private String uuid;

    public NewMapPoi() {
    }

    public NewMapPoi(long id, boolean capital, Double latitude, Double longitude, String name, boolean permanent, Integer population, String type, String country, String uuid) {
        this.id = id;
        this.capital = capital;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.permanent = permanent;
        this.population = population;
        this.type = type;
        this.country = country;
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

    @Override
    public boolean getCapital() {
        return capital;
    }

    @Override
    public void setCapital(boolean capital) {
        this.capital = capital;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean getPermanent() {
        return permanent;
    }

    @Override
    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    @Override
    public Integer getPopulation() {
        return population;
    }

    @Override
    public void setPopulation(Integer population) {
        this.population = population;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
