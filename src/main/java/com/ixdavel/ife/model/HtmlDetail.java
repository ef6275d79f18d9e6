package com.ixdavel.ife.model;

/**
 * Entity mapped to table "HTML_DETAIL". isIndex marks the index page among a service's children.
 */
public class HtmlDetail implements DAOEntity {

    private long id;
    private boolean isIndex;

    public HtmlDetail() {
    }

    public HtmlDetail(long id, boolean isIndex) {
        this.id = id;
        this.isIndex = isIndex;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsIndex() {
        return isIndex;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }
}
