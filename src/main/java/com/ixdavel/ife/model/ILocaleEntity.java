/*
 * Joins ILocale with DAOEntity and adds no methods.
 */
package com.ixdavel.ife.model;

public interface ILocaleEntity extends DAOEntity, ILocale {
}
