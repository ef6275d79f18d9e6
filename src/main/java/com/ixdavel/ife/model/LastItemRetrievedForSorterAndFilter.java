/*
 * Plain value object for one row that pairs a lastItemRetrieved count with the filter and sorter
 * named by filterId and sorterId. Both links are nullable Longs, and
 * LastItemRetrievedForSorterAndFilterDao reads and writes the fields by column position.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER": the paging counter of a
 * ShopFilter for one Sorter.
 */
public class LastItemRetrievedForSorterAndFilter implements DAOEntity {

    private long id;
    /**
     * Primitive int, so it reads 0 until set and maps to a NOT NULL column.
     */
    private int lastItemRetrieved;
    private Long filterId;
    private Long sorterId;

    public LastItemRetrievedForSorterAndFilter() {
    }

    public LastItemRetrievedForSorterAndFilter(long id, int lastItemRetrieved, Long filterId, Long sorterId) {
        this.id = id;
        this.lastItemRetrieved = lastItemRetrieved;
        this.filterId = filterId;
        this.sorterId = sorterId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getLastItemRetrieved() {
        return lastItemRetrieved;
    }

    public void setLastItemRetrieved(int lastItemRetrieved) {
        this.lastItemRetrieved = lastItemRetrieved;
    }

    public Long getFilterId() {
        return filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

    public Long getSorterId() {
        return sorterId;
    }

    public void setSorterId(Long sorterId) {
        this.sorterId = sorterId;
    }

}
