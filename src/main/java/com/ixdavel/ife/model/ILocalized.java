/*
 * A persisted entity that can list its locale entries.
 */
package com.ixdavel.ife.model;

import java.util.List;

public interface ILocalized extends DAOEntity {
	public List<? extends ILocale> getLocales();
}
