package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Root entity whose id is the parent key for every lookup table below. Children are matched to it
 * through each child's CommonId column, and the OTMR positions let generic code walk all of them
 * by index.
 */
public class Common implements OneToManyEntity {

  public enum AuthResourcesNames {
    passenger_type,
    travel_class;

    /**
     * Comma-separated constant names in declaration order with no spaces, for example
     * "passenger_type,travel_class". Adding or reordering constants changes this string.
     */
    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (AuthResourcesNames ele : values()) {
        // A comma is added only once the builder holds text, so there is no leading or trailing
        // separator. An enum with one constant gives just its name, for example "simple_category".
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  public enum AppResourcesNames {
    node_role,
    content_role,
    media_role,
    media_reader,
    device,
    currency,
    link_role;

    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (AppResourcesNames ele : values()) {
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  public enum SimpleResourcesNames {
    simple_category;

    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (SimpleResourcesNames ele : values()) {
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  public enum ShopResourcesNames {
    shop_category,
    shop_brand,
    shop_flag,
    shop_target;

    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (ShopResourcesNames ele : values()) {
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  public enum RecipeResourcesNames {
    recipe_difficulty,
    recipe_type;

    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (RecipeResourcesNames ele : values()) {
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  public enum CatalogResourcesNames {
    age_limit,
    video_genre,
    video_flag,
    pdf_flag,
    pdf_genre,
    audio_flag,
    audio_genre,
    voucher;

    public static final String ALL_NAMES;
    static {
      StringBuilder sb = new StringBuilder();
      for (CatalogResourcesNames ele : values()) {
        sb.append(sb.length()>0?",":"");
        sb.append(ele.name());
      }
      ALL_NAMES = sb.toString();
    }
  }

  /**
   * A relationship's position is its ordinal here. Every pos-based method indexes values() with
   * it, so reordering, inserting or removing a constant changes which child table each pos means.
   * Each new constant needs a case in every switch below, or that pos hits the default and throws.
   */
  private enum OTMR{
    ToNodeRole(NodeRole.class),
    ToContentRole(ContentRole.class),
    ToMediaRole(MediaRole.class),
    ToLinkRole(LinkRole.class),
    ToCurrency(Currency.class),
    ToShopCategory(ShopCategory.class),
    ToSimpleCategory(SimpleCategory.class),
    ToShopBrand(ShopBrand.class),
    ToShopFlag(ShopFlag.class),
    ToShopTarget(ShopTarget.class),
    ToAgeLimit(AgeLimit.class),
    ToVideoGenre(VideoGenre.class),
    ToVideoFlag(VideoFlag.class),
    ToPdfFlag(PdfFlag.class),
    ToPdfGenre(PdfGenre.class),
    ToAudioFlag(AudioFlag.class),
    ToAudioGenre(AudioGenre.class),
    ToTravelClass(TravelClass.class),
    ToPassengerType(PassengerType.class),
    ToRecipeDifficulty(RecipeDifficulty.class),
    ToRecipeType(RecipeType.class),
    ToMediaReader(MediaReader.class),
    ToVoucher(Voucher.class);

    /**
     * The child entity class, handed to the session's getDao to find the child DAO for this
     * position.
     */
    private final Class<?> klass;

    OTMR(final Class<?> klass) {
      this.klass = klass;
    }
  }

  private long id;

  /** Used for active entity operations. */
  private transient DaoSession daoSession;
  /**
   * These fields are transient, so Java serialization skips them. A deserialized instance starts
   * detached until __setDaoSession is called again.
   */
  private transient CommonDao myDao;

  // KEEP ONE_TO_MANY_LISTS
  private List<TravelClass> travelClasses;
  private List<PassengerType> passengerTypes;
  private List<LinkRole> linkRoles;
  private List<NodeRole> nodeRoles;
  private List<ContentRole> contentRoles;
  private List<MediaRole> mediaRoles;
  private List<Currency> currencies;
  private List<AgeLimit> ageLimits;
  private List<VideoGenre> videoGenres;
  private List<VideoFlag> videoFlags;
  private List<PdfFlag> pdfFlags;
  private List<PdfGenre> pdfGenres;
  private List<AudioFlag> audioFlags;
  private List<AudioGenre> audioGenres;
  private List<ShopBrand> shopBrands;
  private List<ShopCategory> shopCategories;
  private List<SimpleCategory> simpleCategories;
  private List<ShopTarget> shopTargets;
  private List<ShopFlag> shopFlags;
  private List<ShopReference> shopReferences;
  private List<RecipeDifficulty> recipeDifficulties;
  private List<RecipeType> recipeTypes;
  private List<MediaReader> mediaReaders;
  private List<Voucher> vouchers;
  // KEEP ONE_TO_MANY_LISTS END

  public Common() {
  }

  public Common(long id) {
    this.id = id;
  }

  /**
   * This id is the value written into every child's CommonId and the key for every lazy query.
   */
  @Override
  public long getId() {
    return id;
  }

  @Override
  public void setId(long id) {
    this.id = id;
  }

  @Override
  public int getOneToManyRelationshipCount() {
    // Valid pos values are 0 up to this count minus one. A pos outside that range makes
    // values()[pos] throw ArrayIndexOutOfBoundsException before any switch runs.
    return OTMR.values().length;
  }

  @Override
  public List<? extends DAOEntity> getParsedOneToManyEntities(int pos) {
    // Returns the raw field without lazy loading. It is null until that field is assigned, and a
    // null is returned as is.
    switch (OTMR.values()[pos]) {
      case ToTravelClass:
        return travelClasses;
      case ToPassengerType:
        return passengerTypes;
      case ToNodeRole:
        return nodeRoles;
      case ToMediaRole:
        return mediaRoles;
      case ToContentRole:
        return contentRoles;
      case ToLinkRole:
        return linkRoles;
      case ToVideoFlag:
        return videoFlags;
      case ToVideoGenre:
        return videoGenres;
      case ToAudioFlag:
        return audioFlags;
      case ToAudioGenre:
        return audioGenres;
      case ToPdfFlag:
        return pdfFlags;
      case ToPdfGenre:
        return pdfGenres;
      case ToCurrency:
        return currencies;
      case ToShopBrand:
        return shopBrands;
      case ToShopCategory:
        return shopCategories;
      case ToSimpleCategory:
        return simpleCategories;
      case ToShopFlag:
        return shopFlags;
      case ToShopTarget:
        return shopTargets;
      case ToAgeLimit:
        return ageLimits;
      case ToRecipeDifficulty:
        return recipeDifficulties;
      case ToRecipeType:
        return recipeTypes;
      case ToMediaReader:
        return mediaReaders;
      case ToVoucher:
        return vouchers;
      default:
        // Reached only by a constant that has no case above.
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[pos]);
    }
  }

  @Override
  public void setParentId(int pos, Object value) {
    // The value must be an instance of the class mapped to this pos, or the cast throws
    // ClassCastException. The child gets the id current at call time, so set this entity's id
    // first.
    switch (OTMR.values()[pos]) {
      case ToTravelClass:
        ((TravelClass)value).setCommonId(getId());
        break;
      case ToPassengerType:
        ((PassengerType)value).setCommonId(getId());
        break;
      case ToNodeRole:
        ((NodeRole)value).setCommonId(getId());
        break;
      case ToMediaRole:
        ((MediaRole)value).setCommonId(getId());
        break;
      case ToContentRole:
        ((ContentRole)value).setCommonId(getId());
        break;
      case ToLinkRole:
        ((LinkRole)value).setCommonId(getId());
        break;
      case ToVideoFlag:
        ((VideoFlag)value).setCommonId(getId());
        break;
      case ToVideoGenre:
        ((VideoGenre)value).setCommonId(getId());
        break;
      case ToAudioFlag:
        ((AudioFlag)value).setCommonId(getId());
        break;
      case ToAudioGenre:
        ((AudioGenre)value).setCommonId(getId());
        break;
      case ToPdfFlag:
        ((PdfFlag)value).setCommonId(getId());
        break;
      case ToPdfGenre:
        ((PdfGenre)value).setCommonId(getId());
        break;
      case ToCurrency:
        ((Currency)value).setCommonId(getId());
        break;
      case ToShopBrand:
        ((ShopBrand)value).setCommonId(getId());
        break;
      case ToShopCategory:
        ((ShopCategory)value).setCommonId(getId());
        break;
      case ToSimpleCategory:
        ((SimpleCategory)value).setCommonId(getId());
        break;
      case ToShopFlag:
        ((ShopFlag)value).setCommonId(getId());
        break;
      case ToShopTarget:
        ((ShopTarget)value).setCommonId(getId());
        break;
      case ToAgeLimit:
        ((AgeLimit)value).setCommonId(getId());
        break;
      case ToRecipeDifficulty:
        ((RecipeDifficulty)value).setCommonId(getId());
        break;
      case ToRecipeType:
        ((RecipeType)value).setCommonId(getId());
        break;
      case ToMediaReader:
        ((MediaReader)value).setCommonId(getId());
        break;
      case ToVoucher:
        ((Voucher)value).setCommonId(getId());
        break;
      default:
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[pos]);
    }
  }

  @Override
  public String getParentColumnName(int pos) {
    // Gives the name of the foreign-key column in the child table for this pos, taken from that
    // DAO's CommonId property.
    switch (OTMR.values()[pos]) {
      case ToTravelClass:
        return TravelClassDao.Properties.CommonId.columnName;
      case ToPassengerType:
        return PassengerTypeDao.Properties.CommonId.columnName;
      case ToNodeRole:
        return NodeRoleDao.Properties.CommonId.columnName;
      case ToMediaRole:
        return MediaRoleDao.Properties.CommonId.columnName;
      case ToContentRole:
        return ContentRoleDao.Properties.CommonId.columnName;
      case ToLinkRole:
        return LinkRoleDao.Properties.CommonId.columnName;
      case ToVideoFlag:
        return VideoFlagDao.Properties.CommonId.columnName;
      case ToVideoGenre:
        return VideoGenreDao.Properties.CommonId.columnName;
      case ToAudioFlag:
        return AudioFlagDao.Properties.CommonId.columnName;
      case ToAudioGenre:
        return AudioGenreDao.Properties.CommonId.columnName;
      case ToPdfFlag:
        return PdfFlagDao.Properties.CommonId.columnName;
      case ToPdfGenre:
        return PdfGenreDao.Properties.CommonId.columnName;
      case ToCurrency:
        return CurrencyDao.Properties.CommonId.columnName;
      case ToShopBrand:
        return ShopBrandDao.Properties.CommonId.columnName;
      case ToShopCategory:
        return ShopCategoryDao.Properties.CommonId.columnName;
      case ToSimpleCategory:
        return SimpleCategoryDao.Properties.CommonId.columnName;
      case ToShopFlag:
        return ShopFlagDao.Properties.CommonId.columnName;
      case ToShopTarget:
        return ShopTargetDao.Properties.CommonId.columnName;
      case ToAgeLimit:
        return AgeLimitDao.Properties.CommonId.columnName;
      case ToRecipeDifficulty:
        return RecipeDifficultyDao.Properties.CommonId.columnName;
      case ToRecipeType:
        return RecipeTypeDao.Properties.CommonId.columnName;
      case ToMediaReader:
        return MediaReaderDao.Properties.CommonId.columnName;
      case ToVoucher:
        return VoucherDao.Properties.CommonId.columnName;
      default:
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[pos]);
    }
  }

  @Override
  public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int pos) {
    // Looks up the DAO by the entity class stored on the constant, so the class must be registered
    // in the given session.
    return daoSession.getDao(OTMR.values()[pos].klass);
  }

  @Override
  public String toString() {
    // Prints fields directly, so it never starts a query. A relationship that has not been loaded
    // prints as null.
    return "Common{" +
            "id=" + id +
            ", travelClasses=" + travelClasses +
            ", passengerTypes=" + passengerTypes +
            ", linkRoles=" + linkRoles +
            ", nodeRoles=" + nodeRoles +
            ", contentRoles=" + contentRoles +
            ", mediaRoles=" + mediaRoles +
            ", currencies=" + currencies +
            ", ageLimits=" + ageLimits +
            ", videoGenres=" + videoGenres +
            ", videoFlags=" + videoFlags +
            ", pdfFlags=" + pdfFlags +
            ", pdfGenres=" + pdfGenres +
            ", audioFlags=" + audioFlags +
            ", audioGenres=" + audioGenres +
            ", shopBrands=" + shopBrands +
            ", shopCategories=" + shopCategories +
            ", simpleCategories=" + simpleCategories +
            ", shopTargets=" + shopTargets +
            ", shopFlags=" + shopFlags +
            ", shopReferences=" + shopReferences +
            ", recipeDifficulties=" + recipeDifficulties +
            ", recipeTypes=" + recipeTypes +
            ", mediaReaders=" + mediaReaders +
            ", vouchers=" + vouchers +
            '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Common)) return false;
    // Identity rests on id alone; the child lists are ignored. Two new instances that both still
    // hold id 0 compare equal.
    return ((Common)o).id == id;
  }

  @Override
  public int hashCode() {
    // Narrowing keeps only the low 32 bits of id, so ids 1 and 4294967297 both hash to 1. This
    // still agrees with equals, since equal ids give equal hashes.
    return (int)id;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<TravelClass> getTravelClasses() {
    // Once the list is loaded it is returned even after the entity has been detached. The session
    // is needed only for the first load, or the first load after a reset.
    if (travelClasses == null) {
      // The session is copied into a local so that a concurrent __setDaoSession(null) cannot clear
      // it between the null check and the query.
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<TravelClass> newTravelClasses = daoSession.getTravelClassDao()._queryCommon_TravelClasses(id);
      // The query runs outside the lock, so two threads may both query. Only the first result is
      // stored, and the later result is thrown away, so every caller ends up sharing one list.
      synchronized (this) {
        if(travelClasses == null) {
          travelClasses = newTravelClasses;
        }
      }
    }
    // Returns the field rather than the local result, so a caller that lost the race gets the
    // stored list.
    return travelClasses;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetTravelClasses() {
    // Being synchronized keeps the reset from interleaving with the guarded store in the getter. A
    // load already in flight can still store its result just after the reset.
    travelClasses = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<PassengerType> getPassengerTypes() {
    // Loaded and cached the same way as getTravelClasses. A detached entity throws only when
    // nothing is cached yet.
    if (passengerTypes == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<PassengerType> newPassengerTypes = daoSession.getPassengerTypeDao()._queryCommon_PassengerTypes(id);
      synchronized (this) {
        if(passengerTypes == null) {
          passengerTypes = newPassengerTypes;
        }
      }
    }
    return passengerTypes;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetPassengerTypes() {
    passengerTypes = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<LinkRole> getLinkRoles() {
    if (linkRoles == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      // The query is keyed by this entity's id. If the id changes after loading, the cached list
      // stays until resetLinkRoles is called.
      List<LinkRole> newLinkRoles = daoSession.getLinkRoleDao()._queryCommon_LinkRoles(id);
      synchronized (this) {
        if(linkRoles == null) {
          linkRoles = newLinkRoles;
        }
      }
    }
    return linkRoles;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetLinkRoles() {
    linkRoles = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<NodeRole> getNodeRoles() {
    if (nodeRoles == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<NodeRole> newNodeRoles = daoSession.getNodeRoleDao()._queryCommon_NodeRoles(id);
      synchronized (this) {
        if(nodeRoles == null) {
          nodeRoles = newNodeRoles;
        }
      }
    }
    return nodeRoles;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetNodeRoles() {
    nodeRoles = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ContentRole> getContentRoles() {
    if (contentRoles == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<ContentRole> newContentRoles = daoSession.getContentRoleDao()._queryCommon_ContentRoles(id);
      synchronized (this) {
        if(contentRoles == null) {
          contentRoles = newContentRoles;
        }
      }
    }
    return contentRoles;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetContentRoles() {
    contentRoles = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<MediaRole> getMediaRoles() {
    if (mediaRoles == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<MediaRole> newMediaRoles = daoSession.getMediaRoleDao()._queryCommon_MediaRoles(id);
      synchronized (this) {
        if(mediaRoles == null) {
          mediaRoles = newMediaRoles;
        }
      }
    }
    return mediaRoles;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetMediaRoles() {
    mediaRoles = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<Currency> getCurrencies() {
    if (currencies == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      // As with the other getters, the list is cached once and kept until resetCurrencies. Rows
      // written later through the DAO do not appear in it before that.
      List<Currency> newCurrencies = daoSession.getCurrencyDao()._queryCommon_Currencies(id);
      synchronized (this) {
        if(currencies == null) {
          currencies = newCurrencies;
        }
      }
    }
    return currencies;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetCurrencies() {
    currencies = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<AgeLimit> getAgeLimits() {
    if (ageLimits == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<AgeLimit> newAgeLimits = daoSession.getAgeLimitDao()._queryCommon_AgeLimits(id);
      synchronized (this) {
        if(ageLimits == null) {
          ageLimits = newAgeLimits;
        }
      }
    }
    return ageLimits;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetAgeLimits() {
    ageLimits = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<VideoGenre> getVideoGenres() {
    if (videoGenres == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<VideoGenre> newVideoGenres = daoSession.getVideoGenreDao()._queryCommon_VideoGenres(id);
      synchronized (this) {
        if(videoGenres == null) {
          videoGenres = newVideoGenres;
        }
      }
    }
    return videoGenres;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetVideoGenres() {
    videoGenres = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<VideoFlag> getVideoFlags() {
    if (videoFlags == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<VideoFlag> newVideoFlags = daoSession.getVideoFlagDao()._queryCommon_VideoFlags(id);
      synchronized (this) {
        if(videoFlags == null) {
          videoFlags = newVideoFlags;
        }
      }
    }
    return videoFlags;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetVideoFlags() {
    videoFlags = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<PdfFlag> getPdfFlags() {
    if (pdfFlags == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<PdfFlag> newPdfFlags = daoSession.getPdfFlagDao()._queryCommon_PdfFlags(id);
      synchronized (this) {
        if(pdfFlags == null) {
          pdfFlags = newPdfFlags;
        }
      }
    }
    return pdfFlags;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetPdfFlags() {
    pdfFlags = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<PdfGenre> getPdfGenres() {
    if (pdfGenres == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<PdfGenre> newPdfGenres = daoSession.getPdfGenreDao()._queryCommon_PdfGenres(id);
      synchronized (this) {
        if(pdfGenres == null) {
          pdfGenres = newPdfGenres;
        }
      }
    }
    return pdfGenres;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetPdfGenres() {
    pdfGenres = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<AudioFlag> getAudioFlags() {
    if (audioFlags == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<AudioFlag> newAudioFlags = daoSession.getAudioFlagDao()._queryCommon_AudioFlags(id);
      synchronized (this) {
        if(audioFlags == null) {
          audioFlags = newAudioFlags;
        }
      }
    }
    return audioFlags;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetAudioFlags() {
    audioFlags = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<AudioGenre> getAudioGenres() {
    if (audioGenres == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<AudioGenre> newAudioGenres = daoSession.getAudioGenreDao()._queryCommon_AudioGenres(id);
      synchronized (this) {
        if(audioGenres == null) {
          audioGenres = newAudioGenres;
        }
      }
    }
    return audioGenres;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetAudioGenres() {
    audioGenres = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ShopBrand> getShopBrands() {
    if (shopBrands == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<ShopBrand> newShopBrands = daoSession.getShopBrandDao()._queryCommon_ShopBrands(id);
      synchronized (this) {
        if(shopBrands == null) {
          shopBrands = newShopBrands;
        }
      }
    }
    return shopBrands;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetShopBrands() {
    shopBrands = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ShopCategory> getShopCategories() {
    if (shopCategories == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<ShopCategory> newShopCategories = daoSession.getShopCategoryDao()._queryCommon_ShopCategories(id);
      synchronized (this) {
        if(shopCategories == null) {
          shopCategories = newShopCategories;
        }
      }
    }
    return shopCategories;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetShopCategories() {
    shopCategories = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<SimpleCategory> getSimpleCategories() {
    if (simpleCategories == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<SimpleCategory> newSimpleCategories = daoSession.getSimpleCategoryDao()._queryCommon_SimpleCategories(id);
      synchronized (this) {
        if(simpleCategories == null) {
          simpleCategories = newSimpleCategories;
        }
      }
    }
    return simpleCategories;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetSimpleCategories() {
    simpleCategories = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ShopTarget> getShopTargets() {
    if (shopTargets == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<ShopTarget> newShopTargets = daoSession.getShopTargetDao()._queryCommon_ShopTargets(id);
      synchronized (this) {
        if(shopTargets == null) {
          shopTargets = newShopTargets;
        }
      }
    }
    return shopTargets;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetShopTargets() {
    shopTargets = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ShopFlag> getShopFlags() {
    if (shopFlags == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<ShopFlag> newShopFlags = daoSession.getShopFlagDao()._queryCommon_ShopFlags(id);
      synchronized (this) {
        if(shopFlags == null) {
          shopFlags = newShopFlags;
        }
      }
    }
    return shopFlags;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetShopFlags() {
    shopFlags = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<ShopReference> getShopReferences() {
    if (shopReferences == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      // This relationship has no OTMR constant, so the pos-based methods never return, link or
      // name it. It can be reached only through this getter.
      List<ShopReference> newShopReferences = daoSession.getShopReferenceDao()._queryCommon_ShopReferences(id);
      synchronized (this) {
        if(shopReferences == null) {
          shopReferences = newShopReferences;
        }
      }
    }
    return shopReferences;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetShopReferences() {
    shopReferences = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<RecipeDifficulty> getRecipeDifficulties() {
    if (recipeDifficulties == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<RecipeDifficulty> newRecipeDifficulties = daoSession.getRecipeDifficultyDao()._queryCommon_RecipeDifficulties(id);
      synchronized (this) {
        if(recipeDifficulties == null) {
          recipeDifficulties = newRecipeDifficulties;
        }
      }
    }
    return recipeDifficulties;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetRecipeDifficulties() {
    recipeDifficulties = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<RecipeType> getRecipeTypes() {
    if (recipeTypes == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<RecipeType> newRecipeTypes = daoSession.getRecipeTypeDao()._queryCommon_RecipeTypes(id);
      synchronized (this) {
        if(recipeTypes == null) {
          recipeTypes = newRecipeTypes;
        }
      }
    }
    return recipeTypes;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetRecipeTypes() {
    recipeTypes = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<MediaReader> getMediaReaders() {
    if (mediaReaders == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<MediaReader> newMediaReaders = daoSession.getMediaReaderDao()._queryCommon_MediaReaders(id);
      synchronized (this) {
        if(mediaReaders == null) {
          mediaReaders = newMediaReaders;
        }
      }
    }
    return mediaReaders;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetMediaReaders() {
    mediaReaders = null;
  }

  /** To-many relationship, resolved on first access (and after reset). */
  public List<Voucher> getVouchers() {
    if (vouchers == null) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      List<Voucher> newVouchers = daoSession.getVoucherDao()._queryCommon_Vouchers(id);
      synchronized (this) {
        if(vouchers == null) {
          vouchers = newVouchers;
        }
      }
    }
    return vouchers;
  }

  /** Resets a to-many relationship, making the next get call to query for a fresh result. */
  public synchronized void resetVouchers() {
    vouchers = null;
  }

  /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
  public void delete() {
    // myDao is set and cleared together with daoSession in __setDaoSession, so this check also
    // means the entity is detached.
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    // Only this entity is passed to the DAO, so removing rows that hold its id in CommonId is left
    // to the DAO.
    myDao.delete(this);
  }

  /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
  public void refresh() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    // Reloads this entity's own columns through the DAO. The cached child lists stay as they are
    // until their reset methods are called.
    myDao.refresh(this);
  }

  /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
  public void update() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    // Writes through the DAO this entity is attached to, so the entity must belong to that DAO's
    // session.
    myDao.update(this);
  }

  /** Attaches this entity to the given session, or detaches it when null. */
  public void __setDaoSession(DaoSession daoSession) {
    // Both fields are set together here, so the entity is either fully attached or fully detached.
    // Passing null detaches it, after which the DAO methods throw and unloaded relationships throw
    // when read.
    this.daoSession = daoSession;
    myDao = daoSession != null ? daoSession.getCommonDao() : null;
  }
}
