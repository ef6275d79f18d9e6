/*
 * Holds one localized name of a shop flag as a plain bean: its own id, a free-form dynamic field,
 * a default marker, the locale code, the name and the owning flag's id. The ILocaleEntity getters
 * read these fields directly, and no method loads the flag itself, so shopFlagId is only a key
 * value.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "SHOP_FLAG_I18N": the name of a ShopFlag in one locale.
 */
public class ShopFlagI18n implements ILocaleEntity {

    /**
     * A primitive long, so a new instance built with the no-argument constructor reads 0 until an
     * id is set.
     */
    private long id;
    private String dynamicField;
    private boolean isDefault;
    private String locale;
    private String name;
    /**
     * Boxed, so it can hold null when the row belongs to no flag.
     */
    private Long shopFlagId;

    public ShopFlagI18n() {
    }

    public ShopFlagI18n(long id, String dynamicField, boolean isDefault, String locale, String name, Long shopFlagId) {
        this.id = id;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.name = name;
        this.shopFlagId = shopFlagId;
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
    public String getDynamicField() {
        return dynamicField;
    }

    public void setDynamicField(String dynamicField) {
        this.dynamicField = dynamicField;
    }

    @Override
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getShopFlagId() {
        return shopFlagId;
    }

    public void setShopFlagId(Long shopFlagId) {
        this.shopFlagId = shopFlagId;
    }

}
