package com.ixdavel.ife.model;

/**
 * A row of a many-to-many join table: firstId and secondId hold the ids of the two linked
 * entities.
 */
public interface JoinTableEntity {

    /**
     * The join table's id columns. The constant names are the column names used in queries.
     */
    enum Columns {
        first_id,
        second_id
    }

    long getFirstId();

    void setFirstId(long firstId);

    long getSecondId();

    void setSecondId(long secondId);
}
