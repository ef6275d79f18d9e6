/*
 * Age-limit entity stored by AgeLimitDao, holding a numeric age, a translation key, a display name
 * and an optional parent id. The nested TranslationKey enum maps the key to an index, and identity
 * depends only on id.
 */
package com.ixdavel.ife.model;

public class AgeLimit implements DAOEntity {
    private final static String TAG = "AgeLimit";

    private long id;
    private int age;
    private String translationKey;
    private String usualName;
    private Long commonId;

    public AgeLimit(long id, int age, String translationKey, String usualName, Long commonId) {
        this.id = id;
        this.age = age;
        this.translationKey = translationKey;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    public AgeLimit() {
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTranslationKey() {
        return this.translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getUsualName() {
        return this.usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getCommonId() {
        return this.commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    /**
     * Scans the enum in declaration order and returns the ordinal of the first constant whose
     * value equals the stored key, e.g. "node.mpaa.pg13" gives 3; a null or unmatched key gives
     * -1.
     */
    public int getDrawableLevel(){
        String translationKey = getTranslationKey();
        for(TranslationKey translationKeyEnum : TranslationKey.values()){
            if(translationKeyEnum.value.equals(translationKey)){
                return translationKeyEnum.ordinal();
            }
        }
        return -1;
    }

    /**
     * Declaration order sets the levels returned by getDrawableLevel, so inserting or reordering
     * constants changes them.
     */
    public enum TranslationKey{
        MpaaG("node.mpaa.g"),
        MpaaNc("node.mpaa.nc"),
        MpaaPg("node.mpaa.pg"),
        MpaaPg13("node.mpaa.pg13"),
        MpaaR("node.mpaa.r");

        final String value;
        TranslationKey(String value){
            this.value = value;
        }

        @Override
        public final String toString(){
            return value;
        }

    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        // Two instances are equal when their ids match, whatever their other fields hold.
        if (!(object instanceof AgeLimit)) return false;
        return ((AgeLimit) object).id == this.id;
    }

    @Override
    public int hashCode() {
        // Narrows the long id to int, which stays consistent with equals because equal ids give
        // equal hashes.
        return (int)id;
    }
}
