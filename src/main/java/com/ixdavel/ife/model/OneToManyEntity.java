package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * Relationships are addressed by a position index. The same position must mean the same
 * relationship in every method here.
 */
public interface OneToManyEntity extends DAOEntity {

    int getOneToManyRelationshipCount();

    List<? extends DAOEntity> getParsedOneToManyEntities(int position);

    void setParentId(int position, Object child);

    String getParentColumnName(int position);

    AbstractDao getOneToManyDao(AbstractDaoSession session, int position);
}
