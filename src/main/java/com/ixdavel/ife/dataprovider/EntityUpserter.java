/*
 * Writes a greenDAO entity graph in one transaction, updating rows whose id already exists and
 * inserting the rest. Each entity is written first. Then come its to-one relations, found by
 * reflection, and then its one-to-many and many-to-many children. Stored one-to-many children
 * absent from the incoming list are deleted, and join-table rows are diffed against the incoming
 * pairs. A visited set of class-plus-id keys, shared through the recursion for one call, stops
 * re-walking entities and so breaks cycles. Reflected relation fields are cached per class for the
 * life of the instance.
 */
package com.ixdavel.ife.dataprovider;

import android.util.Log;

import com.ixdavel.ife.model.DAOEntity;
import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.model.JoinTableEntity;
import com.ixdavel.ife.model.ManyToManyEntity;
import com.ixdavel.ife.model.OneToManyEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;

public class EntityUpserter {
  private final static String TAG = "e";

  private final DaoSession daoSession;
  /**
   * Maps a class name to its to-one relation fields. getRelatedEntities fills it lazily, and it
   * persists across calls on this instance.
   */
  private HashMap<String, List<Field>> relationFieldCache = new HashMap<>();

  public EntityUpserter(DaoSession daoSession) {
    this.daoSession = daoSession;
  }

  /**
   * Matches by id only, so an incoming child counts as present when any list element has the same
   * id.
   */
  private static boolean containsEntity(List<? extends DAOEntity> entities, DAOEntity entity) {
    for (DAOEntity daoEntity : entities) {
      if (daoEntity.getId() == entity.getId()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Two join rows are equal only when both firstId and secondId match; for example (5,2) matches
   * (5,2) but not (2,5).
   */
  private static boolean containsJoinEntity(List<JoinTableEntity> entities, JoinTableEntity entity) {
    for (JoinTableEntity daoEntity : entities) {
      if (daoEntity.getFirstId() == entity.getFirstId() &&
          daoEntity.getSecondId() == entity.getSecondId()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Existence is decided by loading the row by primary key, so each check is one load.
   */
  private static <T extends DAOEntity> boolean hasRecord(AbstractDao<T, Long> dao, Long id) {

    return dao.load(id) != null;

  }

  /**
   * Concatenates class name and id; for example a class com.x.Foo with id 12 gives com.x.Foo12,
   * used as the visited key.
   */
  private static String entityKey(DAOEntity entity) {

    return entity.getClass().getName() + entity.getId();

  }

  /**
   * Each call starts a fresh visited set, so cycle skipping spans only this entity's graph, all
   * written inside one runInTx.
   */
  public final <T extends DAOEntity> void insertOrUpdate(final AbstractDao<T, Long> dao,
                                                         final T entity) {
    daoSession.runInTx(new Runnable() {
      @Override
      public final void run() {
        new StringBuilder("runInsertOrUpdateInTx entity:").append(entity);
        long startTime = System.nanoTime();
        upsertEntity(dao, entity, new HashSet<String>());
        new StringBuilder("runInsertOrUpdateInTx completed in (ms)").append((System.nanoTime() - startTime) / 1000000);
      }
    });
  }

  /**
   * All list entries share one visited set, so an entity with a positive id reached from several
   * entries is expanded only once.
   */
  public final <T extends DAOEntity> void insertOrUpdateAll(final AbstractDao<T, Long> dao,
                                                            final List<T> entities) {
    daoSession.runInTx(new Runnable() {
      @Override
      public final void run() {
        long startTime = System.nanoTime();
        upsertEntities(dao, entities, new HashSet<String>());
        new StringBuilder("runInsertOrUpdateInTx entities completed in (ms)").append((System.nanoTime() - startTime) / 1000000);
      }
    });
  }

  /**
   * Recursive core that writes the entity, then descends into to-one, one-to-many and many-to-many
   * relations in that order.
   */
  private void upsertEntity(AbstractDao dao, DAOEntity entity, Set<String> upsertCache) {
    // Entities already handled in this transaction are skipped to avoid cycles
    if (entity.getId() > 0 && upsertCache.contains(entityKey(entity))) {
      return;
    }
    if (hasRecord(dao, entity.getId())) {
      dao.update(entity);
    } else {
      dao.insert(entity);
    }
    // The key is taken after the write because insert can assign the id. If the key was already
    // present, the relations were walked earlier and are skipped.
    if (!upsertCache.add(entityKey(entity))) {
      return;
    }
    // Each to-one target is upserted recursively through the DAO the session registers for its
    // class.
    for (DAOEntity oTOEntiy : getRelatedEntities(entity)) {
      AbstractDao daoo = daoSession.getDao(oTOEntiy.getClass());
      upsertEntity(daoo, oTOEntiy, upsertCache);
      if (hasRecord(daoo, oTOEntiy.getId())) {
        daoo.update(oTOEntiy);
      } else {
        daoo.insert(oTOEntiy);
      }
    }

    if (entity instanceof OneToManyEntity) {
      OneToManyEntity oneToManyEntity = (OneToManyEntity) entity;
      // Relations are indexed from 0 to getOneToManyRelationshipCount()-1. A null parsed list
      // leaves stored children untouched, while an empty list removes every stored child not
      // already upserted.
      for (int relationPosition = 0; relationPosition < oneToManyEntity.getOneToManyRelationshipCount(); relationPosition++) {
        List toManyEntities = oneToManyEntity.getParsedOneToManyEntities(relationPosition);
        if (toManyEntities == null) {
          continue;
        }
        AbstractDao oneToManyDao = oneToManyEntity.getOneToManyDao(daoSession, relationPosition);
        /**
         * If an item is not on the server list but in the local list
         * it will be removed if it hasn't been updated in the process
         */

        List oneToManyFromDb = oneToManyDao.queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(oneToManyEntity.getParentColumnName(relationPosition) + "=?", entity.getId())).build().list();
        // Example: with stored children 1,2,3 and incoming 2,3,4, ids 2 and 3 match. Id 1 is
        // removed unless it was already upserted in this transaction, and then 2,3,4 get the
        // parent id and are upserted.
        List itemsToRemove = new ArrayList();

        try {
          for (Object dbItem : oneToManyFromDb) {
            if (containsEntity(toManyEntities, (DAOEntity) dbItem)) {
              //This is the case where the local item is on top of server list so will not be removed
            } else if (upsertCache.contains(entityKey((DAOEntity) dbItem))) {
              //In this case the item in db is already up to date so no action needed
            } else {
              itemsToRemove.add(dbItem);
            }
          }

          for (Object removeEntity : itemsToRemove) {
            oneToManyDao.delete(removeEntity);
          }

          // The parent id is set on each child before its upsert, so inserted rows point at this
          // entity.
          for (DAOEntity toManyEntity : (List<DAOEntity>) toManyEntities) {
            oneToManyEntity.setParentId(relationPosition, toManyEntity);
          }
          upsertEntities(oneToManyDao, toManyEntities, upsertCache);
        } catch (Exception ex) {
          Log.e(TAG, "One-to-many upsert failed, size of toManyEntities:" + toManyEntities.size(), ex);
          for (Object toManyEntity : toManyEntities) {
            new StringBuilder("toManyEntity class:").append(toManyEntity.getClass());
          }
        }
      }
    }

    if (entity instanceof ManyToManyEntity) {
      ManyToManyEntity manyToMany = (ManyToManyEntity) entity;

      // Update the entities themselves
      for (int i = 0; i < ((ManyToManyEntity) entity).getManyToManyRelationshipCount(); i++) {
        List joinTableEntities = manyToMany.getJoinTableEntities(i);
        if (joinTableEntities == null) {
          continue;
        }
        List manyToManyPart = manyToMany.getParsedJoinEntities(i);
        if (manyToManyPart == null || manyToManyPart.isEmpty()) {
          continue;
        }
        AbstractDao manyToManyDao = manyToMany.getManyToManyDao(daoSession, i);
        upsertEntities(manyToManyDao, manyToManyPart, upsertCache);

        AbstractDao joinTableDao = manyToMany.getJoinTableDao(i, daoSession);
        // Stored join rows are those whose column, named by getPositionInJoinTable(i), equals this
        // entity's id.
        List currentJoinEntities = joinTableDao.queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(manyToMany.getPositionInJoinTable(i).name() + "=" + entity.getId())).build().list();

        List joinTableEntitiesToInsert = new ArrayList();
        List joinTableEntitiesToDelete = new ArrayList();

        // TODO: Do we want to update or delete the existing items?
        for (Object currentJoinEntity : currentJoinEntities) {
          JoinTableEntity joinTableEntity = (JoinTableEntity) currentJoinEntity;
          // Example: stored pairs (5,1),(5,2) and incoming (5,2),(5,3) delete (5,1) and insert
          // (5,3), leaving (5,2) untouched.
          if (!containsJoinEntity(joinTableEntities, joinTableEntity)) {
            joinTableEntitiesToDelete.add(currentJoinEntity);
          }
        }
        for (Object possibleJoinTableEntityToInsert : joinTableEntities) {
          JoinTableEntity joinTableEntity = (JoinTableEntity) possibleJoinTableEntityToInsert;
          if (!containsJoinEntity(currentJoinEntities, joinTableEntity)) {
            joinTableEntitiesToInsert.add(possibleJoinTableEntityToInsert);
          }
        }

        for (Object joinTableEntityToDelete : joinTableEntitiesToDelete) {
          joinTableDao.delete(joinTableEntityToDelete);
        }
        for (Object joinTableEntityToInsert : joinTableEntitiesToInsert) {
          joinTableDao.insert(joinTableEntityToInsert);
        }
      }
    }
  }

  /**
   * The field list is built once per class name and reused. getDeclaredFields examines only fields
   * declared by the class itself, so inherited fields never count as relations. Field values are
   * read on every call, and nulls are dropped.
   */
  private List<? extends DAOEntity> getRelatedEntities(DAOEntity entity) {
    List possibleEntityList = new ArrayList();
    List<Field> classFields = relationFieldCache.get(entity.getClass().getName());
    if (classFields == null) {
      classFields = new ArrayList<>();
      // Non-transient fields of non-value types are treated as to-one relations
      for (Field field : entity.getClass().getDeclaredFields()) {
        if (Modifier.isTransient(field.getModifiers())) {
          continue;
        }
        if (field.getType().isPrimitive()) {
          continue;
        }

        // Only these boxed types, Date, String and List are excluded. Any other reference type is
        // kept and later cast to DAOEntity.
        if (!(field.getType() == Integer.class ||
            field.getType() == Long.class ||
            field.getType() == Double.class ||
            field.getType() == Float.class ||
            field.getType() == Date.class ||
            field.getType() == String.class ||
            field.getType() == List.class)) {
          // Accessibility is set once, when the field is cached, so private fields can be read on
          // later calls.
          field.setAccessible(true);
          classFields.add(field);
        }
      }
      relationFieldCache.put(entity.getClass().getName(), classFields);
    }
    try {
      // A value that is not a DAOEntity throws ClassCastException. That exception is logged and
      // ends the scan, returning only the entities gathered before it.
      for (Field field : classFields) {
        DAOEntity fieldEntity = (DAOEntity) field.get(entity);
        if (fieldEntity != null) {
          possibleEntityList.add(fieldEntity);
        }
      }
    } catch (IllegalAccessException e) {
      Log.wtf(TAG, "IllegalAccessException", e);
    } catch (ClassCastException e) {
      Log.wtf(TAG, "ClassCastException", e);
    }
    return possibleEntityList;
  }

  /**
   * Upserts in list order with the caller's visited set.
   */
  private <T extends DAOEntity> void upsertEntities(AbstractDao<T, Long> dao, List<T> entities, Set<String> upsertCache) {
    for (T entity : entities) {
      upsertEntity(dao, entity, upsertCache);
    }
  }
}
