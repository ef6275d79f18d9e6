/*
 * Holds one Eula record: an id, two page strings, a checksum and a language, with getters, setters
 * and the id accessors that DAOEntity requires.
 */
package com.ixdavel.ife.model;

public class Eula implements DAOEntity {
    /**
     * Shared sentinel meaning no Eula, with id 0, checksum "NO_EULA" and every other field null.
     * It is one static object, so changes made through its setters are seen everywhere it is used.
     */
    public static final Eula NO_EULA = new Eula(0, null, null, "NO_EULA", null);

    private long id;
    private String pageIndex;
    private String pageUserProfile;
    private String checksum;
    private String language;

    public Eula(long id, String pageIndex, String pageUserProfile, String checksum, String language) {
        this.id = id;
        this.pageIndex = pageIndex;
        this.pageUserProfile = pageUserProfile;
        this.checksum = checksum;
        this.language = language;
    }

    /**
     * Leaves id at 0 and every string null until the setters fill them.
     */
    public Eula() {}

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageUserProfile() {
        return pageUserProfile;
    }

    public void setPageUserProfile(String pageUserProfile) {
        this.pageUserProfile = pageUserProfile;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String value) {
        this.checksum = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes.
        return "Eula{" +
                "id=" + id +
                ", pageIndex='" + pageIndex + '\'' +
                ", pageUserProfile='" + pageUserProfile + '\'' +
                ", checksum='" + checksum + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
