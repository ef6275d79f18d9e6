/*
 * Base for entities that take part in many-to-many relationships, each identified by a position
 * index. Subclasses supply the related entities, the join-table row type and which join column
 * this entity fills; getJoinTableEntities combines these to produce the join rows linking this
 * entity to each related one.
 */
package com.ixdavel.ife.model;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public abstract class ManyToManyEntity implements DAOEntity
{
    public abstract int getManyToManyRelationshipCount();

    public abstract <T extends ManyToManyEntity> List<T> getParsedJoinEntities(int position);

    public abstract JoinTableEntity.Columns getPositionInJoinTable(int position);

    @SuppressWarnings("unchecked")
    public final <T extends JoinTableEntity> List<T> getJoinTableEntities(int aPosition)
    {
        List<? extends ManyToManyEntity> parsedEntities = getParsedJoinEntities(aPosition);
        // A null related list gives null, while an empty list gives an empty result.
        if (parsedEntities == null) {
            return null;
        }

        List<T> result = new ArrayList<T>(parsedEntities.size());
        for (ManyToManyEntity e : parsedEntities) {
            T joinTableEntity = (T) buildJoinTableEntity(aPosition);

            // Order the ids according to which column this entity occupies in the join table
            if (getPositionInJoinTable(aPosition).equals(JoinTableEntity.Columns.first_id)) {
                joinTableEntity.setFirstId(getId());
                joinTableEntity.setSecondId(e.getId());
            } else {
                joinTableEntity.setFirstId(e.getId());
                joinTableEntity.setSecondId(getId());
            }
            result.add(joinTableEntity);
        }
        return result;
    }

    protected abstract JoinTableEntity buildJoinTableEntity(int position);

    public abstract AbstractDao getJoinTableDao(int position, AbstractDaoSession session);

    public abstract AbstractDao getManyToManyDao(AbstractDaoSession session, int position);
}
