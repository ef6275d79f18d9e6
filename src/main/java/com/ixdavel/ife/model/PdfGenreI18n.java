/*
 * Carries one localized name of a PDF genre, with the same shape as the flag version: id, locale,
 * name, default marker, dynamicField and the owning genre's id. PdfGenreI18nDao builds it through
 * the six-argument constructor in column order and finds all the names for one genre by matching
 * pdfGenreId.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "PDF_GENRE_I18N": the name of a PdfGenre in one locale.
 */
public class PdfGenreI18n implements ILocaleEntity {

    private long id;
    private String dynamicField;
    private boolean isDefault;
    private String locale;
    private String name;
    /**
     * Nullable; the genre's locales query filters on this column, and the table indexes it.
     */
    private Long pdfGenreId;

    public PdfGenreI18n() {
    }

    /**
     * The argument order matches the column order that PdfGenreI18nDao.readEntity reads.
     */
    public PdfGenreI18n(long id, String dynamicField, boolean isDefault, String locale, String name, Long pdfGenreId) {
        this.id = id;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.name = name;
        this.pdfGenreId = pdfGenreId;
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

    public Long getPdfGenreId() {
        return pdfGenreId;
    }

    public void setPdfGenreId(Long pdfGenreId) {
        this.pdfGenreId = pdfGenreId;
    }

}
