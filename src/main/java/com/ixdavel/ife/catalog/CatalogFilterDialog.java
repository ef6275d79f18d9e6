/*
 * Builds the choices for a catalog filter dialog and turns a clicked position back into a call on
 * a FilterListener. The constructor decides once whether the server's cached context supports the
 * filter API at the configured minimum version. That choice picks one of two modes. In API mode,
 * getLabels lists the service's own filters. Otherwise it collects distinct genres and flags from
 * the node's service children and may add a can-watch entry. onClick maps positions against lists
 * that getLabels fills, so getLabels must run first. Position 0 is the "all" entry in both modes.
 */
package com.ixdavel.ife.catalog;


import com.ixdavel.ife.R;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ICatalogContent;
import com.ixdavel.ife.model.ICatalogFilter;
import com.ixdavel.ife.model.ICatalogGenre;
import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.IFlag;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CatalogFilterDialog implements DialogInterface.OnClickListener {
    private static final String logTag = "h";

    public interface FilterListener {
        void onFilterSelected(ICatalogFilter selectedFilter);

        void onGenreSelected(ICatalogGenre genre);

        void onFlagSelected(IFlag flag);

        void onAllSelected();

        void onCanWatchSelected();
    }

    private List<ICatalogGenre> genres;
    private List<IFlag> flags;
    private final List<? extends ServiceChild> serviceChildren;

    final Context context;
    /**
     * Last position passed to the listener; it starts at 0, so clicking the "all" entry before
     * anything else was chosen fires no callback and only dismisses the dialog.
     */
    int selectedPosition;
    private final boolean canWatch;
    private final Node node;
    /**
     * Fixed at construction; getLabels and onClick both branch on it, so the labels and the
     * position mapping stay in the same mode.
     */
    private final boolean apiFilterSupported;
    private final FilterListener listener;
    /**
     * Filters in label order without the leading "all" label, so label i corresponds to
     * shownFilters index i - 1.
     */
    private List<IFilter> shownFilters;


    public CatalogFilterDialog(Context context, Node node, FilterListener listener, boolean canWatch) {
        this.context = context;
        this.node = node;
        this.serviceChildren = node.getService().getServiceChildren();
        this.listener = listener;
        this.canWatch = canWatch;
        apiFilterSupported = ServerDataProvider.getInstance(context).getCachedContext()
                .isApiAvailable(context.getResources().getString(R.string.min_filter_api_version), null);
    }

    final CharSequence[] getLabels() {
        new StringBuilder("getLabels: ").append(apiFilterSupported);
        if(apiFilterSupported) {
            List<CharSequence> labelList = new ArrayList<>();
            labelList.add(ServerDataProvider.getInstance(context).translate("common_all_filter"));
            // Sorts the list returned by the service in place, by ascending position and then by
            // accent-stripped, case-insensitive label.
            List<? extends IFilter> filters = node.getService().getFilters(node.getRole().getContentRole().getUuid());
            Collections.sort(filters, new Comparator<IFilter>() {
                @Override
                public int compare(IFilter lhs, IFilter rhs) {
                    new StringBuilder("comparing ").append(lhs).append(" to ").append(rhs);
                    // A negative difference puts the lower position first; for example, position 1
                    // against 3 gives -2. Equal positions fall through to the label comparison.
                    if (lhs.getPosition() != rhs.getPosition()) return lhs.getPosition() - rhs.getPosition();
                    return org.apache.commons.lang3.StringUtils.stripAccents(lhs.getLabel()).compareToIgnoreCase(org.apache.commons.lang3.StringUtils.stripAccents(rhs.getLabel()));
                }
            });
            shownFilters = new ArrayList<>();
            for (IFilter filter : filters) {
                // The watchable_video filter is left out of both the labels and shownFilters when
                // the user cannot watch, which keeps the two lists aligned.
                if ("watchable_video".equals(filter.getQueryField()) && !canWatch) continue;
                labelList.add(filter.getLabel());
                shownFilters.add(filter);
            }
            CharSequence[] labels = labelList.toArray(new CharSequence[labelList.size()]);
            return labels;
        }

        // Genres and flags are gathered only on the first call; later calls reuse the same lists,
        // so a repeated getLabels yields the same order that onClick indexes into.
        if (genres == null) {
            // collect all genres
            genres = new ArrayList<>();
            flags = new ArrayList<>();
            for (ServiceChild child : serviceChildren) {
                // Each child's content is cast to ICatalogContent, so every service child must
                // carry catalog content.
                for (ICatalogGenre genre : ((ICatalogContent) child.getNode().getContent()).getGenres()) {
                    // Duplicates are detected through the equals method of the genre and flag
                    // objects.
                    if (!genres.contains(genre)) genres.add(genre);
                }
                IFlag flag = ((ICatalogContent) child.getNode().getContent()).getFlag();
                if (flag != null && !flags.contains(flag)) flags.add(flag);
            }
            // and sort them on localized name
            Collections.sort(genres, new Comparator<ICatalogGenre>() {
                @Override
                public int compare(ICatalogGenre lhs, ICatalogGenre rhs) {
                    return org.apache.commons.lang3.StringUtils.stripAccents(MediaUtils.findLocalizedItem(lhs.getLocales(), context).getName())
                            .compareToIgnoreCase(org.apache.commons.lang3.StringUtils.stripAccents(MediaUtils.findLocalizedItem(rhs.getLocales(), context).getName()));
                }
            });
            Collections.sort(flags, new Comparator<IFlag>() {
                @Override
                public int compare(IFlag lhs, IFlag rhs) {
                    return org.apache.commons.lang3.StringUtils.stripAccents(MediaUtils.findLocalizedItem(lhs.getLocales(), context).getName())
                            .compareToIgnoreCase(org.apache.commons.lang3.StringUtils.stripAccents(MediaUtils.findLocalizedItem(rhs.getLocales(), context).getName()));
                }
            });
        }
        return buildGenreFlagLabels();
    }

    /**
     * Label layout: "all", then each genre, then each flag, then the can-watch entry if canWatch.
     * For example, 2 genres, 1 flag and canWatch give 5 labels at positions 0 to 4.
     */
    private CharSequence[] buildGenreFlagLabels() {
        List<CharSequence> labelList = new ArrayList<>();
        labelList.add(ServerDataProvider.getInstance(context).translate("common_all_filter"));
        for (ICatalogGenre genre : genres) {
            labelList.add(MediaUtils.findLocalizedItem(genre.getLocales(), context).getName());
        }
        for (IFlag flag : flags) {
            labelList.add(MediaUtils.findLocalizedItem(flag.getLocales(), context).getName());
        }
        if (canWatch) labelList.add(ServerDataProvider.getInstance(context).translate("common_can_watch_filter"));

        return labelList.toArray(new CharSequence[labelList.size()]);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Clicking the already selected position skips the listener but still dismisses the
        // dialog.
        if (selectedPosition != which) {
            selectedPosition = which;

            if (apiFilterSupported) {
                // Position 0 clears the filter by passing null; any other position picks
                // shownFilters[which - 1].
                listener.onFilterSelected(which == 0 ? null : (ICatalogFilter) shownFilters.get(which - 1));
            } else {
                //old fashioned way to work it out...


                if (which == 0) {
                    listener.onAllSelected();
                } else if (which <= genres.size()) {
                    ICatalogGenre genre = genres.get(which - 1);
                    listener.onGenreSelected(genre);
                } else if (which <= genres.size() + flags.size()) {
                    IFlag flag = flags.get(which - 1 - genres.size());
                    listener.onFlagSelected(flag);

                } else if (which == genres.size() + flags.size() + 1) {
                    // last is "only items that can be watched" filter
                    listener.onCanWatchSelected();
                } else {
                    // Any position outside the layout that buildGenreFlagLabels produced ends up
                    // here.
                    throw new IllegalArgumentException("Unknown position clicked:" + which);
                }
            }
        }
        dialog.dismiss();
    }
}
