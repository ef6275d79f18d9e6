package com.ixdavel.ife.model;

/**
 * Entity mapped to table "LINK_ROLE": a role of the links between contents, child of Common.
 */
public class LinkRole implements DAOEntity {

    /** Where a linked node is shown, passed by name to ServerDataProvider.getLinkedNode. */
    public enum Anchor {
        airmap,
        share_position
    }

    /** Usual names of the link roles, passed by name to ServerDataProvider.getLinkedNode. */
    public enum UsualName {
        button
    }

    private long id;
    private String translationKey;
    private String usualName;
    private Long commonId;

    public LinkRole() {
    }

    public LinkRole(long id, String translationKey, String usualName, Long commonId) {
        this.id = id;
        this.translationKey = translationKey;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getUsualName() {
        return usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkRole)) {
            return false;
        }
        return ((LinkRole) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

}
