/*
 * Holds one locale's version of an Html as a plain value object: locale code, name, a default
 * flag, dynamicField, url, markup and the parent link htmlId. The getters for id, dynamicField,
 * isDefault, locale and name fulfil ILocaleEntity, so code typed against that interface can read
 * this row. Markup, url and htmlId are reached only through this class.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "HTML_I18N": one locale of an Html, given either as a url or as markup.
 */
public class HtmlI18n implements ILocaleEntity {

    private long id;
    private String dynamicField;
    private boolean isDefault;
    private String locale;
    private String markup;
    private String name;
    private String url;
    /**
     * Boxed Long so the parent link can be absent; null means no Html is referenced, unlike the
     * primitive id.
     */
    private Long htmlId;

    public HtmlI18n() {
    }

    /**
     * Takes every column value in order so a row can be built in one call; nothing is checked or
     * defaulted here.
     */
    public HtmlI18n(long id, String dynamicField, boolean isDefault, String locale, String markup, String name, String url, Long htmlId) {
        this.id = id;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.markup = markup;
        this.name = name;
        this.url = url;
        this.htmlId = htmlId;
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

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getHtmlId() {
        return htmlId;
    }

    public void setHtmlId(Long htmlId) {
        this.htmlId = htmlId;
    }
}
