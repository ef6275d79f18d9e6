/*
 * Mutable filter contract: label, query field, value and position, plus paging state through the
 * last item retrieved, an all-items flag and the next page for a given page size.
 */
package com.ixdavel.ife.model;

public interface IFilter extends DAOEntity {
    String getLabel();

    void setLabel(String label);

    String getQueryField();

    void setQueryField(String queryField);

    String getValue();

    void setValue(String value);

    int getLastItemRetrieved();

    void setLastItemRetrieved(int lastItemRetrieved);

    int getPosition();

    void setPosition(int position);

    boolean getHasAllItems();

    int getNextPage(int maxItems);
}
