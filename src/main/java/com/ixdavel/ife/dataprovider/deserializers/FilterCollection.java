/*
 * Holds the filters and sorters parsed from one filter list and gives each a hash-based id tied to
 * a common id; for each shop filter it also builds one LastItemRetrievedForSorterAndFilter record
 * per sorter, linking the shop filter's id to that sorter's id.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.AudioFilter;
import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.LastItemRetrievedForSorterAndFilter;
import com.ixdavel.ife.model.PdfFilter;
import com.ixdavel.ife.model.ShopFilter;
import com.ixdavel.ife.model.Sorter;
import com.ixdavel.ife.model.VideoFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterCollection {
    public final List<AudioFilter> audioFilters = new ArrayList<>();
    public final List<PdfFilter> pdfFilters = new ArrayList<>();
    public final List<VideoFilter> videoFilters = new ArrayList<>();
    public final List<ShopFilter> shopFilters = new ArrayList<>();
    public final List<Sorter> sorters = new ArrayList<>();

    public final void assignIds(final long commonId) {
        for (IFilter filter : audioFilters) {
            filter.setId(computeId(commonId, filter));
        }
        for (IFilter filter : pdfFilters) {
            filter.setId(computeId(commonId, filter));
        }
        for (IFilter filter : videoFilters) {
            filter.setId(computeId(commonId, filter));
        }
        // Sorters are numbered before shop filters because the per-sorter records below read
        // sorter.getId().
        for (IFilter filter : sorters) {
            filter.setId(computeId(commonId, filter));
        }
        for (IFilter filter : shopFilters) {
            filter.setId(computeId(commonId, filter));
            final ShopFilter shopFilter = (ShopFilter) filter;

            final List<LastItemRetrievedForSorterAndFilter> lastItemRetrievedForSorterAndFilters = new ArrayList<>();
            for (Sorter sorter : this.sorters) {
                // The record id is computeId with the shop filter's id in place of commonId.
                lastItemRetrievedForSorterAndFilters.add(new LastItemRetrievedForSorterAndFilter(computeId(shopFilter.getId(), sorter), 0, shopFilter.getId(), sorter.getId()));
            }
            shopFilter.setLastItemRetrievedForSorterAndFilters(lastItemRetrievedForSorterAndFilters);
        }
    }

    private static int computeId(long commonId, IFilter filter) {
        // Hashes the concatenated text, e.g. query field by_shop, value 5 and common id 7 hash
        // by_shop57; equal inputs give equal ids, and distinct ones can still collide.
        return Math.abs((filter.getQueryField() + filter.getValue() + commonId).hashCode());
    }
}
