package com.ixdavel.ife.model;

/**
 * Entity mapped to table "TRANSLATION": the text of one key in one language. The id is
 * assigned by SQLite on insert.
 */
public class Translation {

    private Long id;
    private String key;
    private String languageCode;
    private String value;

    public Translation() {
    }

    public Translation(Long id, String key, String languageCode, String value) {
        this.id = id;
        this.key = key;
        this.languageCode = languageCode;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
