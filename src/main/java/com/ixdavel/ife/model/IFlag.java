/*
 * A localized flag carrying a usual name and a translation key.
 */
package com.ixdavel.ife.model;

public interface IFlag extends ILocalized {
    String getUsualName();
    String getTranslationKey();
}
