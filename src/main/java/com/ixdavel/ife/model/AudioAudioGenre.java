package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AUDIO_AUDIO_GENRE".
 */
public class AudioAudioGenre implements JoinTableEntity {

    private Long id;
    private long firstId;
    private long secondId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AudioAudioGenreDao myDao;

    private Audio audio;
    private transient Long audio__resolvedKey;

    private AudioGenre audioGenre;
    private transient Long audioGenre__resolvedKey;

    public AudioAudioGenre(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public AudioAudioGenre() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getFirstId() {
        return firstId;
    }

    @Override
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    @Override
    public long getSecondId() {
        return secondId;
    }

    @Override
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }



    /**
     * Equality ignores id, so a saved row and an unsaved row with the same pair are equal. The
     * table's unique index on the pair enforces the same rule.
     */
    @Override
    public boolean equals(Object o) {
        // Check for reference equality.
        if (this == o) {
            return true;
        }

        if(!(o instanceof AudioAudioGenre))
        {
            return false;
        }

        AudioAudioGenre oAssoc = (AudioAudioGenre) o;
        return firstId == oAssoc.firstId &&
                    secondId == oAssoc.secondId;
    }

    /**
     * Built from the same two fields as equals, so equal objects hash alike. The sum is computed
     * as a long and cast to int. For example, firstId 3 and secondId 2 give 3 + 20000 = 20003.
     */
    @Override
    public int hashCode() {
        return (int) (firstId + 10000*secondId);
    }

    /** To-one relationship, resolved on first access. */
    public Audio getAudio() {
        // The cached Audio is reused only while audio__resolvedKey equals the current firstId.
        // Changing firstId forces a reload on the next call.
        long __key = firstId;
        if (audio__resolvedKey == null || !audio__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioDao targetDao = daoSession.getAudioDao();
            // The load runs outside the lock. Only the pair of value and key is assigned under it.
            Audio audioNew = targetDao.load(__key);
            synchronized (this) {
                audio = audioNew;
                audio__resolvedKey = __key;
            }
        }
        return audio;
    }

    /**
     * firstId is a primitive backed by a NOT NULL column, so null is rejected.
     */
    public void setAudio(Audio audio) {
        if (audio == null) {
            throw new DaoException("To-one property 'firstId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.audio = audio;
            // Setting the resolved key to the new firstId keeps the next getAudio from reloading.
            firstId = audio.getId();
            audio__resolvedKey = firstId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public AudioGenre getAudioGenre() {
        long __key = secondId;
        if (audioGenre__resolvedKey == null || !audioGenre__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioGenreDao targetDao = daoSession.getAudioGenreDao();
            AudioGenre audioGenreNew = targetDao.load(__key);
            synchronized (this) {
                audioGenre = audioGenreNew;
                audioGenre__resolvedKey = __key;
            }
        }
        return audioGenre;
    }

    public void setAudioGenre(AudioGenre audioGenre) {
        if (audioGenre == null) {
            throw new DaoException("To-one property 'secondId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.audioGenre = audioGenre;
            secondId = audioGenre.getId();
            audioGenre__resolvedKey = secondId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAudioAudioGenreDao() : null;
    }

}
