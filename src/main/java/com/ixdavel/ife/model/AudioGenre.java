package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "AUDIO_GENRE".
 */
public class AudioGenre extends ManyToManyEntity implements ICatalogGenre, OneToManyEntity {

	/**
	 * The index arguments of the relationship methods below are ordinals of these enums. Adding a
	 * constant raises the counts those methods report.
	 */
	private enum OTMR{ //one to many relationship, genre to its locales
		ToAudioGenreI18n (AudioGenreI18n.class)
		;

		private final Class<?> klass;
		OTMR(Class<?> klass){
			this.klass = klass;
		}
	}

	private enum MTMR{ //many to many relationship, genre to audios
		ToAudio (Audio.class)
		;

		private final Class<?> klass;
		MTMR(Class<?> klass){
			this.klass = klass;
		}
	}


	/**
	 * Zero until it is set or assigned by insert. equals and hashCode depend on this value alone.
	 */
	private long id;
	private int position;
	private String usualName;
	private Long commonId;
	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient AudioGenreDao myDao;

	private List<AudioGenreI18n> locales;
	private List<AudioAudioGenre> audios;

	/**
	 * Filled only through setParsedAudios and returned by getParsedJoinEntities; nothing here
	 * loads it from the database.
	 */
	private List<Audio> parsedAudios;

	public AudioGenre(long id, int position, String usualName, Long commonId) {
		this.id = id;
		this.position = position;
		this.usualName = usualName;
		this.commonId = commonId;
	}

	public AudioGenre() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/** POSITION */
	@Override
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** USUAL_NAME */
	@Override
	public String getUsualName() {
		return usualName;
	}

	public void setUsualName(String usualName) {
		this.usualName = usualName;
	}

	/** COMMON_ID */
	public Long getCommonId() {
		return commonId;
	}

	public void setCommonId(Long commonId) {
		this.commonId = commonId;
	}

	@Override
	public String toString() {
		// Reads the relation fields directly, so unloaded relations print as null and no query
		// runs.
		return "AudioGenre{" +
				"id=" + id +
				", position=" + position +
				", usualName='" + usualName + '\'' +
				", commonId=" + commonId +
				", locales=" + locales +
				", audios=" + audios +
				", parsedAudios=" + parsedAudios +
				'}';
	}

	@Override
	public int getManyToManyRelationshipCount(){
		return MTMR.values().length;
	}

	public void setParsedAudios(List<Audio> parsedAudios){
		this.parsedAudios = parsedAudios;
	}

	@Override
	public List<Audio> getParsedJoinEntities(int index){
		// An index outside 0..count-1 fails at values()[index] with ArrayIndexOutOfBoundsException
		// before it reaches the default branch.
		switch (MTMR.values()[index]){
			case ToAudio:
				return parsedAudios;
			default:
				throw new IllegalArgumentException("Unknown index:"+index);
		}
	}

	@Override
	public AbstractDao getJoinTableDao(int index, AbstractDaoSession daoSession){
		switch (MTMR.values()[index]){
			case ToAudio:
				return ((DaoSession)daoSession).getAudioAudioGenreDao();
			default:
				throw new IllegalArgumentException("Unknown index:"+index);
		}
	}

	@Override
	protected JoinTableEntity buildJoinTableEntity(int index) {
		switch (MTMR.values()[index]){
			case ToAudio:
				return new AudioAudioGenre();
			default:
				throw new IllegalArgumentException("Unknown index:"+index);
		}
	}

	@Override
	public JoinTableEntity.Columns getPositionInJoinTable(int index) {
		switch (MTMR.values()[index]){
			case ToAudio:
				// This genre's id goes in the second_id column of AudioAudioGenre join rows.
				return JoinTableEntity.Columns.second_id;
			default:
				throw new IllegalArgumentException("Unknown index:"+index);
		}
	}

	@Override
	public int getOneToManyRelationshipCount(){
		return OTMR.values().length;
	}

	@Override
	public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
		switch (OTMR.values()[index])
		{
			case ToAudioGenreI18n:
				return locales;
			default:
				throw new IllegalArgumentException("Unknown value:"+OTMR.values()[index]);
		}
	}

	@Override
	public void setParentId(int index, Object parent) {
		switch (OTMR.values()[index])
		{
			// Copies this genre's id into the child, so the genre's id must already be final, for
			// example after insert.
			case ToAudioGenreI18n:
				((AudioGenreI18n) parent).setAudioGenreId(getId());
				return;
			default:
				throw new IllegalArgumentException("Unknown value:"+OTMR.values()[index]);
		}
	}

	@Override
	public String getParentColumnName(int index) {
		switch (OTMR.values()[index])
		{
			case ToAudioGenreI18n:
				// Must name the same column that setParentId writes.
				return AudioGenreI18nDao.Properties.AudioGenreId.columnName;
			default:
				throw new IllegalArgumentException("Unknown value:"+OTMR.values()[index]);
		}
	}

	@Override
	public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int index){
		return daoSession.getDao(OTMR.values()[index].klass);
	}


	@Override
	public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int index) {
		return daoSession.getDao(MTMR.values()[index].klass);
	}

	@Override
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}

		if(!(o instanceof AudioGenre)){
			return false;
		}

		// Identity is the id alone. Two genres that were never inserted both have id 0 and compare
		// equal.
		return ((AudioGenre)o).id==id;
	}

	@Override
	public int hashCode() {
		// Keeps only the low 32 bits of id. For example, ids 1 and 4294967297 both hash to 1;
		// equal ids still hash equally.
		return (int)id;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	@Override
	public List<AudioGenreI18n> getLocales() {
		// The query runs outside the lock. If two threads race, the first result stored wins and
		// both callers return that list.
		if (locales == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AudioGenreI18nDao targetDao = daoSession.getAudioGenreI18nDao();
			List<AudioGenreI18n> localesNew = targetDao._queryAudioGenre_Locales(id);
			synchronized (this) {
				if(locales == null) {
					locales = localesNew;
				}
			}
		}
		return locales;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetLocales() {
		locales = null;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<AudioAudioGenre> getAudios() {
		if (audios == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AudioAudioGenreDao targetDao = daoSession.getAudioAudioGenreDao();
			List<AudioAudioGenre> audiosNew = targetDao._queryAudioGenre_Audios(id);
			synchronized (this) {
				if(audios == null) {
					audios = audiosNew;
				}
			}
		}
		return audios;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetAudios() {
		audios = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session detaches the entity: delete, refresh, update and the relation getters
		// then throw.
		myDao = daoSession != null ? daoSession.getAudioGenreDao() : null;
	}

}
