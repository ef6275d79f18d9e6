/*
 * Mutable contract for a persisted map point: name, coordinates, country, type, population, and
 * capital and permanent flags. Coordinates and population are boxed, so they may be null; the
 * flags are primitives.
 */
package com.ixdavel.ife.model;

public interface IMapPoi extends DAOEntity {

    String getName();

    void setName(final String name);

    Double getLatitude();

    void setLatitude(final Double latitude);

    Double getLongitude();

    void setLongitude(final Double longitude);

    String getCountry();

    void setCountry(final String country);

    String getType();

    void setType(final String type);

    Integer getPopulation();

    void setPopulation(final Integer population);

    boolean getCapital();

    void setCapital(final boolean capital);

    boolean getPermanent();

    void setPermanent(final boolean permanent);
}
